/*
 * Builds a white, vertical native-ad card for OPPO ad data in three stages: a title row with a
 * close button is built at once, then the main image is downloaded and added, and only after that
 * the logo is downloaded and added along with a grey strip holding the description and button
 * text. Each download is tagged with the container's tag and runs asynchronously, and the logo
 * request starts only from inside the image's success callback, so the children are always added
 * in the same order. Every failure path calls onViewInitFailed, and onViewInitSuccess is called
 * only once the logo strip is in place.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.common.view.ShapeTextView;
import com.ly.http.HttpUtils;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;

public class OppoContainerNormalUI extends ContainerUI<OppoUIBean> {

    public OppoContainerNormalUI(Activity activity, Object tag) {
        super(activity, tag);

        // The padding is converted from dp so it scales with screen density, and it is applied to
        // the inherited rootView, which every later stage appends children to.
        int padding10px = ScreenUtils.dp2px(activity, 10);
        rootView = new LinearLayout(activity);
        rootView.setBackgroundColor(Color.WHITE);
        ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(padding10px, padding10px, padding10px, padding10px);
    }

    @Override
    public void initView(OppoUIBean uiBean, UIListener uiListener) {
        // With no listener nothing is built or downloaded, so the root keeps only its padding and
        // no callback is ever made.
        if (uiListener == null) {
            return;
        }

        int padding10px = ScreenUtils.dp2px(activity, 10);
        // Captured as final so the async image callback can size the image; it is the full screen
        // width, not the measured width of the root's parent.
        final int widthScreen = ScreenUtils.getScreenWidth(activity);

        LinearLayout topLinearLayout = new LinearLayout(activity);
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLinearLayout.setPadding(0, 0, 0, padding10px);
        LinearLayout.LayoutParams topLinearLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLinearLayoutLp.gravity = Gravity.CENTER_VERTICAL;
        topLinearLayout.setLayoutParams(topLinearLayoutLp);

        TextView titleTx = new TextView(activity);
        titleTx.setTextColor(0xff454545);
        titleTx.setTextSize(16);
        titleTx.setMaxLines(1);
        titleTx.setText(uiBean.getTitle());
        // Zero width with weight 1 makes the title take whatever width the fixed-size close button
        // leaves, and maxLines 1 stops a long title from pushing the row taller.
        LinearLayout.LayoutParams titleTxlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        titleTxlp.gravity = Gravity.CENTER_VERTICAL;
        titleTx.setLayoutParams(titleTxlp);
        topLinearLayout.addView(titleTx);

        CloseImageView closeImageView = new CloseImageView(activity, 0xffeeeeee, 6);
        closeImageView.setPadding(padding10px, padding10px, 0, padding10px);
        LinearLayout.LayoutParams closeImageViewLp = new LinearLayout.LayoutParams(ScreenUtils.dp2px(activity, 26), ScreenUtils.dp2px(activity, 36));
        closeImageView.setLayoutParams(closeImageViewLp);
        // Because the close button has its own click listener, taps on it go to onClosed rather
        // than to the root's onClicked handler added later.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.onClosed();
                }
            }
        });
        topLinearLayout.addView(closeImageView);

        // The title row is added before any download, so it is always the root's first child.
        rootView.addView(topLinearLayout);

        // The image URL request carries the tag given at construction, grouping it with the logo
        // request made later.
        HttpUtils.getInstance().get(uiBean.getImgUrl()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getImgUrl(), 800, 800) {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // A null bitmap counts as a failure and reports the same message as a null logo.
                if (bitmap == null) {
                    uiListener.onViewInitFailed("Oppo\u9358\u71ba\u6553\u9477\ue044\u757e\u6d94\u590a\u7b8d\u935b\u5a42\u59de\u675e\u85c9\u3051\u7490\ufffd");
                } else {
                    // The image fills the root's inner width and keeps the bitmap's aspect ratio:
                    // with a 1080px screen, 30px padding and an 800x400 bitmap, parentWidth is
                    // 1080-30-30 = 1020 and the height is 1020/800*400 = 510.
                    int parentWidth = widthScreen - rootView.getPaddingLeft() - rootView.getPaddingRight();
                    LinearLayout.LayoutParams imgpl = new LinearLayout.LayoutParams(parentWidth, (int) ((parentWidth * 1f / bitmap.getWidth()) * bitmap.getHeight()));
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(imgpl);
                    // The image is added before the logo request starts, so if the logo fails
                    // afterwards the image stays in the root.
                    rootView.addView(imageView);

                    // Chained inside the image callback so the logo is fetched only after the
                    // image has succeeded.
                    HttpUtils.getInstance().get(uiBean.getLogoUrl()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getLogoUrl(), 100, 100) {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (bitmap == null) {
                                uiListener.onViewInitFailed("Oppo\u9358\u71ba\u6553\u9477\ue044\u757e\u6d94\u590a\u7b8d\u935b\u5a42\u59de\u675e\u85c9\u3051\u7490\ufffd");
                            } else {
                                //------------------Logo  Adtext
                                ImageView logoImg = new ImageView(activity);
                                logoImg.setPadding(0, padding10px, 0, padding10px);
                                LinearLayout.LayoutParams logoImgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                logoImg.setLayoutParams(logoImgLp);
                                logoImg.setImageBitmap(bitmap);
                                rootView.addView(logoImg);

                                //描述
                                LinearLayout bottomLinearLayout = new LinearLayout(activity);
                                bottomLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                bottomLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                bottomLinearLayout.setPadding(padding10px, padding10px, padding10px, padding10px);
                                bottomLinearLayout.setBackgroundColor(0xffeeeeee);

                                // Centres the description and button vertically against each other
                                // within the strip.
                                bottomLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

                                TextView descTx = new TextView(activity);
                                descTx.setTextColor(0xff454545);
                                descTx.setPadding(0, 0, padding10px, 0);
                                descTx.setTextSize(14);
                                descTx.setMaxLines(1);
                                descTx.setText(uiBean.getDesc());
                                // The weighted zero-width description takes the space left over
                                // after the button's own width.
                                descTx.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                                bottomLinearLayout.addView(descTx);

                                ShapeTextView installationTx = new ShapeTextView(activity);
                                installationTx.setTextColor(0xff1296db);
                                installationTx.setPadding(padding10px, ScreenUtils.dp2px(activity, 4), padding10px, ScreenUtils.dp2px(activity, 4));
                                installationTx.setTextSize(14);
                                // The fixed fallback label is used only when the button text is
                                // null; an empty string is shown as is.
                                installationTx.setText(uiBean.getTextButton() == null ? "\u93cc\u30e7\u6e45\u7487\ufe3d\u510f" : uiBean.getTextButton());
                                installationTx.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                bottomLinearLayout.addView(installationTx);

                                rootView.addView(bottomLinearLayout);
                                // The whole-card click handler is attached only after both
                                // downloads succeed, so taps on a half-built card are not reported
                                // as clicks.
                                rootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (uiListener != null) {
                                            uiListener.onClicked(v);
                                        }
                                    }
                                });
                                // Success is reported last, after every child has been added to
                                // the root.
                                if (uiListener != null) {
                                    uiListener.onViewInitSuccess();
                                }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // The failure message is a fixed prefix followed by the error text
                            // passed to onFail.
                            uiListener.onViewInitFailed("\u9357\u66de\u6d58\u9a9e\u57ae\u61a1\u9354\u72ba\u6d47\u6fb6\u8fab\u89e6" + error);
                        }

                        @Override
                        public void onLoding(long progress, long total) {
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {
                // The same prefix and error text are used when the main image fails, so both
                // download failures look alike to the listener.
                uiListener.onViewInitFailed("\u9357\u66de\u6d58\u9a9e\u57ae\u61a1\u9354\u72ba\u6d47\u6fb6\u8fab\u89e6" + error);
            }

            // Download progress is ignored; only the final success or failure matters.
            @Override
            public void onLoding(long progress, long total) {
            }
        });
    }
}

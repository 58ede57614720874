// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oppo.mobad.api.StandIn;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.function.Consumer;

/**
 * What the ad classes share: answers and timers posted to the main looper (dropped once
 * destroyed), and the ad view (a body tagged "ad" and a close button "X" tagged "close").
 */
final class Stage {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    final String posId;
    private boolean destroyed;

    Stage(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    /** Asks StandIn now and hands the answer over on the main looper. */
    void request(Consumer<StandIn.Answer> then) {
        StandIn.Answer answer = StandIn.answer(posId);
        post(() -> then.accept(answer), 0);
    }

    /** The failure of a one-ad answer (an empty answer is "no ad"), or null when it has an ad. */
    static NativeAdError failure(StandIn.Answer answer) {
        if (answer.error != null) {
            return answer.error;
        }
        return answer.ads.isEmpty() ? new NativeAdError(10001, "no ad") : null;
    }

    /** Posts {@code r}; the returned runnable is what {@link #cancel(Runnable)} takes. */
    Runnable post(Runnable r, long delayMillis) {
        Runnable guarded = () -> {
            if (!destroyed) {
                r.run();
            }
        };
        MAIN.postAtTime(guarded, this, SystemClock.uptimeMillis() + delayMillis);
        return guarded;
    }

    void cancel(Runnable posted) {
        MAIN.removeCallbacks(posted, this);
    }

    void destroy() {
        destroyed = true;
        MAIN.removeCallbacksAndMessages(this);
    }

    /** Fills {@code into} with the body showing {@code text} and the close button. */
    FrameLayout fill(FrameLayout into, String text, Runnable onBody, Runnable onClose) {
        into.removeAllViews();
        TextView body = clickable(new TextView(context), "ad", text, onBody);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(0xFFFFFFFF);
        into.addView(body, new FrameLayout.LayoutParams(-1, -1));
        into.addView(clickable(new Button(context), "close", "X", onClose),
                new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return into;
    }

    private TextView clickable(TextView view, String tag, String text, Runnable onClick) {
        view.setTag(tag);
        view.setText(text);
        view.setOnClickListener(v -> {
            if (!destroyed) {
                onClick.run();
            }
        });
        return view;
    }

    /** A new full-screen ad view. */
    FrameLayout view(String text, Runnable onBody, Runnable onClose) {
        return fill(new FrameLayout(context), text, onBody, onClose);
    }

    static String text(String title, String desc) {
        return (title == null ? "" : title) + "\n" + (desc == null ? "" : desc);
    }

    void addToDecor(View view) {
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

package com.callevex.nativead.oppo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerADAbs;
import com.ly.common.utils.ScreenUtils;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.MobAdManager;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the container tests share: a listener that keeps what it heard ("ok" or the message) and view look-ups. */
abstract class NativeContainerTestBase {
    static final String NATID = "oppo-native-id";
    static final String PICID = "oppo-native-1280x720-id";
    final List<String> heard = new ArrayList<>();
    final ADLoadListener listener = new ADLoadListener() {
        public void onADLoadSuccess() {
            heard.add("ok");
        }

        public void onADLoadFail(String msg) {
            heard.add(msg);
        }
    };
    Activity activity;
    ViewGroup decor;

    @Before
    public void setUp() {
        TestSupport.reset();
        MobAdManager.getInstance().init(null, "oppo-app-id");
        start(true);
    }

    /**
     * grant decides whether the new activity holds the permissions the containers ask for.
     */
    void start(boolean grant) {
        activity = TestSupport.activity(grant);
        decor = (ViewGroup) activity.getWindow().getDecorView();
    }

    /** Loads at (y, scale) and waits for the listener. */
    void load(ContainerADAbs container, float y, float scale) {
        heard.clear();
        container.loadNativeAD(activity, y, scale, listener);
        // Waits for either listener call, success or failure.
        TestSupport.waitFor(() -> !heard.isEmpty());
    }

    /** Loads at y 1 (the bottom), expects success and returns the one view put on the decor view. */
    View loadAtBottom(ContainerADAbs container, float scale) {
        int children = decor.getChildCount();
        load(container, 1f, scale);
        assertEquals(List.of("ok"), heard);
        assertEquals(children + 1, decor.getChildCount());
        // The container's view is appended as the decor's last child.
        View ui = decor.getChildAt(children);
        // Measured as topFor does, unbounded below.
        ui.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(activity), View.MeasureSpec.EXACTLY), 0);
        // Scale 0 or below counts as 1: 200 px measured at scale 0.5 shows 100 px, so on a 1440 px
        // screen the top margin is 1340, within 1 px for rounding.
        float shown = ui.getMeasuredHeight() * (scale > 0 ? scale : 1);
        assertEquals(ScreenUtils.getScreenHeight(activity) - shown, ((FrameLayout.LayoutParams) ui.getLayoutParams()).topMargin, 1);
        return ui;
    }

    /** The first view under root (root included) that matches, or null. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        // Depth first, parent before children, so the first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View root, String text) {
        // getText is a CharSequence, maybe spanned, hence contentEquals rather than equals.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}

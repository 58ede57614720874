/*
 * Exercises OppoNativeSpotView, a view that requests a native ad when constructed and fills its
 * title, description and icon from the answer. It reports through an integer callback: 1 once
 * shown, 2 per click, and 0 for an empty answer, an ad error or a failed request. A local
 * HttpServer from TestSupport serves the icon, so the view really downloads it. Clicks also raise
 * a daily clicktip value kept through MySDK.
 */
package com.callevex.manager.oppo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.sdk.MySDK;
import com.ly.oppoad.R;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.StandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OppoNativeSpotViewTest {
    /**
     * Callback values in the order they arrive.
     */
    final List<Integer> calls = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        MobAdManager.getInstance().init(null, "oppo-app-id");
        activity = TestSupport.activity(true);
    }

    @Test
    public void showsTheAdAndAClickCallsBack2AndCountsClicktip() throws Exception {
        TestSupport.setParams(activity, Map.of("clicktip", "1", "tipnum", "1"));
        // TestSupport writes a 40x40 PNG, which is read back as bytes for the server to return.
        byte[] icon = Files.readAllBytes(Paths.get(URI.create(TestSupport.png("spoticon", 40, 40))));
        HttpServer server = TestSupport.serve(Map.of("/icon.png", icon));
        StandIn.Ad ad = new StandIn.Ad("Title", "Desc").icon(TestSupport.url(server, "/icon.png"));
        StandIn.serve("oppo-native-id", ad);
        OppoNativeSpotView view = new OppoNativeSpotView(activity, calls::add);
        try {
            // Waits until the downloaded icon is set as a bitmap 40 pixels wide, which proves it
            // arrived and was decoded.
            TestSupport.waitFor(() -> {
                ImageView logo = view.findViewById(R.id.img_logo);
                return logo != null && logo.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 40;
            });
        } finally {
            // Stops the server even if the wait times out.
            server.stop(0);
        }
        // Showing the ad reported 1, exactly once.
        assertEquals(List.of(1), calls);
        assertEquals("Title", ((TextView) view.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Desc", ((TextView) view.findViewById(R.id.text_desc)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.oppo_view_ad_layout).getVisibility());
        assertEquals(1, ad.shows);

        // The button and the ad layout each count as a click, giving two 2s in calls and two
        // clicks on the ad.
        view.findViewById(R.id.oppo_btn_click).performClick();
        view.findViewById(R.id.oppo_native_ad_layout).performClick();
        assertEquals(List.of(1, 2, 2), calls);
        assertEquals(2, ad.clicks);
        // With clicktip 1 and tipnum 1, only the first click shows the toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("安装app,体验后可获得奖励!", ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The daily count is stored under clicktip followed by today's yyyyMMdd date, and the two
        // clicks raised it to 2.
        assertEquals(2, MySDK.getSDK().get(activity, "clicktip" + today));
    }

    @Test
    public void anEmptyAnswerAnAdErrorOrAFailureCallsBack0() {
        // An empty answer, ad error 5 and request failure 1003 are each set before a fresh view
        // makes its request, and each must give 0.
        StandIn.serve("oppo-native-id");
        new OppoNativeSpotView(activity, calls::add);
        StandIn.adError("oppo-native-id", 5, "bad");
        new OppoNativeSpotView(activity, calls::add);
        StandIn.fail("oppo-native-id", 1003, "no fill");
        new OppoNativeSpotView(activity, calls::add);
        TestSupport.idle();
        assertEquals(List.of(0, 0, 0), calls);
    }
}

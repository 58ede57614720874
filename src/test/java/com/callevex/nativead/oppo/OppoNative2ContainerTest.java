/*
 * Covers the banner and interstitial native containers. loadNativeAD reports to the listener
 * without showing anything. show puts the ad's title and description on the decor view and records
 * ad_spotnat_show, a click near the details text reaches the ad, and close removes the UI.
 * Failures from the request and from unreadable images both arrive through onADLoadFail. Without
 * storage and phone-state permissions, each of six container kinds requests them and fails.
 */
package com.callevex.nativead.oppo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.callevex.nativead.common.container.ContainerADAbs;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The banner and interstitial native containers (OppoNative2BannerContainer, OppoNative2InterContainer). */
@RunWith(RobolectricTestRunner.class)
public class OppoNative2ContainerTest extends NativeContainerTestBase {

    @Test
    public void bannerAndInterShowTheAdTellSuccessCountClicksAndClose() throws Exception {
        showClickClose(new OppoNative2BannerContainer("b"), "b-icon");
        showClickClose(new OppoNative2InterContainer("i"), "i-icon");
    }

    private void showClickClose(ContainerADAbs container, String icon) throws Exception {
        // No image: the icon stands in (the inter UI's own icon fallback would say "立即安装").
        StandIn.Ad ad = new StandIn.Ad("Title", "Desc").icon(TestSupport.png(icon, 64, 64));
        StandIn.serve(NATID, ad);
        load(container, 0, 1);
        assertEquals(List.of("ok"), heard);
        // Loading alone puts nothing visible on screen and does not count a show.
        assertNull(find(decor, "Title"));
        assertEquals(0, ad.shows);
        // Clears the events recorded during the load so the check below sees only what show
        // records.
        UMGameAgent.RECORDED.clear();
        container.show();
        assertNotNull(find(decor, "Title"));
        assertNotNull(find(decor, "Desc"));
        assertEquals(1, ad.shows);
        assertTrue(UMGameAgent.RECORDED.contains("onEvent:ad_spotnat_show"));
        View clicked = find(decor, "查看详情");
        // The text view may not hold the listener itself, so this walks up to the nearest parent
        // that does.
        while (!clicked.hasOnClickListeners()) {
            clicked = (View) clicked.getParent();
        }
        clicked.performClick();
        assertEquals(1, ad.clicks);
        // close must take the ad UI off the decor view.
        container.close();
        assertNull(find(decor, "Title"));
    }

    @Test
    public void sdkAndImageFailuresReachOnADLoadFail() {
        for (ContainerADAbs container : new ContainerADAbs[]{new OppoNative2BannerContainer("b"), new OppoNative2InterContainer("i")}) {
            // The failure reaches the listener as the code followed by the message: 7 and boom
            // give 7boom.
            StandIn.fail(NATID, 7, "boom");
            load(container, 0, 1);
            assertEquals(List.of("7boom"), heard);
            // Both the image and the icon point at missing files, so the request succeeds but
            // fetching the images fails.
            StandIn.serve(NATID, new StandIn.Ad("T", "D").image("file:/nowhere/a.png").icon("file:/nowhere/b.png"));
            load(container, 0, 1);
            // The extra idle lets any late message arrive, so the size check proves exactly one
            // failure was reported.
            TestSupport.idle();
            assertEquals(1, heard.size());
            assertTrue(heard.get(0), heard.get(0).startsWith("Oppo原生广告加载失败"));
        }
    }

    @Test
    public void withoutThePermissionsAContainerAsksForThemAndFails() {
        ContainerADAbs[] containers = {new OppoNative2BannerContainer(), new OppoNative2InterContainer(),
                new OppoNativeCustomContainer(), new OppoNativeCustomOnePic1280x720Container(),
                new OppoNativeTempletContainer(), new OppoNativeTemplet2InterContainer()};
        // Both permissions are denied, so every container has to request them.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        for (ContainerADAbs container : containers) {
            // Each container gets a fresh activity created without grants, so the check reads the
            // request made on that activity.
            start(false);
            container.loadNativeAD(activity, 0, 1, listener);
            TestSupport.idle();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
        // Each of the six containers reported one failure, and none recorded an analytics event.
        assertEquals(6, heard.size());
        assertTrue(UMGameAgent.RECORDED.isEmpty());
    }
}

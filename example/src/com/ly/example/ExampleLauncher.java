package com.ly.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.oppo.mobad.api.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Runs ExampleGameActivity under Robolectric, with the ad stand-in handed sample ads whose images
 * are the files in example/images. Run it with `mvn -q test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // Absolute file URIs, because a relative File resolves against the directory the test is
        // run from.
        String image = new File("example/images/ad_image.png").getAbsoluteFile().toURI().toString();
        String icon = new File("example/images/ad_icon.png").getAbsoluteFile().toURI().toString();
        StandIn.Ad ad = new StandIn.Ad("Sample game", "A sample ad from the stand-in")
                .image(image).icon(icon).button("Install");
        // Every ad id the screen asks for gets the same sample ad: banner, interstitial, reward
        // video and native.
        StandIn.serve(MySDK.getIdModel(PChannel.TAG_OPPO).getBid(), ad);
        StandIn.serve(MySDK.getIdModel(PChannel.TAG_OPPO).getSpoid(), ad);
        StandIn.serve(MySDK.getIdModel(PChannel.TAG_OPPO).getAwardid(), ad);
        StandIn.serve(MySDK.getIdModel(PChannel.TAG_OPPO).getNatid(), ad);
        // The player allows what the native ads ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // setup() takes the activity through onCreate to onResume, so every load has started
        // before this returns.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Lets the answers and the images (read on background threads) arrive.
        for (int i = 0; i < 100; i++) {
            // idle runs the main-looper tasks posted so far, and the sleep gives background
            // threads time to post more. 100 rounds of 20 ms wait about two seconds in all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        ExampleGameActivity.log("banner views in the game's layout: " + game.bannerLayout.getChildCount());
        // One child is taken off for the decor view's own content. The rest were added over it, as
        // addToActivity does.
        ExampleGameActivity.log("views over the game: " + (decor.getChildCount() - 1));
        // The reward video plays to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandIn.VIDEO_MILLIS));
        // The player closes the interstitial; the next one loads.
        View close = decor.findViewWithTag("close");
        // Null when no view tagged "close" is on the decor view.
        if (close != null) {
            close.performClick();
            ExampleGameActivity.log("closed an ad over the game");
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Releases the SDK's ads at the end of the run.
        game.sdk.onDestory();
    }
}

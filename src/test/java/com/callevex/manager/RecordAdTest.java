/*
 * Checks that RecordAd.record turns a Type and an Action into a single UMGameAgent event made of
 * ad_, the lowercased type, an underscore and the action, so SpotVideo with click gives
 * ad_spotvideo_click.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;

import com.ly.testsupport.TestSupport;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordAdTest {
    @Test
    public void eventNamesTypeAndAction() {
        TestSupport.reset();
        RecordAd.record(RuntimeEnvironment.getApplication(), RecordAd.Type.SpotVideo, RecordAd.Action.click);
        assertEquals(List.of("onEvent:ad_spotvideo_click"), UMGameAgent.RECORDED);
    }
}

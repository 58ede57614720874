/*
 * Checks that the analytics object from AnalyticsProvider passes an activity's resume and then
 * pause, in that order, to MobclickAgent, whose recorded calls the test compares with the expected
 * list.
 */
package com.callevex.config;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ly.testsupport.TestSupport;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProviderTest {
    @Test
    public void lifecycleReachesMobclickAgent() {
        TestSupport.reset();
        Activity activity = TestSupport.activity(false);
        AnalyticsProvider.getAnalytics().onResume(activity);
        AnalyticsProvider.getAnalytics().onPause(activity);
        assertEquals(List.of("onResume:Activity", "onPause:Activity"), MobclickAgent.RECORDED);
    }
}

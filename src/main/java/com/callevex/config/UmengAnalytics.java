/*
 * Forwards activity resume and pause to MobclickAgent. setDebugMode ignores its arguments and
 * turns the agent's debug mode off.
 */
package com.callevex.config;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics implements Analytics{
    @Override
    public void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void setDebugMode(Activity activity, OnlineConfigCallback callback) {
        MobclickAgent.setDebugMode(false);
    }

    @Override
    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

}

/*
 * Supplies the app's Analytics implementation, building a new UmengAnalytics on every call.
 */
package com.callevex.config;

public class AnalyticsProvider {
    public static Analytics getAnalytics() {
        return new UmengAnalytics();
    }
}

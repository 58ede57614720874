// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.params;

/**
 * This stub's SplashAd never reads fetchTimeout, while the real SDK limits the splash fetch by it.
 */
public class SplashAdParams {
    long fetchTimeout;
    String title;
    String desc;
    boolean showPreLoadPage = true;

    /** The app title the splash shows. */
    public String getTitle() {
        return title;
    }

    /** The app description the splash shows. */
    public String getDesc() {
        return desc;
    }

    public static class Builder {
        private final SplashAdParams params = new SplashAdParams();

        public Builder setFetchTimeout(long millis) {
            params.fetchTimeout = millis;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            params.desc = desc;
            return this;
        }

        public Builder setShowPreLoadPage(boolean show) {
            params.showPreLoadPage = show;
            return this;
        }

        public SplashAdParams build() {
            return params;
        }
    }
}

// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.params;

/** The size asked for a template ad (the stand-in's view takes whatever size it is given). */
public class NativeAdSize {
    int widthInDp;
    int heightInDp;

    public static class Builder {
        private final NativeAdSize size = new NativeAdSize();

        public Builder setWidthInDp(int dp) {
            size.widthInDp = dp;
            return this;
        }

        public Builder setHeightInDp(int dp) {
            size.heightInDp = dp;
            return this;
        }

        public NativeAdSize build() {
            return size;
        }
    }
}

// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.params;

/**
 * This stub's RewardVideoAd never reads fetchTimeout, while the real SDK limits the ad fetch by
 * it.
 */
public class RewardVideoAdParams {
    long fetchTimeout;

    public static class Builder {
        private final RewardVideoAdParams params = new RewardVideoAdParams();

        public Builder setFetchTimeout(long millis) {
            params.fetchTimeout = millis;
            return this;
        }

        public RewardVideoAdParams build() {
            return params;
        }
    }
}

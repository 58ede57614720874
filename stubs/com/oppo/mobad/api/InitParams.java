// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api;

/**
 * setDebug only stores the flag, since MobAdManager.init never reads these params, whereas the
 * real SDK uses it to switch on its debug logging.
 */
public class InitParams {
    boolean debug;

    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}

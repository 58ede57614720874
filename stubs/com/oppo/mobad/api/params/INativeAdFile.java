// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}

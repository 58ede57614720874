package com.callevex.nativead.common.container;

/**
 * Told once how a container's ad load ended.
 */
public interface ADLoadListener {

    void onADLoadSuccess();

    /**
     * msg is a readable reason, which the example only logs.
     */
    void onADLoadFail(String msg);
}

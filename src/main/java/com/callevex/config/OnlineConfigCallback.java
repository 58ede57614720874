package com.callevex.config;

/**
 * Told when an online-config answer has arrived (also when the fetch failed).
 */
public interface OnlineConfigCallback {
    /**
     * Has no arguments, so it can't tell a success from a failed fetch.
     */
    void finish();
}

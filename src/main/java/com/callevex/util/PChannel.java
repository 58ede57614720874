package com.callevex.util;

/**
 * Channel names. A channel name is also the key prefix of its ids in callevex.properties.
 */
public class PChannel {
    /**
     * Must match the key prefix in callevex.properties, for example "oppo.appid".
     */
    public static final String TAG_OPPO = "oppo";
}

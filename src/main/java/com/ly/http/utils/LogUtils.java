package com.ly.http.utils;

/**
 * Logger of the http helpers; writes through com.ly.common.utils.LogUtils.
 */
public class LogUtils {

    public static void log(String msg) {
        com.ly.common.utils.LogUtils.log(msg);
    }

    /**
     * Any object is accepted, and null is logged as "null".
     */
    public static void log(String tag, Object msg) {
        com.ly.common.utils.LogUtils.log(tag, String.valueOf(msg));
    }
}

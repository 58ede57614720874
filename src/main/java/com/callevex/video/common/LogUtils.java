package com.callevex.video.common;

/**
 * Logger of the video ads; writes through com.ly.common.utils.LogUtils.
 */
public class LogUtils {

    /**
     * Untagged lines go under the shared logger's default tag "ly".
     */
    public static void log(String msg) {
        com.ly.common.utils.LogUtils.log(msg);
    }

    public static void log(String tag, String msg) {
        com.ly.common.utils.LogUtils.log(tag, msg);
    }
}

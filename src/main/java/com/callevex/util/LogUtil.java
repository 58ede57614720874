/*
 * Forwards tagged log lines to com.ly.common.utils.LogUtils, which writes them with Log.d.
 */
package com.callevex.util;

import com.ly.common.utils.LogUtils;

public class LogUtil {
    public static void log(String tag, String msg) {
        LogUtils.log(tag, msg);
    }
}

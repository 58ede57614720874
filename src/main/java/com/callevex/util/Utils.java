/*
 * Resource helpers: getString reads straight from the context, and each identifier look-up hands
 * the name and context to UIUtils unchanged.
 */
package com.callevex.util;

import android.content.Context;

import com.callevex.manager.UIUtils;

/**
 * Resource helpers. The identifier look-ups are UIUtils' own.
 */
public class Utils {

    /**
     * Throws Resources.NotFoundException when id names no string resource, as Context.getString
     * does.
     */
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static int getStringId(Context context, String name) {
        return UIUtils.getStringId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return UIUtils.getLayoutId(context, name);
    }

    public static int getfindId(Context context, String name) {
        return UIUtils.getfindId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return UIUtils.getStyleId(context, name);
    }
}

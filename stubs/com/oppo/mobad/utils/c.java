// Stand-in for the OPPO ad SDK's own storage helpers that VideoCacheUtils calls.
package com.oppo.mobad.utils;

import android.os.Environment;

import java.io.File;

public final class c {
    private c() {
    }

    /** Root of the external storage. */
    public static String i() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** True for a null or empty string. */
    public static boolean c(String s) {
        return s == null || s.isEmpty();
    }

    /** True when the external storage is mounted. */
    public static boolean h() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Bytes in a file, or in a folder and everything under it; 0 when missing. */
    public static long g(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += g(child);
            }
        }
        return size;
    }
}

// Stand-in for the OPPO ad SDK's own file-digest helpers that VideoCacheUtils calls.
package com.oppo.mobad.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class d {
    private d() {
    }

    /** Cache file name of a url: lowercase hex MD5 of its UTF-8 bytes. */
    public static String b(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return hex(md5.digest(url.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the file exists and its MD5 (hex, case ignored) is the given one. */
    public static boolean a(String path, String md5) {
        if (path == null || path.isEmpty() || md5 == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest()).equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /** Number of files in the folder; 0 when it doesn't exist. */
    public static int c(String dir) {
        if (dir == null) {
            return 0;
        }
        File[] children = new File(dir).listFiles();
        int count = 0;
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    count++;
                }
            }
        }
        return count;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

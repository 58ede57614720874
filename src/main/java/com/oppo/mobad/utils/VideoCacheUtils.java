/*
 * Manages the video cache for ad material. One lazily built HttpProxyCacheServer hands out proxy
 * URLs and stores files under the .mob_ad/.material/.video directory built on c.i(), naming each
 * by d.b of its URL. getCachePathForUrl builds the same path, so checks by URL find the server's
 * files. Further helpers report whether a URL is cached, and the total size and file count of the
 * directory.
 */
package com.oppo.mobad.utils;

import android.content.Context;

import com.oppo.videocache.HttpProxyCacheServer;
import com.oppo.videocache.file.FileNameGenerator;

import java.io.File;

/**
 * 视频缓存相关接口，路径管理
 */
public final class VideoCacheUtils {
    /**
     * An empty array used only as the monitor for building the server.
     */
    private static final byte[] lock = new byte[0];

    private static volatile HttpProxyCacheServer proxyServer = null;

    private static final FileNameGenerator fileNameGenerator = new FileNameGenerator() {
        @Override
        public final String generate(String url) {
            // getCachePathForUrl uses the same d.b naming, so both produce one file name per URL.
            return d.b(url);
        }
    };


    /**
     * Double-checked lazy creation. The field is volatile, so a thread that sees it set sees a
     * fully built server.
     */
    private static HttpProxyCacheServer getProxy(Context context) {
        if (proxyServer == null) {
            synchronized (lock) {
                if (proxyServer == null) {
                    // The application context is passed rather than the caller's, so the
                    // long-lived server holds no activity. The limits are 1024*1024*1024 bytes,
                    // which is 1 GiB, and 50 files.
                    proxyServer = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                            .cacheDirectory(new File(getVideoCacheDir()))
                            .fileNameGenerator(fileNameGenerator)// 根据url生成缓存文件名
                            .maxCacheSize(1024 * 1024 * 1024)// 1GB
                            .maxCacheFilesCount(50)// 最多缓存50个文件
                            .build();
                }
            }
        }
        return proxyServer;
    }

    /**
     * 获取视频缓存文件的目录
     *
     * @return 视频缓存目录
     */
    public static String getVideoCacheDir() {
        // getCachePathForUrl repeats this path and appends the file name.
        return c.i() + File.separator +
                ".mob_ad" + File.separator +
                ".material" + File.separator +
                ".video";
    }

    /**
     * 根据原视频url获取代理url
     *
     * @param context      上下文
     * @param originVideoUrl 原视频url
     * @return 代理url，无法获取时为空字符串
     */
    public static String getProxyUrl(Context context, String originVideoUrl) {
        String url = "";
        // Returns an empty string without building the server when context is null or c.c returns
        // true for the URL.
        if (context != null && !c.c(originVideoUrl)) {
            HttpProxyCacheServer proxy = getProxy(context);
            url = proxy.getProxyUrl(originVideoUrl);
        }
        com.oppo.cmn.an.log.b.b("VideoCacheUtils", "getProxyUrl=" + url);
        return url;
    }

    /**
     * 通过url取得缓存的视频路径
     *
     * @param originVideoUrl 原视频url
     * @return 缓存路径，url为空时为空字符串
     */
    public static String getCachePathForUrl(String originVideoUrl) {
        // When c.c returns true for the URL, the result is an empty string.
        if (!c.c(originVideoUrl)) {
            return c.i() + File.separator +
                    ".mob_ad" + File.separator +
                    ".material" + File.separator +
                    ".video" + File.separator +
                    d.b(originVideoUrl);
        }
        return "";
    }

    /**
     * 检测某个url的视频是否已经被缓存
     *
     * @param url       原视频地址
     * @param videoMD5  原视频md5值
     * @return 返回true则表示已经缓存过， false 表示未缓存过
     */
    public static boolean isFileCached(String url, String videoMD5) {
        // Returns false at once when c.h() is false. Otherwise d.a compares the file at the
        // expected path with videoMD5.
        if (!c.h()) {
            return false;
        }
        return d.a(getCachePathForUrl(url), videoMD5);
    }

    /**
     * 获取视频缓存文件总大小，单位：字节
     *
     * @return 视频缓存文件总大小
     */
    public static long getVideoCacheSize() {
        long size = 0;
        String fileDir = getVideoCacheDir();
        // The size stays 0 when c.c returns true for the directory path.
        if (!c.c(fileDir)) {
            File file = new File(fileDir);
            size = c.g(file);
        }

        com.oppo.cmn.an.log.b.b("FileTool", "getFolderOrFileSize filePath=" + (fileDir == null ? "null" : fileDir) + ",size=" + size);
        com.oppo.cmn.an.log.b.b("VideoCacheUtils", "getVideoCacheSize=" + size);

        return size;
    }

    /**
     * 获取视频缓存文件的个数，也等于视频资源的个数
     *
     * @return 缓存资源个数
     */
    public static int getVideoCacheFilesCount() {
        // Counts through d.c on the same directory and logs the value before returning it.
        int count = d.c(getVideoCacheDir());
        com.oppo.cmn.an.log.b.b("VideoCacheUtils", "getVideoCacheFilesCount=" + count);
        return count;
    }
}

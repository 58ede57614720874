/*
 * Runs VideoCacheUtils end to end against a loopback HttpServer serving 50,000 patterned bytes.
 * The proxy url streams the same bytes back, the cache file appears at getCachePathForUrl, and
 * isFileCached compares the file's MD5. The cache size and file count reflect the one file. Null
 * or empty inputs give empty strings, and unmounting external storage makes isFileCached false.
 */
package com.oppo.mobad.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ly.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheUtilsTest {
    // The proxy server is static, so its cache directory is fixed by this, the only test that makes it.
    @Test
    public void proxiedVideoIsCachedCheckedAndCounted() throws Exception {
        TestSupport.reset();
        // Caching needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] video = new byte[50_000];
        for (int i = 0; i < video.length; i++) {
            // i * 31 cut to a byte gives varied content, so a shifted or short copy fails the
            // array comparison.
            video[i] = (byte) (i * 31);
        }
        HttpServer server = TestSupport.serve(Map.of("/v.mp4", video));
        try {
            String url = TestSupport.url(server, "/v.mp4");
            // A null context or an empty url yields "" rather than an exception.
            assertEquals("", VideoCacheUtils.getProxyUrl(null, url));
            assertEquals("", VideoCacheUtils.getProxyUrl(ctx, ""));
            assertEquals("", VideoCacheUtils.getCachePathForUrl(""));
            String proxy = VideoCacheUtils.getProxyUrl(ctx, url);
            assertTrue(proxy, proxy.startsWith("http://127.0.0.1:"));
            // Reading through the proxy is what fills the cache.
            try (InputStream in = new URL(proxy).openStream()) {
                assertArrayEquals(video, in.readAllBytes());
            }
            File file = new File(VideoCacheUtils.getCachePathForUrl(url));
            // The file is written behind the stream, so it may appear only after reading ends.
            TestSupport.waitFor(file::isFile);
            assertArrayEquals(video, Files.readAllBytes(file.toPath()));
            // Lower-case, 32-digit hex MD5; %032x keeps leading zeros that BigInteger would drop.
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(video)));
            assertTrue(VideoCacheUtils.isFileCached(url, md5));
            // A well-formed but different digest is rejected, so the check compares content, not
            // just format.
            assertFalse(VideoCacheUtils.isFileCached(url, "0123456789abcdef0123456789abcdef"));
            // The size equals the byte count and the count is 1, because only this test fills the
            // cache.
            assertEquals(video.length, VideoCacheUtils.getVideoCacheSize());
            assertEquals(1, VideoCacheUtils.getVideoCacheFilesCount());
            // With storage unmounted, the cached file no longer counts, even with the right MD5.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            assertFalse(VideoCacheUtils.isFileCached(url, md5));
        } finally {
            // Stopping the server in finally, with no delay, closes its port even when an
            // assertion fails.
            server.stop(0);
        }
    }
}

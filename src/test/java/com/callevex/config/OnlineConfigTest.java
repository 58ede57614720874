/*
 * Drives OnlineConfig.refreshOnlineConfig against local JSON files, named by the system properties
 * umeng.onlineconfig.url and onlineconfig.url, and checks the merged parameters through both
 * OnlineConfig.getConfigValue and Configure.getConfigParams. A refresh counts as done once the
 * finish callback has run twice.
 */
package com.callevex.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.callevex.sdk.Configure;
import com.ly.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Empties the um_online_config store so parameters from an earlier test can't leak into
        // this one.
        ctx.getSharedPreferences("um_online_config", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // The URLs are system properties, so without clearing they would outlast this test.
        System.clearProperty("umeng.onlineconfig.url");
        System.clearProperty("onlineconfig.url");
    }

    /**
     * Writes body to a file in the cache directory and returns its file: URI, used as a fetch URL.
     */
    private String json(String name, String body) throws Exception {
        File file = new File(ctx.getCacheDir(), name + ".json");
        Files.writeString(file.toPath(), body);
        return file.toURI().toString();
    }

    /**
     * The counter keeps rising across calls, so it must be set back to 0 before a second refresh,
     * or the wait would pass at once.
     */
    private void refresh(String um, String ly) {
        System.setProperty("umeng.onlineconfig.url", um);
        System.setProperty("onlineconfig.url", ly);
        OnlineConfig.refreshOnlineConfig(ctx, finished::incrementAndGet);
        TestSupport.waitFor(() -> finished.get() == 2);
    }

    @Test
    public void refreshStoresBothClientsParamsLyFirst() throws Exception {
        // Trace: a comes from ly; b is empty in ly, so um's value stays; c exists only in um; d is
        // the JSON number 7 and reads back as "7"; an unknown key gives "".
        refresh(json("um", "{\"a\":\"um-a\",\"b\":\"um-b\",\"c\":\"um-c\"}"),
                json("ly", "{\"a\":\"ly-a\",\"b\":\"\",\"d\":7}"));
        for (String[] kv : new String[][]{{"a", "ly-a"}, {"b", "um-b"}, {"c", "um-c"}, {"d", "7"}, {"none", ""}}) {
            assertEquals(kv[0], kv[1], OnlineConfig.getConfigValue(ctx, kv[0]));
            assertEquals(kv[0], kv[1], Configure.getConfigParams(ctx, kv[0]));
        }
    }

    @Test
    public void failedFetchStillFinishesAndKeepsStoredParams() throws Exception {
        refresh(json("um", "{\"a\":\"um-a\"}"), json("ly", "{\"b\":\"ly-b\"}"));
        // This file doesn't exist, so the um fetch fails, and the ly source returns text that
        // isn't JSON.
        String missing = new File(ctx.getCacheDir(), "missing.json").toURI().toString();
        finished.set(0);
        refresh(missing, json("bad", "not json"));
        // Both failed sources leave the values stored by the first refresh in place.
        assertEquals("um-a", Configure.getConfigParams(ctx, "a"));
        assertEquals("ly-b", OnlineConfig.getConfigValue(ctx, "b"));
    }
}

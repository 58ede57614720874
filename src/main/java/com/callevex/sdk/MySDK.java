package com.callevex.sdk;

import android.content.Context;

import com.callevex.entry.AdIdModel;
import com.callevex.util.LogUtil;
import com.callevex.util.PrefsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Random;

/**
 * The ad ids (from callevex.properties, shipped with the code), per-key counters kept across
 * runs, and a random helper.
 */
public class MySDK {
    private static final String TAG = "MySDK";
    private static final String SETTINGS = "/callevex.properties";

    /**
     * Created when the class loads, so getSDK never returns null.
     */
    private static final MySDK sdk = new MySDK();
    private static Properties settings;

    private MySDK() {
    }

    public static MySDK getSDK() {
        return sdk;
    }

    /** The counter kept under key, 0 when never put. */
    public int get(Context context, String key) {
        return PrefsUtil.getInt(context, key);
    }

    public void put(Context context, String key, int value) {
        PrefsUtil.putInt(context, key, value);
    }

    /** 0 .. n-1. */
    public static int random(int n) {
        // n must be positive, or nextInt throws IllegalArgumentException. For example, random(3)
        // gives 0, 1 or 2.
        return new Random().nextInt(n);
    }

    /** The ids of a channel: the keys "&lt;channel&gt;.appid", "&lt;channel&gt;.bid", ... */
    public static AdIdModel getIdModel(String channel) {
        // For example, channel "oppo" reads "oppo.appid", "oppo.bid" and so on. A missing key
        // gives "".
        String p = channel + ".";
        return new AdIdModel(getSetting(p + "appid"), getSetting(p + "bid"), getSetting(p + "spoid"),
                getSetting(p + "spsid"), getSetting(p + "natid"), getSetting(p + "natid_pic_1280x720"),
                getSetting(p + "awardid"));
    }

    /**
     * A value of callevex.properties, "" for a missing key. The file is read once.
     */
    public static synchronized String getSetting(String key) {
        if (settings == null) {
            // Assigned before loading, so a missing or unreadable file is not retried and every
            // key then answers "".
            settings = new Properties();
            // The leading slash resolves the name from the classpath root, not from this package.
            InputStream in = MySDK.class.getResourceAsStream(SETTINGS);
            if (in == null) {
                LogUtil.log(TAG, SETTINGS + " not found");
            } else {
                // Read as UTF-8. Properties.load(InputStream) would assume ISO-8859-1.
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    settings.load(reader);
                } catch (IOException e) {
                    LogUtil.log(TAG, "can't read " + SETTINGS + ": " + e);
                }
            }
        }
        return settings.getProperty(key, "");
    }
}

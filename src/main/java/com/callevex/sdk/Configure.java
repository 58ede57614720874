package com.callevex.sdk;

import android.content.Context;

import com.callevex.entry.SpotAdInfo;
import com.callevex.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The online parameters as OnlineListener and UmengListener store them. A non-empty value in
 * "ly_online_config" wins over the one in "um_online_config", as in OnlineConfig.getConfigValue.
 * The stores are read on first use and again whenever new parameters arrive.
 */
public class Configure {
    private static final String TAG = "Configure";
    private static final String LY_STORE = "ly_online_config";
    private static final String UM_STORE = "um_online_config";
    /** JSON array of house ads: [{"id":"a1","image":"http://...","url":"http://..."}]. */
    private static final String SPOT_ADS = "spotads_simage";

    private static Map<String, String> params;
    private static List<SpotAdInfo> spotAds;

    /** "" for a missing key. */
    public static synchronized String getConfigParams(Context context, String key) {
        // Loaded lazily: params stays null until the first lookup or reload, and every later
        // lookup reads the in-memory map, not the stores.
        if (params == null) {
            load(context);
        }
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** 0 for a missing or malformed value. */
    public static int getInt(Context context, String key) {
        try {
            // Trimmed first, so " 12 " gives 12. "1.5", "abc" or a value beyond the int range
            // makes parseInt throw, which becomes 0.
            return Integer.parseInt(getConfigParams(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for "true" (any case) or "1". */
    public static boolean isOpen(Context context, String key) {
        String value = getConfigParams(context, key).trim();
        // Anything else is false, including "yes", "on" and "".
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** Reloads the parameters from the stores. */
    public static synchronized void initRemoteConfig(Context context) {
        load(context);
    }

    /**
     * Reloads the parameters after json (already stored by the listener; null when the fetch
     * failed) arrived from source.
     */
    public static synchronized void initOnlineParamData(Context context, JSONObject json, String source) {
        LogUtil.log(TAG, "params from " + source + (json == null ? ": none" : ": " + json.length()));
        load(context);
    }

    /** Re-parses the house-ad list from the parameters. */
    public static synchronized void refreshConfigParam(Context context) {
        // getConfigParams may run load, which nulls spotAds. It is evaluated before this
        // assignment, so the parsed list is what remains.
        spotAds = parseSpotAds(getConfigParams(context, SPOT_ADS));
    }

    /** The house ads; empty when none are set or the list is malformed. */
    public static synchronized List<SpotAdInfo> getSpotAds_simage(Context context) {
        if (spotAds == null) {
            refreshConfigParam(context);
        }
        return spotAds;
    }

    private static void load(Context context) {
        Map<String, String> map = new HashMap<>();
        // Order matters: the um store goes first so ly entries overwrite it. With um a="um-a" and
        // ly a="ly-a", a is "ly-a". An empty ly b leaves um's b in place.
        copy(context, UM_STORE, map);
        copy(context, LY_STORE, map);
        // The map is replaced whole, so keys removed from both stores disappear on reload.
        params = map;
        // The house-ad list follows the new parameters on next use.
        spotAds = null;
    }

    /** Puts the store's non-empty strings into map, over what is there. */
    private static void copy(Context context, String store, Map<String, String> map) {
        Map<String, ?> all = context.getSharedPreferences(store, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            // Non-string values (ints, booleans) and empty strings are skipped and read as "".
            if (value instanceof String && ((String) value).length() > 0) {
                map.put(entry.getKey(), (String) value);
            }
        }
    }

    private static List<SpotAdInfo> parseSpotAds(String json) {
        List<SpotAdInfo> ads = new ArrayList<>();
        // No list is set, so the result is empty and nothing is logged.
        if (json.trim().length() == 0) {
            return Collections.unmodifiableList(ads);
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped without failing the list.
                JSONObject ad = array.optJSONObject(i);
                // An entry without an image can't be shown.
                if (ad == null || ad.optString("image").length() == 0) {
                    continue;
                }
                ads.add(new SpotAdInfo(ad.optString("id"), ad.optString("image"), ad.optString("url")));
            }
        } catch (JSONException e) {
            LogUtil.log(TAG, SPOT_ADS + " is malformed: " + e.getMessage());
            // All or nothing: a malformed array leaves no ads, not a partial list.
            ads.clear();
        }
        // Unmodifiable, because the same list is handed to every caller until the next reload.
        return Collections.unmodifiableList(ads);
    }
}

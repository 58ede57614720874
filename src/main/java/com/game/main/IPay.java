package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zl.properties.ICall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A billing service. The pay points come from pay_points.json, shipped with the code:
 * [{"id":1,"price":600,"name":"...","desc":"..."}, ...], price in fen.
 */
public abstract class IPay {
    private static final String TAG = "IPay";
    private static final String PAY_POINTS = "/pay_points.json";

    /**
     * Keyed by id. A later entry with the same id replaces the earlier one.
     */
    private final Map<Integer, PayPoint> points = new HashMap<>();

    private static class PayPoint {
        final int price;
        final String name;
        final String desc;

        PayPoint(int price, String name, String desc) {
            this.price = price;
            this.name = name;
            this.desc = desc;
        }
    }

    /** Reads the pay points; none when the file is missing or malformed. */
    public void parse(Activity activity) {
        // Cleared first so a reparse never keeps points from an earlier file.
        points.clear();
        // The leading slash resolves the name from the classpath root.
        try (InputStream in = IPay.class.getResourceAsStream(PAY_POINTS)) {
            if (in == null) {
                Log.e(TAG, PAY_POINTS + " not found");
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.optJSONObject(i);
                // Entries that are not objects or lack an "id" are skipped. A non-numeric id makes
                // getInt throw, which drops every point.
                if (point == null || !point.has("id")) {
                    continue;
                }
                // A missing price reads 0, and a missing name or desc reads "".
                points.put(point.getInt("id"), new PayPoint(point.optInt("price"),
                        point.optString("name"), point.optString("desc")));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "can't read " + PAY_POINTS + ": " + e);
            // All or nothing: a read or parse error leaves no points.
            points.clear();
        }
    }

    /** In fen; 0 for an unknown id. */
    public int getPrice(int payId) {
        PayPoint point = points.get(payId);
        // In fen. For example, 600 is 6 yuan.
        return point == null ? 0 : point.price;
    }

    /** "" for an unknown id. */
    public String getPayName(int payId) {
        PayPoint point = points.get(payId);
        return point == null ? "" : point.name;
    }

    /** "" for an unknown id. */
    public String getPayMsg(int payId) {
        PayPoint point = points.get(payId);
        return point == null ? "" : point.desc;
    }

    /**
     * The carrier of the SIM: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other.
     */
    public static int getSimCode(Activity act) {
        // No telephony service, or an empty operator code when there is no SIM, falls to 0.
        TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * No-op by default. Subclasses whose billing follows the activity lifecycle override these.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Subclasses ask the user and then call listener.exit() or close the game. */
    public void exit(ExitListener listener) {
    }

    public abstract String getPayCode(int payId);

    /** Starts paying for payId; call gets the answer. */
    public abstract void action(int payId, ICall call);

    /** Call once before action, typically parse(activity). */
    public abstract void init();

    public abstract int getPayType();
}

// Stand-in for the second online-configuration client: fetches a JSON object from the address in the system property onlineconfig.url.
package org.apache.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public final class OnlineCfgAgent {
    /** Java system property holding the address of the parameters. */
    public static final String URL_PROPERTY = "onlineconfig.url";

    private static final OnlineCfgAgent INSTANCE = new OnlineCfgAgent();

    private volatile OnlineCfgListener listener;
    private volatile boolean debugMode;

    private OnlineCfgAgent() {
    }

    public static OnlineCfgAgent getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setOnlineConfigListener(OnlineCfgListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the parameter set off the main thread and hands it (null on failure) to the listener on the
     * main thread. The set name goes along as "set=&lt;name&gt;" for http(s) addresses only. Nothing happens
     * without a listener or an address.
     */
    public void updateOnlineConfig(Context context, String setName) {
        final OnlineCfgListener target = listener;
        String address = System.getProperty(URL_PROPERTY);
        if (target == null || address == null || address.isEmpty()) {
            return;
        }
        String lower = address.toLowerCase();
        if (setName != null && (lower.startsWith("http://") || lower.startsWith("https://"))) {
            try {
                address += (address.indexOf('?') < 0 ? "?" : "&") + "set=" + URLEncoder.encode(setName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there.
            }
        }
        fetchJson(address, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject json) {
                target.onDataReceived(json);
            }
        });
    }

    /**
     * Reads a JSON object from the address (any scheme java.net.URL opens) on a background thread and
     * passes it, or null on any failure, to the receiver on the main looper. Shared by both clients.
     */
    public static void fetchJson(final String address, final Consumer<JSONObject> receiver) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try (InputStream in = new URL(address).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    json = null;
                }
                final JSONObject result = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.accept(result);
                    }
                });
            }
        }, "online-config");
        thread.setDaemon(true);
        thread.start();
    }
}

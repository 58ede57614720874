package com.ly.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.callevex.sdk.Configure;
import com.oppo.mobad.api.StandIn;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: a fresh world, online parameters, images, a loopback server, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Clears what the stand-ins and Configure keep between tests. */
    public static void reset() {
        StandIn.clear();
        MobclickAgent.RECORDED.clear();
        UMGameAgent.RECORDED.clear();
        // Reloading Configure with an empty map keeps parameters from leaking between tests.
        setParams(RuntimeEnvironment.getApplication(), Map.of());
    }

    /** A started activity, with the storage and phone permissions granted unless told otherwise. */
    public static Activity activity(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            // Permissions are granted on the application before the activity is built.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stores online parameters the way OnlineListener does and lets Configure reload them. */
    public static void setParams(Context context, Map<String, String> params) {
        // clear() first, so the map replaces the earlier parameters rather than adding to them.
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("ly_online_config", Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> e : params.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // commit writes synchronously, so the values are stored before Configure reads them below.
        editor.commit();
        Configure.initRemoteConfig(context);
        Configure.refreshConfigParam(context);
    }

    /** Writes a PNG of the given size and returns its file: url. */
    public static String png(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour gives a valid, non-empty image. For PNG the quality of 100 is ignored, as
        // the format is lossless.
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: url such as file:/…/cache/n-img.png, which the loaders read like any other image
        // url.
        return file.toURI().toString();
    }

    /** Serves each path's bytes on a loopback port; returns the server (stop it after use). */
    public static HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Port 0 lets the system pick a free port, and url() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body with the 404; a 200 sends exactly the stored bytes.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Robolectric holds the clock still, so the wait counts real sleeps instead.
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // About 1000 sleeps of 10 ms give roughly ten seconds, plus the time spent idling.
            if (i > 1000) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

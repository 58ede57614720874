package com.ly.http;

import android.os.Handler;
import android.os.Looper;

import com.ly.http.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small GET client: {@code HttpUtils.getInstance().get(url).tag(tag).enqueue(callback)}.
 * The download runs on a background thread; every answer (onLoding, then onSuccess or onFail)
 * is posted to the main looper, never delivered inside enqueue. {@link #cancel(Object)} stops
 * the answers of the pending requests of a tag.
 */
public class HttpUtils {

    /**
     * A file: URL is not an HttpURLConnection but still takes these timeouts.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private static HttpUtils instance;

    /**
     * At most three downloads at once, and more wait in the queue. Daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ly-http");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Guarded by its own monitor. Holds each call from enqueue until its last answer runs or
     * cancel removes it.
     */
    private final List<Call<?>> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public Request get(String url) {
        return new Request(url);
    }

    /**
     * Pending requests whose tag equals this one (null matches untagged requests) answer nothing
     * any more; a download still running is abandoned.
     */
    public void cancel(Object tag) {
        synchronized (pending) {
            Iterator<Call<?>> it = pending.iterator();
            while (it.hasNext()) {
                Call<?> call = it.next();
                if (Objects.equals(call.tag, tag)) {
                    // A call already queued on the executor still runs, but returns at once on
                    // this flag.
                    call.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    /**
     * Receives the answer of one request. Subclasses turn the bytes into a result in
     * {@link #parse(byte[])} and may answer from a cache in {@link #fromCache()}.
     */
    public abstract static class Callback<T> {

        /** A result known without a request, or null to fetch. Called inside enqueue. */
        protected T fromCache() {
            return null;
        }

        /** Turns the downloaded bytes into the result, off the main thread; throws on bad data. */
        protected abstract T parse(byte[] body) throws Exception;

        public abstract void onSuccess(T result);

        public abstract void onFail(String error);

        /** Bytes read so far and the announced length (-1 when unknown). */
        public abstract void onLoding(long progress, long total);
    }

    public class Request {
        private final String url;
        private Object tag;

        private Request(String url) {
            this.url = url;
        }

        public Request tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public <T> void enqueue(Callback<T> callback) {
            // The tag is captured now. Calling tag() on this Request later does not change this
            // call.
            final Call<T> call = new Call<>(url, tag, callback);
            synchronized (pending) {
                // Added before any answer is posted, so cancel also stops empty-url and cache
                // answers.
                pending.add(call);
            }
            if (url == null || url.trim().isEmpty()) {
                // Posted rather than called here, so the callback never runs inside enqueue.
                finish(call, () -> callback.onFail("empty url"));
                return;
            }
            // Runs on the caller's thread. A non-null result skips the download.
            final T cached = callback.fromCache();
            if (cached != null) {
                finish(call, () -> callback.onSuccess(cached));
                return;
            }
            executor.execute(call);
        }
    }

    private final class Call<T> implements Runnable {
        final String url;
        final Object tag;
        final Callback<T> callback;
        volatile boolean cancelled;

        Call(String url, Object tag, Callback<T> callback) {
            this.url = url;
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                byte[] body = fetch(this);
                if (body == null) {
                    return; // cancelled while reading
                }
                // parse runs on the worker thread. Any exception it throws becomes onFail.
                final T result = callback.parse(body);
                finish(this, () -> callback.onSuccess(result));
            } catch (Exception e) {
                // toString keeps the class name, for example "java.io.IOException: HTTP 404".
                final String error = e.toString();
                LogUtils.log("http fail " + url, error);
                finish(this, () -> callback.onFail(error));
            }
        }
    }

    /** Reads the whole body of call.url, or returns null if the call is cancelled meanwhile. */
    private byte[] fetch(final Call<?> call) throws IOException {
        // Non-HTTP schemes such as file: skip the status check below.
        URLConnection connection = new URL(call.url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Any status outside 200..299 fails the call. For example, 404 gives
                // "java.io.IOException: HTTP 404".
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
            }
            // -1 when the length is not announced or does not fit an int.
            final long total = connection.getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read, so a cancel stops the download at the next chunk.
                    if (call.cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    final long progress = read;
                    // One post per chunk of at most 8192 bytes. Because the handler runs posts in
                    // order, these come before the final answer.
                    post(call, () -> call.callback.onLoding(progress, total));
                }
            }
            return out.toByteArray();
        } finally {
            // Disconnected on every path, including errors and cancels.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /** Posts an intermediate answer; dropped if the call is cancelled before it runs. */
    private void post(final Call<?> call, final Runnable answer) {
        mainHandler.post(() -> {
            // Checked when the answer runs on the main thread, so a cancel made there before it
            // runs drops it.
            if (!call.cancelled) {
                answer.run();
            }
        });
    }

    /** Posts the last answer of a call; dropped if the call is cancelled before it runs. */
    private void finish(final Call<?> call, final Runnable answer) {
        // The call leaves pending on the main thread just before its answer. A cancel after that
        // finds nothing.
        post(call, () -> {
            synchronized (pending) {
                pending.remove(call);
            }
            answer.run();
        });
    }
}

package com.callevex.nativead.common.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.ly.http.HttpUtils;

import java.io.IOException;

/**
 * HttpUtils callback that turns the downloaded bytes into a Bitmap no larger than width x height
 * (subsampled, aspect kept) and keeps it in a small memory cache by url, so a url already
 * decoded is answered from the cache without a request.
 */
public abstract class BitmapCacheCallbackImpl extends HttpUtils.Callback<Bitmap> {

    /** Up to 1/16 of the heap, at most 16 MB, counted in bitmap bytes. */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 * 1024 * 1024)) {
        // Sizes are counted in bytes, so the limit above is a byte budget, not an entry count.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The screen the image is for. */
    protected final Activity activity;
    private final String url;
    private final int width;
    private final int height;

    public BitmapCacheCallbackImpl(Activity activity, String url, int width, int height) {
        this.activity = activity;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap fromCache() {
        // A null or empty url is never looked up or stored.
        return url == null || url.isEmpty() ? null : CACHE.get(url);
    }

    @Override
    protected Bitmap parse(byte[] body) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(body, 0, body.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image");
        }
        // Halve until both sides fit (a side <= 0 means no limit on it).
        int sample = 1;
        // Example: a 2000x1000 image for a 1080x607 frame gives a sample of 2, which decodes at
        // 1000x500. Only powers of two are tried.
        while ((width > 0 && ceilDiv(options.outWidth, sample) > width)
                || (height > 0 && ceilDiv(options.outHeight, sample) > height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        if (url != null && !url.isEmpty()) {
            // Keyed by url alone, so the same url asked for at another size gets the first decoded
            // bitmap.
            CACHE.put(url, bitmap);
        }
        return bitmap;
    }

    private static int ceilDiv(int value, int divisor) {
        // Rounds up, e.g. ceilDiv(1001, 2) = 501, so an odd side is never undercounted.
        return (value + divisor - 1) / divisor;
    }

    @Override
    public abstract void onSuccess(Bitmap bitmap);

    @Override
    public abstract void onFail(String error);

    @Override
    public abstract void onLoding(long progress, long total);
}

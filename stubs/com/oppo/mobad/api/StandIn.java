// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api;

import android.view.View;

import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Says what each placement id answers. An answer holds until it is replaced or {@link #clear()}ed;
 * with nothing handed a load fails with 10001 "no ad", and before {@link MobAdManager#init} with
 * 10000 "not initialised".
 */
public final class StandIn {
    /** How long a splash stays before it dismisses itself. */
    public static final long SPLASH_MILLIS = 5000;
    /** How long a reward video plays. */
    public static final long VIDEO_MILLIS = 15000;

    private static final Map<String, Answer> ANSWERS = new HashMap<>();

    private StandIn() {
    }

    /** The placement serves these ads; no ads gives an empty answer (a failure for one-ad kinds). */
    public static synchronized void serve(String posId, Ad... ads) {
        ANSWERS.put(posId, new Answer(Arrays.asList(ads), null, false));
    }

    /** Loads of the placement fail with this code and message. */
    public static synchronized void fail(String posId, int code, String msg) {
        ANSWERS.put(posId, failure(code, msg));
    }

    /**
     * Native loads of the placement report onAdError with the first ad served to it before (null
     * if none); other kinds fail as with {@link #fail}.
     */
    public static synchronized void adError(String posId, int code, String msg) {
        Answer before = ANSWERS.get(posId);
        ANSWERS.put(posId, new Answer(before == null ? Collections.emptyList() : before.ads,
                new NativeAdError(code, msg), true));
    }

    public static synchronized void clear() {
        ANSWERS.clear();
    }

    /** The answer a load of the placement gets now (read by the stand-in's ad classes). */
    public static synchronized Answer answer(String posId) {
        if (!MobAdManager.getInstance().initialised) {
            return failure(10000, "not initialised");
        }
        Answer answer = ANSWERS.get(posId);
        return answer != null ? answer : failure(10001, "no ad");
    }

    private static Answer failure(int code, String msg) {
        return new Answer(Collections.emptyList(), new NativeAdError(code, msg), false);
    }

    /** What a load gets: the ads, or an error (with {@code adError} for a native onAdError). */
    public static final class Answer {
        public final List<Ad> ads;
        public final NativeAdError error;
        public final boolean adError;

        Answer(List<Ad> ads, NativeAdError error, boolean adError) {
            this.ads = Collections.unmodifiableList(new ArrayList<>(ads));
            this.error = error;
            this.adError = adError;
        }
    }

    /** One ad, built with chained setters; {@code shows}/{@code clicks} count the reports on it. */
    public static class Ad implements INativeAdData {
        public int shows;
        public int clicks;
        private final String title;
        private final String desc;
        private String image;
        private String icon;
        private String logo;
        private String button;
        private int interaction;
        private int creative;
        private boolean valid = true;
        private String failing;

        public Ad(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public Ad image(String url) { image = url; return this; }
        public Ad icon(String url) { icon = url; return this; }
        public Ad logo(String url) { logo = url; return this; }
        public Ad button(String text) { button = text; return this; }
        public Ad interaction(int type) { interaction = type; return this; }
        public Ad creative(int type) { creative = type; return this; }
        public Ad valid(boolean valid) { this.valid = valid; return this; }

        /** A template ad fails to render, a reward video fails to play, with this message. */
        public Ad failing(String msg) { failing = msg; return this; }

        /** The message set by {@link #failing(String)}, or null. */
        public String getFailing() {
            return failing;
        }

        private static List<INativeAdFile> files(String url) {
            return url == null ? Collections.<INativeAdFile>emptyList() : Collections.singletonList(file(url));
        }

        private static INativeAdFile file(final String url) {
            return () -> url;
        }

        @Override
        public boolean isAdValid() { return valid; }
        @Override
        public List<INativeAdFile> getImgFiles() { return files(image); }
        @Override
        public List<INativeAdFile> getIconFiles() { return files(icon); }
        @Override
        public INativeAdFile getLogoFile() { return logo == null ? null : file(logo); }
        @Override
        public String getTitle() { return title; }
        @Override
        public String getDesc() { return desc; }
        @Override
        public String getClickBnText() { return button; }
        @Override
        public int getInteractionType() { return interaction; }
        @Override
        public int getCreativeType() { return creative; }
        @Override
        public void onAdShow(View view) { shows++; }
        @Override
        public void onAdClick(View view) { clicks++; }
    }
}

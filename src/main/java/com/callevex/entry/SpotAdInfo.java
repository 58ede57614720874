package com.callevex.entry;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * A house ad from the online parameter "spotads_simage": an image and the address it opens.
 */
public class SpotAdInfo {
    private final String id;
    private final String imageUrl;
    private final String url;

    /**
     * Any field may be null. Only lunchAction checks its own field, url.
     */
    public SpotAdInfo(String id, String imageUrl, String url) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Opens the ad's address. False when there is none or nothing on the device can open it.
     */
    public boolean lunchAction(Activity activity) {
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            // Uri.parse accepts any string. A url that no app handles ends in the catch below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

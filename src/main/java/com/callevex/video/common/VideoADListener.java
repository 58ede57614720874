package com.callevex.video.common;

/**
 * What a video ad container reports to its owner.
 */
public interface VideoADListener {

    /** The video is loaded; show() may be called. */
    void onReady();

    /** The user earned the reward. */
    void onReward();

    /** The ad ended (or could not play) without a reward. */
    void onNoReward();
}

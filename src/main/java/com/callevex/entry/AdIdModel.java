package com.callevex.entry;

/**
 * The ad ids of one channel, as MySDK.getIdModel reads them from callevex.properties.
 */
public class AdIdModel {
    /**
     * All fields are final and set only in the constructor.
     */
    private final String appid;
    private final String bid;
    private final String spoid;
    private final String spsid;
    private final String natid;
    private final String natid_pic_1280x720;
    private final String awardid;

    /**
     * The arguments are all Strings, so two of them swapped still compiles. The order must match
     * the field list above.
     */
    public AdIdModel(String appid, String bid, String spoid, String spsid, String natid,
                     String natid_pic_1280x720, String awardid) {
        this.appid = appid;
        this.bid = bid;
        this.spoid = spoid;
        this.spsid = spsid;
        this.natid = natid;
        this.natid_pic_1280x720 = natid_pic_1280x720;
        this.awardid = awardid;
    }

    /** The app id the ad SDK is initialised with. */
    public String getAppid() {
        return appid;
    }

    /** Banner. */
    public String getBid() {
        return bid;
    }

    /** Interstitial. */
    public String getSpoid() {
        return spoid;
    }

    /** Splash. */
    public String getSpsid() {
        return spsid;
    }

    /** Native. */
    public String getNatid() {
        return natid;
    }

    /** Native with one 1280x720 picture. */
    public String getNatid_pic_1280x720() {
        return natid_pic_1280x720;
    }

    /** Reward video. */
    public String getAwardid() {
        return awardid;
    }
}

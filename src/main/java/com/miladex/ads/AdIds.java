package com.miladex.ads;

import com.miladex.base.BaseApplication;

import tv.familynk.R;

/**
 * Ad unit ids read from string resources when the class initializes. A full id is adIdPrefix
 * followed by one of the other values.
 */
public class AdIds {
    public static final String nativeLargeId = BaseApplication.getString2(R.string.native_large_id);
    public static final String interstitialId = BaseApplication.getString2(R.string.inter_id);
    public static final String interstitialId2 = BaseApplication.getString2(R.string.inter_id2);

    public static final String openAdId = BaseApplication.getString2(R.string.open_id);

    public static final String bannerId = BaseApplication.getString2(R.string.banner_id);
    public static final String adIdPrefix = BaseApplication.getString2(R.string.ads_id_prefix);
}

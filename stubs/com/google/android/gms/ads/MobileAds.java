package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's MobileAds, which is not rebuilt here: setting up the ads does
 * nothing, so the player's ad set-up runs and shows no ad.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}

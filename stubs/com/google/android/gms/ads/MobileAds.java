package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's SDK (not served by any reachable registry): nothing is set up.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

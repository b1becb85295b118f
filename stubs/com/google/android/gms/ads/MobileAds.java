// Stand-in for the mobile ads SDK (no ads are served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}

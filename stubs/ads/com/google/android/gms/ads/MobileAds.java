/* Stand-in for the Google AdMob SDK's MobileAds: not the real SDK; initializing does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}

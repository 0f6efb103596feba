// Stand-in for Google Mobile Ads (play-services-ads), written for this project: no ads are served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}

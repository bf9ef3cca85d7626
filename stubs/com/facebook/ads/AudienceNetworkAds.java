// Stand-in for the ad network's SDK, which no registry here serves: it shows no ads and calls no
// server. It only lets the app's code run.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

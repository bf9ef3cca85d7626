// Stand-in for the ad network's SDK: an ad service is not rebuilt here. It shows no ads and calls
// no server. It only lets the app's code run.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

// Stand-in for the ad network's SDK (see AudienceNetworkAds): the banner heights the app asks for.
package com.facebook.ads;

/**
 * Holds only two banner heights, while the SDK's AdSize offers more sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}

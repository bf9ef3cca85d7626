// Stand-in for the ad network's SDK (see AudienceNetworkAds): the type every ad callback names.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad interface.
 */
public interface Ad {
}

// Stand-in for the StartApp ad SDK (an outside ad service that is not rebuilt here): only the
// members the app calls. No ad ever arrives: every load reports failure to its listener.
package com.startapp.sdk.ads.nativead;

/**
 * Request options, chained as the app sets them. No request is made, so they are not kept.
 */
public class NativeAdPreferences {
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}

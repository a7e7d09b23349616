// Stand-in for the StartApp ad SDK (an outside ad service that is not rebuilt here): only the
// members the app calls. No ad ever arrives: every load reports failure to its listener.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty view in place of a banner; it tells its listener at once that no ad was received.
 */
public class Banner extends FrameLayout {
    public Banner(Context context, BannerListener listener) {
        super(context);
        listener.onFailedToReceiveAd(this);
    }
}

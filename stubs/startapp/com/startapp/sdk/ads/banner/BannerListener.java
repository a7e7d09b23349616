// Stand-in for the StartApp ad SDK (an outside ad service that is not rebuilt here): only the
// members the app calls. No ad ever arrives: every load reports failure to its listener.
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onImpression(View banner);

    void onClick(View banner);
}

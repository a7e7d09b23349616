// Stand-in for the StartApp ad SDK (an outside ad service that is not rebuilt here): only the
// members the app calls. No ad ever arrives: every load reports failure to its listener.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One received native ad. None is ever received from this stand-in.
 */
public interface NativeAdDetails {
    Bitmap getImageBitmap();

    String getTitle();

    String getDescription();

    boolean isApp();

    void registerViewForInteraction(View view);
}

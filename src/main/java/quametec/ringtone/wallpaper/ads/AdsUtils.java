/*
 * Drives StartApp banner, interstitial and native ads from static settings held as strings.
 * addAdsData overwrites those settings from a JSON response. Each load method first checks the
 * device SDK level against StartApp_minimum_sdk, so settings should be applied before loading.
 * Received ads and clicks are tallied as string counters in preferences through PrefUtils. The
 * interstitial is shared static state: loadStartAppInterstitialAds must create it before
 * showStartAppInterstitial can show anything.
 */
package quametec.ringtone.wallpaper.ads;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtils {
    /**
     * Set only by loadStartAppInterstitialAds; each call replaces the previous instance.
     */
    public static StartAppAd startAppAd;

    /**
     * These defaults apply until addAdsData replaces them. All are numeric strings because they
     * are read with Integer.parseInt, which throws NumberFormatException on anything else.
     */
    public static String StartApp_banner_click_limit = "10";
    public static String StartApp_interstitial_click_limit = "10";
    public static String StartApp_ad_id = "1000";
    public static String StartApp_minimum_sdk = "16";
    public static String StartApp_load_limit = "0";
    public static String StartApp_click_count = "5";

    /**
     * Formats the current time with the default locale and a new formatter on each call. An
     * invalid pattern throws IllegalArgumentException.
     */
    public static String getCurrentDate(String pattern) {
        String currentTime = new SimpleDateFormat(pattern).format(new Date());

        return currentTime;
    }

    /**
     * Returns the Secure ANDROID_ID, or "No DeviceId" when the lookup throws or gives null or an
     * empty string.
     */
    public static String getDeviceId(Context context) {
        String device_id = "No DeviceId";
        try {
            device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (device_id != null && device_id.length() > 0) {

            } else {
                device_id = "No DeviceId";
            }
        } catch (Exception e) {

        }
        return device_id;
    }

    /**
     * Expects a top-level "StartApp" object. If it is absent, or the input is not JSON, the
     * JSONException is caught and every setting keeps its value.
     */
    public static void addAdsData(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            JSONObject startApp_data = jobj.getJSONObject("StartApp");
            // An empty ad_id leaves all settings unchanged. The fields are assigned one by one, so
            // if for example "minimum_sdk" is missing, the ad id and both click limits already set
            // stay updated while the rest do not.
            if (!startApp_data.getString("ad_id").equals("")) {
                AdsUtils.StartApp_ad_id = startApp_data.getString("ad_id");
                AdsUtils.StartApp_interstitial_click_limit = startApp_data.getString("interstitial_click_limit");
                AdsUtils.StartApp_banner_click_limit = startApp_data.getString("banner_click_limit");
                AdsUtils.StartApp_minimum_sdk = startApp_data.getString("minimum_sdk");
                AdsUtils.StartApp_click_count = startApp_data.getString("click_count");
                AdsUtils.StartApp_load_limit = startApp_data.getString("load_limit");
                Log.e("StartApp_click_count=>", "" + StartApp_click_count);
            }
            Log.e("API Response", "onSuccess" + response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadStartAppBannerAds(final Context con, RelativeLayout rlStartAppLayout) {
        // Both counters come back as strings, with "0" used when nothing is stored yet.
        int todaysClick = Integer.parseInt(PrefUtils.getPref(con, AdsConstant.sBANNER_TODAYS_CLICK, "0"));
        int load_limit = Integer.parseInt(PrefUtils.getPref(con, AdsConstant.sLOAD_LIMIT, "0"));
        Log.e("todaysClick", "" + todaysClick);
        // With the default of "16", a device on API 15 gets no banner at all and no view is added.
        if (Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk)) {
            Log.e("StartApp_ad_id", StartApp_ad_id);
            // This banner listener only updates preferences: each received ad adds one to the
            // shared load counter, and each banner click adds one to the banner click counter.
            Banner startAppBanner = new Banner(con, new BannerListener() {
                @Override
                public void onReceiveAd(View arg0) {
                    // This read-increment-write is not atomic. Interstitial loads bump the same
                    // sLOAD_LIMIT key, so it counts both kinds of ads together.
                    int todaysClick = Integer.parseInt(PrefUtils.getPref(con, AdsConstant.sLOAD_LIMIT, "0"));
                    todaysClick = todaysClick + 1;
                    PrefUtils.setPref(con, AdsConstant.sLOAD_LIMIT, String.valueOf(todaysClick));
                }

                @Override
                public void onFailedToReceiveAd(View arg0) {
                }

                @Override
                public void onImpression(View arg0) {
                }

                @Override
                public void onClick(View arg0) {
                    int todaysClick = Integer.parseInt(PrefUtils.getPref(con, AdsConstant.sBANNER_TODAYS_CLICK, "0"));
                    todaysClick = todaysClick + 1;
                    PrefUtils.setPref(con, AdsConstant.sBANNER_TODAYS_CLICK, String.valueOf(todaysClick));
                }
            });

            // Each call adds a new banner view at the bottom centre of the given layout. Calling
            // it twice on one layout stacks two banners.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlStartAppLayout.addView(startAppBanner, rl);
        }
    }

    /**
     * Starts an asynchronous load into the static startAppAd. Until onReceiveAd fires,
     * showStartAppInterstitial finds the ad not ready and does nothing.
     */
    public static void loadStartAppInterstitialAds(final Context context) {
        if (Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk)) {

            PrefUtils.getPref(context, AdsConstant.sTODAYS_CLICK, "0");
            int load_limit = Integer.parseInt(PrefUtils.getPref(context, AdsConstant.sLOAD_LIMIT, "0"));

            Log.e("Load limit =>", StartApp_load_limit);

            // A new instance is made each time, so an ad loaded earlier but never shown is
            // dropped.
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    int load_limit = Integer.parseInt(PrefUtils.getPref(context, AdsConstant.sLOAD_LIMIT, "0"));
                    load_limit = load_limit + 1;
                    PrefUtils.setPref(context, AdsConstant.sLOAD_LIMIT, String.valueOf(load_limit));
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.d("onFailedToReceiveAd", "onFailedToReceiveAd");
                }
            });
        }
    }

    /**
     * Does nothing when no interstitial was created or it has not finished loading. No new load is
     * started here.
     */
    public static void showStartAppInterstitial(final Context context) {
        if (startAppAd != null && startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d("adHidden", "adHidden");
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d("adDisplayed", "adDisplayed");
                }

                @Override
                public void adClicked(Ad ad) {
                    // Only clicks on the interstitial raise sTODAYS_CLICK. Being hidden, displayed
                    // or not displayed is only logged.
                    int todaysClick = Integer.parseInt(PrefUtils.getPref(context, AdsConstant.sTODAYS_CLICK, "0"));
                    todaysClick = todaysClick + 1;
                    PrefUtils.setPref(context, AdsConstant.sTODAYS_CLICK, String.valueOf(todaysClick));
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    Log.d("adNotDisplayed", "adNotDisplayed");
                }
            });
        }
    }

    /**
     * Requests one native ad and fills the given views with it. The container is shown on success
     * and hidden on failure. Below the minimum SDK the views are left as they are.
     */
    public static void loadStartAppNative(final Context context, final ImageView icon, final TextView title, final TextView description, final Button btn, final RelativeLayout adContainer) {
        if (Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk)) {
            PrefUtils.getPref(context, AdsConstant.sNATIVE_TODAYS_CLICK, "0");
            int load_limit = Integer.parseInt(PrefUtils.getPref(context, AdsConstant.sLOAD_LIMIT, "0"));


            final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);

            // Bitmaps are downloaded automatically, so getImageBitmap is ready when onReceiveAd
            // runs.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(2), new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();    // get NativeAds list
                    // Only the first ad is used. An empty list or a null entry leaves the
                    // container's visibility unchanged.
                    if (ads.size() > 0) {
                        NativeAdDetails nad = ads.get(0);
                        if (nad == null) {
                        } else {
                            adContainer.setVisibility(View.VISIBLE);
                            icon.setImageBitmap(nad.getImageBitmap());
                            title.setText(nad.getTitle());
                            description.setText(nad.getDescription());
                            // App-install ads get an "Install" label and all others get "Open".
                            // The button is then registered so that taps on it count as
                            // interaction with this ad.
                            btn.setText(nad.isApp() ? "Install" : "Open");
                            nad.registerViewForInteraction(btn);
                        }
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    // On failure only the container is hidden; the text and image views keep their
                    // previous content.
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }
}

package quametec.ringtone.wallpaper.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's private preferences file, such as the ad counters kept under the
 * AdsConstant keys.
 */
public class PrefUtils {
    private static final String PREF_NAME = "Ads_Prefs";

    public static String getPref(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}

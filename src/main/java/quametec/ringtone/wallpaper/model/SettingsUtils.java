/*
 * Keeps static in-memory setting defaults and helpers that read and write the private
 * SharedPreferences file named by SHARED_PREF_NAME. Boolean lists are stored flattened: a count
 * under key plus "size" and one boolean per index under key plus that index, and the getter reads
 * them back in order. Single strings are saved with apply, while the list writer commits each
 * entry synchronously.
 */
package quametec.ringtone.wallpaper.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingsUtils {

    public static final String FLAVOR = "";

    public static final String SHARED_PREF_NAME = "Ringtone_Prefs";
    /**
     * These flags and counters start at the values shown and live only in memory; nothing in this
     * class saves them.
     */
    public static boolean isPopUponKeyPress = true;
    public static boolean isDoubletapFullStop = true;
    public static boolean isVoiceInputKey = true;
    public static boolean isKeyPressSound = true;
    public static boolean isKeyPressVibDuration = true;
    public static boolean isAutoCapitalization = true;
    public static boolean isAutoCorrection = true;
    public static boolean isAutoSpacing = true;
    public static boolean isShowCorrectionSuggestions = true;
    public static boolean isNextWordSuggestion = true;
    public static boolean isBlockOffensiveWords = true;
    public static boolean isPernsonalisedSuggestions = true;
    public static boolean isSuggestContactNames = true;
    public static boolean isGestureEnable = true;
    public static boolean ischecked = true;
    public static int vibration = 4;
    public static int volume = 4;
    public static List<String> listDictionary = new ArrayList<String>();
    public static List<String> lislanguages = new ArrayList<String>();
    public static List<String> MainLanguages = new ArrayList<String>();

    public SettingsUtils() {

    }

    /**
     * For key "tabs" and values [true, false] this writes tabssize=2, tabs0=true and tabs1=false.
     * Writing a shorter list later leaves the old higher-index entries in place, but reads stop at
     * the stored size.
     */
    public static void setSharedPreferenceStringList(Context context, final String key, List<Boolean> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        // Store the list size first, then each value under key + index

        editor.putInt(key + "size", values.size());

        editor.commit();

        for (int i = 0; i < values.size(); i++) {
            editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key + i, values.get(i));
            editor.commit();
        }
    }

    /**
     * Returns an empty list when no size is stored; an index entry that is missing reads back as
     * false.
     */
    public static List<Boolean> getSharedPreferenceStringList(Context con, final String key) {
        SharedPreferences settings = con.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int size = settings.getInt(key + "size", 0);

        List values = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            values.add(con.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(key + i, false));
        }
        return values;
    }

    public static void setSharedPreferenceString(Context context, final String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static String getSharedPreferenceString(Context context, final String key, String defValue) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}

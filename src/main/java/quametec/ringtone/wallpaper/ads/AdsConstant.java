/*
 * Holds the shared string constants of the ad code: an app name, a token and an endpoint for ad
 * settings, the preference keys AdsUtils uses for its counters, and a date pattern.
 */
package quametec.ringtone.wallpaper.ads;

public class AdsConstant {

    public static final String ADS_APP_NAME = "Surface Background";
    public static final String ADS_TOKEN = "YOUR_ADS_TOKEN";
    public static final String ADS_URL = "http://ads.example/index.php/api/get_ads";

    public static final String sADS_RESPONSE = "sADS_RESPONSE";
    public static final String sCURRENT_DATE = "sCURRENT_DATE";
    public static final String sTODAYS_CLICK = "sTODAYS_CLICK";
    /**
     * Unlike the keys around it, this one is not final, so any code can reassign it. Readers get
     * whatever value it holds at that moment.
     */
    public static String sNATIVE_TODAYS_CLICK = "sNATIVE_TODAYS_CLICK";
    public static final String sLOAD_LIMIT = "sLOAD_LIMIT";
    public static final String sBANNER_TODAYS_CLICK = "sBANNER_TODAYS_CLICK";


    /**
     * A SimpleDateFormat pattern of two-digit day, two-digit month and four-digit year, separated
     * by spaces.
     */
    public static final String DATE_FORMAT_GOOGLE_ADMOB = "dd MM yyyy";

    public static boolean rater = false;

    public static final String IS_FROM_CREATION = "IS_FROM_CREATION";
    public static final String IMAGE_PATH = "image_Path";

    public static final String DEFAULT_START_APP_ID = "YOUR_START_APP_ID";
    public static final String brFINISH_ACTIVITY = "brFINISH_ACTIVITY";
}

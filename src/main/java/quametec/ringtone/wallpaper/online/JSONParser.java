/*
 * Wraps one key and query string in a loopj RequestParams object for use in an HTTP request.
 */
package quametec.ringtone.wallpaper.online;

import com.loopj.android.http.RequestParams;

import java.io.InputStream;

import org.json.JSONObject;

public class JSONParser {

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    public JSONParser() {

    }

    /**
     * Each call builds a new RequestParams, so no parameters carry over between calls.
     */
    public static RequestParams PutParams(String key, String query) {
        RequestParams params = new RequestParams();
        params.put(key, query);

        return params;

    }


}

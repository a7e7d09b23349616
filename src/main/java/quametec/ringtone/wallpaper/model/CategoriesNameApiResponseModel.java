/*
 * Gson reads the JSON "data" array into a list of DataItem.
 */
package quametec.ringtone.wallpaper.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoriesNameApiResponseModel {

    @SerializedName("data")
    private List<DataItem> data;

}

/*
 * Describes one category read from JSON, with Gson matching each annotated field to its key.
 */
package quametec.ringtone.wallpaper.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Serializable {

    @SerializedName("CategoryChildItemsUrl")
    private String categoryChildItemsUrl;

    @SerializedName("CategoryImageUrl")
    private String categoryImageUrl;

    @SerializedName("CategoryName")
    private String categoryName;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Not annotated, so Gson matches it to a key named isSelect; if the JSON lacks that key, the
     * initializer keeps it false.
     */
    private boolean isSelect = false;

    public String getCategoryName() {
        return categoryName;
    }
}

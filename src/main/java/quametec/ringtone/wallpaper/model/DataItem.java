package quametec.ringtone.wallpaper.model;

import java.io.Serializable;

import p3.c_2;

/**
 * Every field is a String or boolean, so default serialization covers them all.
 */
public class DataItem implements Serializable {

    @c_2("CategoryChildItemsUrl")
    private String categoryChildItemsUrl;

    @c_2("CategoryImageUrl")
    private String categoryImageUrl;

    @c_2("CategoryName")
    private String categoryName;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Starts false, and nothing in this class changes it.
     */
    private boolean isSelect = false;

    public String getCategoryName() {
        return categoryName;
    }
}

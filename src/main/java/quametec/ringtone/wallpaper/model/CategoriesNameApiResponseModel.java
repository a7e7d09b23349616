package quametec.ringtone.wallpaper.model;

import java.util.List;

import p3.c_2;

public class CategoriesNameApiResponseModel {

    /**
     * Stays null until assigned, and this class exposes no accessor for it.
     */
    @c_2("data")
    private List<DataItem> data;

}

package quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils;

import android.graphics.Bitmap;

import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.Filter;

/**
 * One thumbnail of the strip. filter is null for the unfiltered "normal" entry.
 */
public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter;
}

/*
 * Builds the strip's filter list by pairing each label with one of the NativeImageProcessor effect
 * codes; each Filter made here later runs its code over a bitmap's pixels through the native call.
 */
package quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.Filter;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.NativeImageProcessor;

/**
 * The filters offered in the strip, in display order after "normal".
 */
public class FilterPack {

    /**
     * Each call returns a new list of new Filter objects, so callers may change it freely.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Mono", NativeImageProcessor.GRAYSCALE));
        filters.add(new Filter("Sepia", NativeImageProcessor.SEPIA));
        filters.add(new Filter("Negative", NativeImageProcessor.INVERT));
        filters.add(new Filter("Warm", NativeImageProcessor.WARM));
        return filters;
    }
}

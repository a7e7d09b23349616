package quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the thumbnails of the strip and filters them in one pass.
 */
public class ThumbnailsManager {
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    /**
     * The items may share one image, so each filter works on its own mutable copy. An item
     * without a filter keeps its image. The items come back in the order they were added.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        for (ThumbnailItem thumb : filterThumbs) {
            if (thumb.filter != null) {
                thumb.image = thumb.filter.processFilter(thumb.image.copy(Bitmap.Config.ARGB_8888, true));
            }
        }
        return filterThumbs;
    }

    public static void clearThumbs() {
        filterThumbs.clear();
    }
}

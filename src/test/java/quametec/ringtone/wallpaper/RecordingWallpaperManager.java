package quametec.ringtone.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Records what the app hands to the host's WallpaperManager, per flag. Robolectric 4.18.1's own
 * ShadowWallpaperManager cannot load on SDK 35 (it refers to android.app.wallpaper.WallpaperDescription).
 */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {
    static final Map<Integer, Bitmap> SET = new HashMap<>();
    /** When not null, every set fails with it, as a device's wallpaper service can. */
    static IOException failure;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) throws IOException {
        if (failure != null) {
            throw failure;
        }
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                SET.put(flag, bitmap);
            }
        }
        return 1;
    }
}

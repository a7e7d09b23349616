package quametec.ringtone.wallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.model.Wallpapermodel;

/**
 * State shared between the screens (the list a player or preview pages through, the remembered
 * tabs, categories and scroll positions, the interstitial click counters) and small helpers.
 * DrawerActivity's exit puts the tab, scroll and category values back to these starting values.
 */
public class Utils {
    public static List<Wallpapermodel> tempWallpaper = new ArrayList<>();
    public static List<RingTones> tempRingtone = new ArrayList<>();
    public static List<RingTones> tempNotification = new ArrayList<>();
    /**
     * The full, unrounded bitmap shown in the preview; saving and setting the wallpaper use it.
     */
    public static Bitmap bmp;
    public static boolean isOffline = false;
    public static int backupPositionOfPreview = 0;

    public static int HomeTab = 0;
    public static int FavoriteTab = 0;
    public static int SavedTab = 0;

    public static int latestScrollMainpos = 0;
    public static int categorypos = 0;
    public static String categoryname = "advanture";
    public static int categorScrollMainpos = 0;
    public static int wallpapercategorypos = 0;
    public static String wallpapercategoryname = "advanture";
    public static int wallpaperScrollMainpos = 0;
    public static int RingtoneScrollpos = 0;
    public static int NotificationScrollpos = 0;
    public static int FavoriteWallpaperScrollPos = 0;
    public static int FavoriteRingtoneScrollPos = 0;
    public static int FavoriteNotificationScrollPos = 0;
    public static int SavedWallpaperScrollPos = 0;
    public static int SavedRingtoneScrollpos = 0;
    public static int SavedNotificationScrollPos = 0;

    public static int WallfragClick = 0;
    public static int LatestClick = 0;
    public static int categoryClick = 0;
    public static int FavWallClick = 0;
    public static int FavRingClick = 0;
    public static int FavNotiClick = 0;
    public static int savedWallClick = 0;
    public static int savedRingClick = 0;
    public static int savedNotiClick = 0;
    public static int playwallClick = 0;
    public static int playRingClick = 0;
    public static int MaxClicks = 3;

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens a GET request and returns the response body. An error status throws IOException.
     */
    public static InputStream getHttpConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        httpConnection.setRequestMethod("GET");
        httpConnection.connect();
        return httpConnection.getInputStream();
    }

    /**
     * A sound file's length as a list shows it. The duration metadata is in milliseconds; a file
     * without it is listed as 0:00. The retriever is released once it has been read.
     */
    public static String lengthOf(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return milliSecondsToTimer(duration == null ? 0 : Integer.parseInt(duration));
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats a duration as the rows and players show it: "m:ss", with "h:" in front from one
     * hour up. For example 65,000 ms gives "1:05".
     */
    public static String milliSecondsToTimer(int milliSeconds) {
        String timerString = "";
        String secondsString = "";
        int hours = milliSeconds / (1000 * 60 * 60);
        int minutes = (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000;
        if (hours > 0) {
            timerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        timerString = timerString + minutes + ":" + secondsString;
        return timerString;
    }

    /**
     * Returns a copy of the bitmap with its corners rounded by the given radius in pixels; the
     * corners outside the rounding are transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Crops away the fully transparent border around the picture. A bitmap with no transparent
     * border, or one that is transparent throughout, is returned as it is.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0 || (left == 0 && top == 0 && right == width - 1 && bottom == height - 1)) {
            return bmp;
        }
        return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Decodes a bitmap from the app's assets, e.g. "wallpapers/001.jpg". Returns null when the
     * asset cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        Bitmap bitmap = null;
        try {
            InputStream istr = context.getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The file name at the end of a URL or path, without its extension: "http://host/a/123.jpg"
     * gives "123". Used to keep saved copies of same-named wallpapers apart.
     */
    public static String getFileSuffix(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }
}

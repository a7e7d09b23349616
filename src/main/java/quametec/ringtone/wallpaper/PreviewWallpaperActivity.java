/*
 * Shows one wallpaper from the shared Utils.tempWallpaper list at full size and lets the user step
 * through the list with arrow buttons, filter the picture, favourite it, save or delete a public
 * copy, and set it as home, lock or both wallpapers. Each move loads the picture from app-private
 * storage, the public Pictures folder, the app assets or, failing those, a download that
 * OnLineTask caches privately. The loaded picture goes into currentBitmap, which filters start
 * from, and into the static Utils.bmp, which saving and wallpaper setting read. The field position
 * indexes the list and drives the arrows, heart, Save/Delete buttons and file names, and a static
 * backup lets a recreated activity return to it.
 */
package quametec.ringtone.wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.filters.ThumbnailsAdapter;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.Filter;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils.FilterPack;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils.ThumbnailItem;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils.ThumbnailsManager;
import quametec.ringtone.wallpaper.filters.utils.SpacesItemDecoration;
import quametec.ringtone.wallpaper.utils.Utils;

public class PreviewWallpaperActivity extends AppCompatActivity implements ThumbnailsAdapter.ThumbnailsAdapterListener {
    static {
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * Set only by saveEditorImage: the target file of the last save.
     */
    File file;
    /**
     * The bitmap last written by saveEditorImage, after trimming.
     */
    Bitmap selectedImg;
    /**
     * path starts as the intent extra and is replaced by the public output path on each save; frag
     * selects the drawer tab restored on Back.
     */
    private String applicationName, path = "", title = "", frag;
    private RecyclerView recyclerthumbs;
    private ImageView Iv_Close, Iv_More, Iv_Main, Iv_Favorite, Iv_Right, Iv_Left, Iv_Save, Iv_Delete, temp;
    private RelativeLayout Relmain;
    private Drawable EndDrawable;
    /**
     * Index into Utils.tempWallpaper of the wallpaper shown; every handler reads the list with it,
     * so it must stay within 0..size-1 while the activity is visible.
     */
    private int position;
    /**
     * Unfiltered picture of the current wallpaper; filters always copy it, while Utils.bmp may
     * hold a filtered version.
     */
    private Bitmap currentBitmap;
    private Button btnSetWallpaper;
    /**
     * Static, so the count toward the next interstitial carries over between preview activities in
     * the same process.
     */
    public static int click = 0;
    private DatabaseHelper databaseHelper;
    ThumbnailsAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; prepareThumbnail only replaces its contents on the UI
     * thread.
     */
    List<ThumbnailItem> thumbnailItemList;
    private PopupWindow pwindow;
    private LinearLayout llSetWallpaperPopup, llHomeWallpaper, llLockWallpaper, llBothWallpaper, llSystemWallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_wallpaper);
        // Restarts the navigation counter that the arrow handlers cycle.
        Utils.playwallClick = 0;
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // A failure creating tables is only logged, so the favourite checks below still run
        // against whatever the helper has.
        try {
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        applicationName = getResources().getString(R.string.app_name);
        // Without extras, path and title keep their empty defaults, position stays 0 and frag
        // stays null.
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
            title = getIntent().getStringExtra("title");
            position = getIntent().getIntExtra("position", 0);
            frag = getIntent().getStringExtra("frag");
        }
        // On recreation the backup left by onDestroy overrides the intent extra, so the activity
        // comes back to the wallpaper last shown, the first one included. A backup of -1 (after
        // Back) leaves the intent's position in place.
        if (savedInstanceState != null && Utils.backupPositionOfPreview >= 0)
            position = Utils.backupPositionOfPreview;
        // Views and the thumbnail adapter must exist before listeners are attached and before
        // prepareThumbnail fills the list.
        Initialisation();
        OnClickListeners();
        // Example: with five wallpapers, position 0 hides only the left arrow and position 4 hides
        // only the right one; a one-item list hides both.
        if (position == 0) {
            Iv_Left.setVisibility(View.INVISIBLE);
        } else {
            Iv_Left.setVisibility(View.VISIBLE);
        }
        if (position >= Utils.tempWallpaper.size() - 1) {
            Iv_Right.setVisibility(View.INVISIBLE);
        } else {
            Iv_Right.setVisibility(View.VISIBLE);
        }
        // The id without its .jpg part names the file in both storage places, so an id of 42.jpg
        // gives .../Wallpapers/42.jpg.
        final String s = Utils.tempWallpaper.get(position).getId().replaceAll(".jpg", "");
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
        File file1 = new File(getFilesDir() + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
        // Lookup order is app-private cache, then public Pictures copy, then bundled assets; only
        // when none applies is the image downloaded, and the download fills the views when it
        // completes.
        if (file1.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            currentBitmap = BitmapFactory.decodeFile(file1.getPath(), options);
            // Blurry draws a blurred copy of the picture into the temp view behind the main image.
            Blurry.with(getApplicationContext())
                    .from(currentBitmap)
                    .into(temp);
            Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
            // Utils.bmp starts as the unfiltered picture, so saving or setting without a filter
            // uses it as loaded.
            Utils.bmp = currentBitmap;
            prepareThumbnail(currentBitmap);
        } else if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            currentBitmap = BitmapFactory.decodeFile(file.getPath(), options);
            Blurry.with(getApplicationContext())
                    .from(currentBitmap)
                    .into(temp);
            Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
            Utils.bmp = currentBitmap;
            prepareThumbnail(currentBitmap);
        } else if (Utils.tempWallpaper.get(position).isIsfromassets()) {
            currentBitmap = Utils.getBitmapFromAsset(getApplicationContext(), "wallpapers" + "/" + Utils.tempWallpaper.get(position).getNames() + ".jpg");
            Blurry.with(getApplicationContext())
                    .from(currentBitmap)
                    .into(temp);
            Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
            Utils.bmp = currentBitmap;
            prepareThumbnail(currentBitmap);
        } else {
            Log.e("OnLineTask=>", "Enter");
            // -1 tells OnLineTask there is no earlier wallpaper to fall back to if the download
            // fails.
            new OnLineTask(-1).execute();
        }
        // Favourites are keyed by the wallpaper id, so the heart reflects the database rather than
        // any state kept in this activity.
        if (databaseHelper.checkIfWallpaperExistInFavourite(Utils.tempWallpaper.get(position).getId())) {
            Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
        } else {
            Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
        }
        // Save shows when no public copy exists, Delete when one does.
        IsFileExists(position);

        AdsUtils.loadStartAppInterstitialAds(PreviewWallpaperActivity.this);

        RelativeLayout RL_Banner_Wrapper = (RelativeLayout) findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), RL_Banner_Wrapper);
    }

    /**
     * Counts ad-eligible actions in the static click and shows an interstitial on every Nth one, N
     * parsed from AdsUtils.StartApp_click_count; with N = 3 the third call shows the ad and resets
     * the count to 0. A non-numeric count makes parseInt throw NumberFormatException.
     */
    private void LodeAddvertice() {

        click++;
        if (click >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
            click = 0;
            AdsUtils.showStartAppInterstitial(PreviewWallpaperActivity.this);
        }

    }

    /**
     * Checks only the public Pictures copy; a privately cached download does not count as saved,
     * so Save stays visible for it.
     */
    private void IsFileExists(int pos) {
        String s = Utils.tempWallpaper.get(pos).getId().replaceAll(".jpg", "");
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
        if (file.exists()) {
            Iv_Delete.setVisibility(View.VISIBLE);
            Iv_Save.setVisibility(View.GONE);
        } else {
            Iv_Delete.setVisibility(View.GONE);
            Iv_Save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds 100x100 thumbnails on a worker thread: "normal" first, then one per filter in
     * FilterPack. thumbnailItemList and mAdapter must be non-null before this is called. The
     * shown list is replaced and the adapter notified on the UI thread, as RecyclerView requires.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        // Scaling and filtering run on a plain thread so the UI thread is not blocked while every
        // filter is applied.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Each thumbnail is squashed to 100x100 pixels whatever the aspect ratio; false
                // skips bilinear filtering when scaling.
                int thumbSize = 100;
                final Bitmap bit;
                if (bitmap == null) {
                    bit = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, false);
                } else {
                    bit = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, false);
                }

                if (bit == null) {
                    return;
                }
                // Both lists are cleared before refilling so repeated calls do not duplicate
                // entries. The shown list is replaced on the UI thread, where its adapter reads it.
                ThumbnailsManager.clearThumbs();

                // add normal bitmap to first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                // Every thumbnail item shares this one scaled bitmap; processThumbs receives them
                // together with their filters.
                thumbnailItem.image = bit;
                thumbnailItem.filterName = getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(thumbnailItem);

                List<Filter> filters = FilterPack.getFilterPack(getApplicationContext());

                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = bit;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }

                // A private copy of the processed list is handed to the UI thread, so the later
                // clear and addAll do not read ThumbnailsManager's own list.
                final List<ThumbnailItem> thumbs = new ArrayList<>(ThumbnailsManager.processThumbs(getApplicationContext()));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        new Thread(r).start();


    }

    @Override
    public void onFilterSelected(Filter filter) {
        new EffectFilterts(filter).execute();
    }

    /**
     * Each run copies the unfiltered currentBitmap, so filters never stack: picking a second filter
     * starts again from the original. The result replaces Utils.bmp, so later saves and wallpaper
     * sets use the filtered image. It is shown without rounded corners.
     */
    public class EffectFilterts extends AsyncTask<Object, Object, Boolean> {

        Filter filter;
        /**
         * Stays null until doInBackground runs; onPostExecute then shows it.
         */
        Bitmap filteredImage = null;

        public EffectFilterts(Filter f) {
            filter = f;
        }

        @Override
        protected void onPreExecute() {

            // The dialog is not cancelable, so the user waits for the filter to finish.
            showProgressDialog();
            super.onPreExecute();

        }

        @Override
        protected synchronized Boolean doInBackground(Object... objects) {

            // processFilter gets a mutable ARGB_8888 copy, which keeps currentBitmap itself untouched.
            filteredImage = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // An item with no filter yields the plain copy of currentBitmap, which is how the
            // normal thumbnail undoes a filter.
            if (filter != null)
                filteredImage = filter.processFilter(filteredImage);
            // The Boolean result carries nothing; onPostExecute reads filteredImage instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            super.onPostExecute(aBoolean);
            Utils.bmp = filteredImage;
            Iv_Main.setImageBitmap(filteredImage);
            calcelProgressDialog();

        }


    }

    private ProgressDialog mProgressDialog;

    /**
     * Replaces mProgressDialog with a new spinner each call; calcelProgressDialog closes only the
     * latest one and nulls the field, so a second cancel does nothing.
     */
    private void showProgressDialog() {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Applying Effect ...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    private void calcelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Each handler that changes state first closes the set-wallpaper popup if it is open, so the
     * popup does not stay up over another action or wallpaper.
     */
    private void OnClickListeners() {
        Iv_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also resets the backup position and
                // returns to the drawer tab named by frag.
                onBackPressed();
            }
        });

        Iv_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                // Example: with 5 items, moving from 3 gives 4, which equals size-1, so it stays 4
                // and the right arrow hides; the left arrow always shows after a forward step.
                position++;
                if (position >= Utils.tempWallpaper.size() - 1) {
                    position = Utils.tempWallpaper.size() - 1;
                    Iv_Right.setVisibility(View.INVISIBLE);
                }
                Iv_Left.setVisibility(View.VISIBLE);

                final String s = Utils.tempWallpaper.get(position).getId().replaceAll(".jpg", "");
                final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
                File file1 = new File(getFilesDir() + "/" + applicationName + "/Wallpapers/" + s + ".jpg");

                if (file1.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    currentBitmap = BitmapFactory.decodeFile(file1.getPath(), options);
                    Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                    Utils.bmp = currentBitmap;
                    prepareThumbnail(currentBitmap);
                    // Pictures read from storage count toward the interstitial here; asset
                    // pictures do not, and downloads count when OnLineTask finishes.
                    LodeAddvertice();
                } else if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    currentBitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                    Utils.bmp = currentBitmap;
                    prepareThumbnail(currentBitmap);
                    LodeAddvertice();
                } else if (Utils.tempWallpaper.get(position).isIsfromassets()) {
                    currentBitmap = Utils.getBitmapFromAsset(getApplicationContext(), "wallpapers" + "/" + Utils.tempWallpaper.get(position).getNames() + ".jpg");
                    Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                    Utils.bmp = currentBitmap;
                    prepareThumbnail(currentBitmap);
                } else {
                    // position - 1 is the wallpaper still on screen, restored if the download
                    // fails.
                    new OnLineTask(position - 1).execute();
                }
                if (databaseHelper.checkIfWallpaperExistInFavourite(Utils.tempWallpaper.get(position).getId())) {
                    Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
                } else {
                    Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
                }
                IsFileExists(position);

                // playwallClick cycles from 0 up to N and back to 0, N from StartApp_click_count;
                // with N = 3 successive taps leave it 1, 2, 3, 0.
                if (Utils.playwallClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.playwallClick = 0;
                } else {
                    Utils.playwallClick++;
                }
            }
        });

        Iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                position--;
                // Stepping back from 0 would give -1; it is clamped to 0 and the left arrow
                // hidden.
                if (position <= 0) {
                    position = 0;
                    Iv_Left.setVisibility(View.INVISIBLE);
                }
                Iv_Right.setVisibility(View.VISIBLE);
                final String s = Utils.tempWallpaper.get(position).getId().replaceAll(".jpg", "");
                final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
                File file1 = new File(getFilesDir() + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
                if (file1.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    currentBitmap = BitmapFactory.decodeFile(file1.getPath(), options);
                    Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                    Utils.bmp = currentBitmap;
                    prepareThumbnail(currentBitmap);
                    LodeAddvertice();
                } else if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    currentBitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                    Utils.bmp = currentBitmap;
                    prepareThumbnail(currentBitmap);
                    LodeAddvertice();
                } else if (Utils.tempWallpaper.get(position).isIsfromassets()) {
                    currentBitmap = Utils.getBitmapFromAsset(getApplicationContext(), "wallpapers" + "/" + Utils.tempWallpaper.get(position).getNames() + ".jpg");
                    Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                    Utils.bmp = currentBitmap;
                    prepareThumbnail(currentBitmap);
                } else {
                    // position + 1 is the wallpaper still shown before this step back.
                    new OnLineTask(position + 1).execute();
                }
                if (databaseHelper.checkIfWallpaperExistInFavourite(Utils.tempWallpaper.get(position).getId())) {
                    Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
                } else {
                    Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
                }
                IsFileExists(position);

                if (Utils.playwallClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.playwallClick = 0;
                } else {
                    Utils.playwallClick++;
                }
            }
        });

        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                // Toggles membership; the id serves as all three values stored for a favourite.
                if (databaseHelper.checkIfWallpaperExistInFavourite(Utils.tempWallpaper.get(position).getId())) {
                    databaseHelper.DeleteFavWallpaper(Utils.tempWallpaper.get(position).getId());
                    Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
                } else {
                    databaseHelper.insertWallpaperList(Utils.tempWallpaper.get(position).getId(),
                            Utils.tempWallpaper.get(position).getId(),
                            Utils.tempWallpaper.get(position).getId());
                    Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
                }
            }
        });

        llHomeWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                final ProgressDialog progressDialog = new ProgressDialog(PreviewWallpaperActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Applying Wallpaper");
                progressDialog.show();
                // Utils.bmp is the picture shown, filtered if a filter was applied.
                Bitmap tempBm = Utils.bmp;
                try {
                    // A missing picture is raised as IOException so it shares the failure toast
                    // and dismissal below.
                    if (tempBm == null) throw new IOException("no picture for this wallpaper");
                    // setBitmap runs on the UI thread; a null crop hint means the whole bitmap,
                    // true allows backup, and FLAG_SYSTEM targets the home screen. This overload
                    // needs API level 24 or later.
                    WallpaperManager.getInstance(PreviewWallpaperActivity.this).setBitmap(tempBm, null, true, WallpaperManager.FLAG_SYSTEM);
                    // The dialog stays two seconds after setBitmap returns, then the success toast
                    // shows.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(PreviewWallpaperActivity.this, "Set home screen wallpaper", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }, 2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewWallpaperActivity.this, "Wallpaper not Set", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                // Counts toward the interstitial whether or not setting succeeded.
                LodeAddvertice();
            }
        });
        llBothWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                Bitmap tempBm = Utils.bmp;
                final ProgressDialog progressDialog = new ProgressDialog(PreviewWallpaperActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Applying Wallpaper");
                progressDialog.show();
                WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                try {
                    if (tempBm == null) throw new IOException("no picture for this wallpaper");
                    // lock screen first, then the default (home) wallpaper
                    WallpaperManager.getInstance(PreviewWallpaperActivity.this).setBitmap(tempBm, null, true, WallpaperManager.FLAG_LOCK);
                    // Utils.bmp is read again here; on the UI thread it is still the same bitmap
                    // as tempBm.
                    wm.setBitmap(Utils.bmp);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(PreviewWallpaperActivity.this, "Wallpaper set Successfully", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }, 2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewWallpaperActivity.this, "Wallpaper not Set", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                LodeAddvertice();
            }
        });
        llLockWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                Bitmap tempBm = Utils.bmp;
                final ProgressDialog progressDialog = new ProgressDialog(PreviewWallpaperActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Applying Wallpaper");
                progressDialog.show();
                try {
                    if (tempBm == null) throw new IOException("no picture for this wallpaper");
                    // Lock-only setting dismisses the dialog after two seconds without a success
                    // toast and does not count toward an ad.
                    WallpaperManager.getInstance(PreviewWallpaperActivity.this).setBitmap(tempBm, null, true, WallpaperManager.FLAG_LOCK);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            progressDialog.dismiss();
                        }
                    }, 2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewWallpaperActivity.this, "Wallpaper not Set", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
        llSystemWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                // Hands the stored file to another app rather than setting it here.
                setAsUseServices();
            }
        });
        // Tapping the picture only closes the popup; it never opens it.
        Iv_Main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
            }
        });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the popup; isShown turns false once slideDown's animation has set it
                // GONE.
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                } else {
                    slideUp(llSetWallpaperPopup);
                }
            }
        });
        Iv_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                // Arrows hide while saving so position cannot change under the background save;
                // saveImage restores them afterwards.
                Iv_Right.setVisibility(View.INVISIBLE);
                Iv_Left.setVisibility(View.INVISIBLE);
                new saveImage().execute();
            }
        });

        Iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSetWallpaperPopup.isShown()) {
                    slideDown(llSetWallpaperPopup);
                }
                // Only the public copy can be deleted here; the private cache from a download
                // stays.
                final File fdelete = new File(getOutPutPath(position));
                if (fdelete.exists()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The MediaStore row removal and button swap happen only if
                                    // the file was actually removed; a failed delete shows
                                    // nothing.
                                    if (fdelete.delete()) {
                                        deleteFileFromMediaStore(getContentResolver(), fdelete);
                                        Iv_Delete.setVisibility(View.GONE);
                                        Iv_Save.setVisibility(View.VISIBLE);
                                        Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(PreviewWallpaperActivity.this);
                    builder.setMessage("Delete this Image from Your Folder?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            }
        });
    }

    /**
     * Runs saveEditorImage off the UI thread behind a non-cancelable dialog, then restores the
     * arrows for the current position and refreshes Save/Delete.
     */
    class saveImage extends AsyncTask {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PreviewWallpaperActivity.this);
            pd.setMessage("Saving the Image!!");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveEditorImage();
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            super.onPostExecute(aBoolean);
            if (pd != null) {
                pd.dismiss();
            }
            // Only failure is reported; success shows itself by Delete replacing Save.
            if (!(Boolean) aBoolean) {
                Toast.makeText(PreviewWallpaperActivity.this, "Wallpaper not Saved", Toast.LENGTH_SHORT).show();
            }
            Iv_Right.setVisibility(View.VISIBLE);
            Iv_Left.setVisibility(View.VISIBLE);

            // Same clamping as the arrow handlers: at 0 the left arrow hides, at size-1 the right
            // one.
            if (position <= 0) {
                position = 0;
                Iv_Left.setVisibility(View.INVISIBLE);
            }
            if (position >= Utils.tempWallpaper.size() - 1) {
                position = Utils.tempWallpaper.size() - 1;
                Iv_Right.setVisibility(View.INVISIBLE);
            }

            IsFileExists(position);
            LodeAddvertice();
        }
    }

    /**
     * Writes Utils.bmp, after Utils.TrimBitmap, to the public Pictures path for position,
     * replacing any file there. Returns true only when compress and flush complete; any exception
     * is logged and gives false.
     */
    protected boolean saveEditorImage() {

        // Without a picture there is nothing to save, and no empty file is left behind.
        if (Utils.bmp == null) {
            return false;
        }
        // getOutPutPath also creates the Wallpapers folder if it is missing.
        path = getOutPutPath(position);
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try {

            selectedImg = Utils.bmp;
            // try-with-resources closes the stream even when trimming or compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                selectedImg = Utils.TrimBitmap(selectedImg);
                selectedImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Captures the current drawing of Relmain; the copy is made before destroyDrawingCache
     * releases the cache, so the returned bitmap outlives it.
     */
    public Bitmap getFrameBitmap() {
        Relmain.postInvalidate();
        Relmain.setDrawingCacheEnabled(true);
        Relmain.buildDrawingCache();
        Bitmap cacheBmp = Relmain.getDrawingCache();
        Bitmap viewBmp = Bitmap.createBitmap(cacheBmp);// creates immutable clone
        Relmain.destroyDrawingCache(); // free cache
        return viewBmp;
    }

    /**
     * Must run after setContentView, as every findViewById depends on the inflated layout.
     */
    private void Initialisation() {
        Iv_Close = (ImageView) findViewById(R.id.Iv_Close);
        Iv_More = (ImageView) findViewById(R.id.Iv_More);
        Iv_Main = (ImageView) findViewById(R.id.Iv_Main);
        Iv_Right = (ImageView) findViewById(R.id.Iv_Right);
        Iv_Left = (ImageView) findViewById(R.id.Iv_Left);
        Iv_Save = (ImageView) findViewById(R.id.Iv_Save);
        Iv_Delete = (ImageView) findViewById(R.id.Iv_Delete);
        temp = (ImageView) findViewById(R.id.temp);
        Relmain = (RelativeLayout) findViewById(R.id.RelMAin);
        Iv_Favorite = (ImageView) findViewById(R.id.Iv_Favorite);
        recyclerthumbs = (RecyclerView) findViewById(R.id.recyclerthumbs);

        llSetWallpaperPopup = (LinearLayout) findViewById(R.id.llSetWallpaperPopup);
        llHomeWallpaper = (LinearLayout) findViewById(R.id.llHomeWallpaper);
        llLockWallpaper = (LinearLayout) findViewById(R.id.llLockWallpaper);
        llBothWallpaper = (LinearLayout) findViewById(R.id.llBothWallpaper);
        llSystemWallpaper = (LinearLayout) findViewById(R.id.llSystemWallpaper);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerthumbs.setLayoutManager(llm);
        recyclerthumbs.setItemAnimator(new DefaultItemAnimator());
        // 8 dp converted to pixels for this screen, e.g. 16 px at a density of 2.0.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerthumbs.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        thumbnailItemList = new ArrayList<>();
        // The activity is passed as listener, so thumbnail taps reach onFilterSelected.
        mAdapter = new ThumbnailsAdapter(this, thumbnailItemList, this);
        recyclerthumbs.setAdapter(mAdapter);
        btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
    }

    /**
     * Same file name as the public copy, but under getFilesDir(); the folder is created on demand.
     */
    private String getOutPutPrivatePath(int pos) {
        File sd = new File(getFilesDir() + "/" + applicationName + "/Wallpapers");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        String s = Utils.tempWallpaper.get(pos).getId().replaceAll(".jpg", "");
        return getFilesDir() + "/" + applicationName + "/Wallpapers/" + s + ".jpg";
    }

    /**
     * Caches a downloaded image in app-private storage under the same file name as the public
     * copy. A null bitmap from a failed decode writes no file, so onPostExecute finds nothing and
     * keeps the previous image.
     */
    private void SaveFile(Bitmap bitmap, int pos) {
        String path = getOutPutPrivatePath(pos);
        Log.e("Save File", "" + path);
        String CurrentFolder = getFilesDir() + "/" + applicationName;
        File folder = new File(CurrentFolder, "Wallpapers");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(path);
        if (file.exists()) {
            // The old file is removed before the null check, so a null bitmap also leaves no
            // cached copy behind.
            file.delete();
        }
        if (bitmap == null) {
            return;
        }
        try {
            Uri.parse("file://" + file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the media index row whose DATA column equals the file's path, first in canonical
     * form; if that deletes no row and the absolute path differs, for instance through a symbolic
     * link, it tries the absolute path too. If getCanonicalPath fails, the absolute path is used
     * for the first attempt.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Copies until read returns -1, up to 1024 bytes at a time, writing only the count actually
     * read; neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Downloads the wallpaper at position into the private cache behind a non-cancelable dialog,
     * then shows it, or on failure restores the previous wallpaper's state when from is 0 or more.
     */
    class OnLineTask extends AsyncTask {
        private ProgressDialog pd;
        private final int from; // the position still shown, -1 on opening

        OnLineTask(int from) {
            this.from = from;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PreviewWallpaperActivity.this);
            pd.setMessage("Loading!!");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Reads position when the work runs, which is the index the calling handler just
                // set.
                try (InputStream in = Utils.getHttpConnection(Utils.tempWallpaper.get(position).getPath())) {
                    SaveFile(BitmapFactory.decodeStream(in), position);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            super.onPostExecute(aBoolean);
            final String s = Utils.tempWallpaper.get(position).getId().replaceAll(".jpg", "");
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
            File file1 = new File(getFilesDir() + "/" + applicationName + "/Wallpapers/" + s + ".jpg");

            // Here the public copy is checked before the private cache, the reverse of the order
            // in onCreate and the arrow handlers.
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                currentBitmap = BitmapFactory.decodeFile(file.getPath(), options);
                Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                Utils.bmp = currentBitmap;
                prepareThumbnail(currentBitmap);
                Blurry.with(getApplicationContext()).from(currentBitmap).into(temp);
            } else if (file1.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                currentBitmap = BitmapFactory.decodeFile(file1.getPath(), options);
                Iv_Main.setImageBitmap(Utils.getRoundedCornerBitmap(currentBitmap, 12));
                Utils.bmp = currentBitmap;
                prepareThumbnail(currentBitmap);
                Blurry.with(getApplicationContext()).from(currentBitmap).into(temp);
            } else if (from >= 0) {
                // The download failed: go back to the wallpaper still shown, so that its id, heart,
                // Save/Delete and arrows match the picture again.
                position = from;
                Iv_Left.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                Iv_Right.setVisibility(position >= Utils.tempWallpaper.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                Iv_Favorite.setImageResource(databaseHelper.checkIfWallpaperExistInFavourite(Utils.tempWallpaper.get(position).getId())
                        ? R.drawable.ic_pressed_likeplay : R.drawable.ic_unpressed_likeplay);
                IsFileExists(position);
                Toast.makeText(PreviewWallpaperActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
            } else {
                // The first download failed: no picture from another wallpaper stays to be set or
                // saved under this one.
                Utils.bmp = null;
                Toast.makeText(PreviewWallpaperActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
            }
            if (pd != null) {
                pd.dismiss();
            }
            // Counts toward the interstitial on success and failure alike.
            LodeAddvertice();
        }
    }

    /**
     * Builds the public Pictures/<app name>/Wallpapers path for the wallpaper at the field
     * position, creating the folder first.
     */
    public String getOutPutPath(int pos) {
        File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + applicationName + "/Wallpapers");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        String s = Utils.tempWallpaper.get(position).getId().replaceAll(".jpg", "");
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + applicationName + "/Wallpapers/" + s + ".jpg";
    }

    /**
     * Setting both position and the backup to -1 means the onDestroy that follows stores -1, which
     * fails the ">= 0" check in onCreate, so the next preview opens at the intent's position. The
     * switch on frag needs frag to be non-null.
     */
    @Override
    public void onBackPressed() {
        position = -1;
        Utils.backupPositionOfPreview = -1;
        // An unlisted frag value leaves the drawer's static tab settings as they were.
        switch (frag) {
            case "favorites":
                DrawerActivity.navItemIndex = 4;
                DrawerActivity.CURRENT_TAG = "Favorites";
                break;
            case "home":
                DrawerActivity.navItemIndex = 0;
                DrawerActivity.CURRENT_TAG = "Categories";
                break;
            case "wallpapers":
                DrawerActivity.navItemIndex = 1;
                DrawerActivity.CURRENT_TAG = "Wallpapers";
                break;
            case "saved":
                DrawerActivity.navItemIndex = 5;
                DrawerActivity.CURRENT_TAG = "Saved";
                break;
        }
        Utils.playwallClick = 0;
        // Clearing Utils.bmp keeps a later preview from setting or saving this picture before its
        // own loads.
        Utils.bmp = null;
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        // CLEAR_TOP brings back an existing DrawerActivity and removes activities above it in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stores position so onCreate can restore it after recreation; after Back it is -1.
        Utils.backupPositionOfPreview = position;
        // The helper is closed here, so no database work may follow in this instance.
        databaseHelper.close();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Fades the view in: at animation start it becomes VISIBLE at alpha 0, then animates to alpha
     * 1. setListener replaces the listener of an earlier slideDown, so its pending GONE no longer
     * runs.
     */
    public void slideUp(final View view) {
        view.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.0f);
            }
        });
    }

    /**
     * Fades to alpha 0 and sets GONE only when the animation ends, so isShown stays true during
     * the fade and a tap in that window calls slideDown again.
     */
    public void slideDown(final View view) {
        view.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Offers the stored file to other apps through an ATTACH_DATA chooser, public copy first, then
     * the private cache; with neither it only asks the user to download first. The interstitial
     * counter advances only when a file is found.
     */
    private void setAsUseServices() {
        File myFile = null;
        boolean isFileExists = false;
        String s = Utils.tempWallpaper.get(position).getId().replaceAll(".jpg", "");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
        File file1 = new File(getFilesDir() + "/" + applicationName + "/Wallpapers/" + s + ".jpg");
        if (file.exists()) {
            isFileExists = true;
            myFile = file;
            Log.e("Ex Storage", myFile.getAbsolutePath());
            LodeAddvertice();

        } else {
            if (file1.exists()) {
                isFileExists = true;
                myFile = file1;
                Log.e("In Storage", myFile.getAbsolutePath());
                LodeAddvertice();
            } else {
                isFileExists = false;
                myFile = null;
                Toast.makeText(PreviewWallpaperActivity.this, "Please download image first", Toast.LENGTH_SHORT).show();
            }
        }
        if (isFileExists) {
            Intent action = new Intent("android.intent.action.ATTACH_DATA");
            action.addCategory(Intent.CATEGORY_DEFAULT);
            Log.e("FILE PATH", myFile.getAbsolutePath());
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(PreviewWallpaperActivity.this,
                    "quametec.ringtone.wallpaper.fileProvider", myFile);
            action.setDataAndType(uri, "image/*");
            action.putExtra("mimeType", "image/*");
            // The read grant lets the chosen app open the content URI without storage permission
            // of its own.
            action.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The URI is also passed as save_path for receivers that read that extra.
            action.putExtra("save_path", uri);
            startActivity(Intent.createChooser(action, "Select service:"));
        }
    }
}

/*
 * Shows a wallpaper list one item at a time: onCreate deserializes the list with Gson from the
 * bTempWallpaperList preference, and each item's image URL field is used as a local file path.
 * Next, previous and delete move currentIndex, decode that file into currentBitmap and the static
 * Utils.bmp, and refresh the favorite icon from DatabaseHelper and the download or delete button
 * from whether the file exists. The set-wallpaper buttons and the background save task read
 * Utils.bmp, not the list, so it must be loaded first. Sharing and saving build one file name
 * under Pictures/<app name>/Wallpapers, and most actions feed a static counter that shows an
 * interstitial ad through AdsUtils.
 */
package quametec.ringtone.wallpaper;

import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.ads.PrefUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.filters.utils.SpacesItemDecoration;
import quametec.ringtone.wallpaper.utils.Utils;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.model.ApiResponseModel;

/**
 * Reads the extras path, title, position and frag only when the launching intent carries extras.
 * The list always comes from the shared preference, never from the intent itself.
 */
public class DownloadPreviewWallpaperActivity extends AppCompatActivity {

    /**
     * Static, so the count is shared by every instance and survives recreating the activity.
     * incrementAdCounter sets it back to 0 each time it reaches the threshold.
     */
    public static int adCounter = 0;
    /**
     * Starts as the "path" extra and is overwritten by saveWallpaperToFile with the target file it
     * writes.
     */
    private String savePath = "";
    private String screenTitle = "";
    /**
     * Index into wallpapers. The handlers clamp it to the range 0 to size - 1, and onBackPressed
     * sets it to -1 so that onDestroy stores -1.
     */
    private int currentIndex;

    private ImageView backButton, backdropImage, previewImage, nextButton, previousButton, downloadButton, deleteButton;
    private RelativeLayout containerLayout;
    private ImageView favoriteButton;

    private String folderName;
    /**
     * Full-size decoded bitmap of the current item, or null when the item's file is missing. The
     * preview shows a rounded copy of it.
     */
    private Bitmap currentBitmap;
    private RecyclerView thumbnailList;
    private DatabaseHelper wallpaperDb;
    /**
     * Raw list; each use casts its element to ApiResponseModel.
     */
    private List wallpapers = new ArrayList<>();
    /**
     * The "frag" extra. onBackPressed uses it to choose which drawer entry DrawerActivity reopens.
     */
    private String sourceFragment;
    private LinearLayout bottomPanel, setHomeButton, setLockScreenButton, setBothButton, shareButton;
    private Button setWallpaperButton;

    static {
        // Runs once, when the class is initialized. The load throws UnsatisfiedLinkError if the
        // native library is not packaged for the device.
        System.loadLibrary("NativeImageProcessor");
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.Iv_Close);
        this.backdropImage = (ImageView) findViewById(R.id.temp);
        this.previewImage = (ImageView) findViewById(R.id.Iv_Main);
        this.nextButton = (ImageView) findViewById(R.id.Iv_Right);
        this.previousButton = (ImageView) findViewById(R.id.Iv_Left);

        downloadButton = (ImageView) findViewById(R.id.Iv_Save);
        deleteButton = (ImageView) findViewById(R.id.Iv_Delete);
        containerLayout = (RelativeLayout) findViewById(R.id.RelMAin);
        this.favoriteButton = (ImageView) findViewById(R.id.Iv_Favorite);
        thumbnailList = (RecyclerView) findViewById(R.id.recyclerthumbs);
        bottomPanel = (LinearLayout) findViewById(R.id.llSetWallpaperPopup);
        setHomeButton = (LinearLayout) findViewById(R.id.llHomeWallpaper);
        setLockScreenButton = (LinearLayout) findViewById(R.id.llLockWallpaper);
        setBothButton = (LinearLayout) findViewById(R.id.llBothWallpaper);
        shareButton = (LinearLayout) findViewById(R.id.llSystemWallpaper);

        // Only the dialog created on the next line is kept in the field. That dialog is the one
        // the home, lock and both handlers show and dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(DownloadPreviewWallpaperActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.msg_downloading));
        // FLAG_LOCK and the four-argument setBitmap exist only from API 24 (N). Hiding the lock
        // and both options on older versions keeps those handlers from running there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setLockScreenButton.setVisibility(View.VISIBLE);
            setBothButton.setVisibility(View.VISIBLE);
        } else {
            setLockScreenButton.setVisibility(View.GONE);
            setBothButton.setVisibility(View.GONE);
        }
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(DownloadPreviewWallpaperActivity.this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailList.setLayoutManager(horizontalLayoutManagaer);
        thumbnailList.setItemAnimator(new DefaultItemAnimator());
        // Converts 8 dp to pixels for the gaps between thumbnails. For example, at density 2.0
        // this gives 16 px; the cast truncates any fraction.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        thumbnailList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        setWallpaperButton = (Button) findViewById(R.id.btnSetWallpaper);
    }

    /**
     * Shows delete when the item's image path exists on disk and download otherwise. The two
     * buttons are never visible together.
     */
    private void updateDownloadState(int position) {
        if (new File(((ApiResponseModel) wallpapers.get(position)).getImageUrl()).exists()) {
            deleteButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a threshold of "3", the calls count 1, 2, 3. The third call resets the counter to 0 and
     * shows the interstitial, so an ad appears on every third counted action.
     */
    private void incrementAdCounter() {
        adCounter++;
        // AdsUtils.StartApp_click_count must hold a decimal integer, or parseInt throws
        // NumberFormatException on the main thread.
        if (adCounter >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
            adCounter = 0;
            AdsUtils.showStartAppInterstitial(this);
        }
    }

    private void setupListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The index is advanced first and then clamped. For example, with 5 items, index 4 becomes
        // 5 and is clamped back to 4, so the last item is reloaded rather than read past the end.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                DownloadPreviewWallpaperActivity.this.currentIndex++;
                if (DownloadPreviewWallpaperActivity.this.currentIndex >= DownloadPreviewWallpaperActivity.this.wallpapers.size() - 1) {
                    DownloadPreviewWallpaperActivity.this.currentIndex = DownloadPreviewWallpaperActivity.this.wallpapers.size() - 1;
                }
                // Runs before the load so that a button at either end is hidden as soon as the
                // index reaches it.
                DownloadPreviewWallpaperActivity.this.updateNavigationButtons();
                File imgFile = new File(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl());
                if (imgFile.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 image takes about 8 MB for
                    // each decode.
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    DownloadPreviewWallpaperActivity.this.currentBitmap = BitmapFactory.decodeFile(imgFile.getPath(), bmOptions);
                    // The corner radius of 12 applies only to the displayed copy. currentBitmap
                    // keeps square corners for setting and saving.
                    DownloadPreviewWallpaperActivity.this.previewImage.setImageBitmap(Utils.getRoundedCornerBitmap(DownloadPreviewWallpaperActivity.this.currentBitmap, 12));
                    // The full decoded bitmap, not the preview, is shared statically. The
                    // set-wallpaper and save handlers read it from Utils.bmp.
                    Utils.bmp = DownloadPreviewWallpaperActivity.this.currentBitmap;
                    deleteButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    incrementAdCounter();
                } else {
                    // No picture for this item: the one shown before is neither shown nor saved
                    // or set under this item.
                    DownloadPreviewWallpaperActivity.this.currentBitmap = null;
                    DownloadPreviewWallpaperActivity.this.previewImage.setImageBitmap(null);
                    Utils.bmp = null;
                    deleteButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }

                // Favorites are looked up by image path, so the icon reflects whether this exact
                // file is stored.
                if (DownloadPreviewWallpaperActivity.this.wallpaperDb.checkIfWallpaperExistInFavourite(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl())) {
                    DownloadPreviewWallpaperActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorites);
                } else {
                    DownloadPreviewWallpaperActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorites_white);
                }
                // A second static counter with the same threshold. With "3" it runs 0, 1, 2, 3 and
                // returns to 0 on the next click. These handlers never show an ad from it.
                if (Utils.playwallClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.playwallClick = 0;
                } else {
                    Utils.playwallClick++;
                }
            }
        });
        // Set previous button listener
        this.previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                // Mirrors the next handler: decrement, then clamp at 0, so pressing previous on
                // the first item reloads item 0.
                DownloadPreviewWallpaperActivity.this.currentIndex--;
                if (DownloadPreviewWallpaperActivity.this.currentIndex <= 0) {
                    DownloadPreviewWallpaperActivity.this.currentIndex = 0;
                }
                DownloadPreviewWallpaperActivity.this.updateNavigationButtons();
                File imgFile = new File(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl());
                if (imgFile.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    DownloadPreviewWallpaperActivity.this.currentBitmap = BitmapFactory.decodeFile(imgFile.getPath(), bmOptions);
                    DownloadPreviewWallpaperActivity.this.previewImage.setImageBitmap(Utils.getRoundedCornerBitmap(DownloadPreviewWallpaperActivity.this.currentBitmap, 12));
                    Utils.bmp = DownloadPreviewWallpaperActivity.this.currentBitmap;
                    deleteButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    incrementAdCounter();
                } else {
                    // No picture for this item: the one shown before is neither shown nor saved
                    // or set under this item.
                    DownloadPreviewWallpaperActivity.this.currentBitmap = null;
                    DownloadPreviewWallpaperActivity.this.previewImage.setImageBitmap(null);
                    Utils.bmp = null;
                    deleteButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }
                if (DownloadPreviewWallpaperActivity.this.wallpaperDb.checkIfWallpaperExistInFavourite(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl())) {
                    DownloadPreviewWallpaperActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorites);
                } else {
                    DownloadPreviewWallpaperActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorites_white);
                }
                // Repeats the file-existence check that the branch above already applied, so the
                // buttons end in the same state.
                updateDownloadState(currentIndex);
                if (Utils.playwallClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.playwallClick = 0;
                } else {
                    Utils.playwallClick++;
                }
            }
        });

        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown())
                    slideDown(bottomPanel);
                // An item that is already a favorite asks for confirmation before removal. Removal
                // goes by item name, while the lookup above goes by image path.
                if (DownloadPreviewWallpaperActivity.this.wallpaperDb.checkIfWallpaperExistInFavourite(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadPreviewWallpaperActivity.this);
                    builder.setMessage(getResources().getString(R.string.favorites_remove_message));
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", (di, id) -> {
                        DownloadPreviewWallpaperActivity.this.wallpaperDb.DeleteFavWallpaper(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getName());
                        DownloadPreviewWallpaperActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorites_white);
                    });
                    builder.setNegativeButton("No", (di, id) -> {
                    });
                    builder.create().show();
                    // Returning here makes the insert below run only for items that are not yet
                    // favorites.
                    return;
                }
                // Stores the name and passes the image path as both remaining arguments, so the
                // favorites lookup by path finds this row.
                DownloadPreviewWallpaperActivity.this.wallpaperDb.insertWallpaperList(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getName(), ((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl(), ((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl());
                DownloadPreviewWallpaperActivity.this.favoriteButton.setImageResource(R.drawable.ic_favorites);
            }
        });

        setHomeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown())
                    slideDown(bottomPanel);
                // Closes a dialog left showing from an earlier action before showing it again.
                dismissDialog(progressDialog);
                progressDialog.show();
                Bitmap bitmap = Utils.bmp;
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(DownloadPreviewWallpaperActivity.this);
                try {
                    // Turning a missing bitmap into an IOException sends it through the same
                    // catch, which shows "Wallpaper not Set".
                    if (bitmap == null) throw new IOException("no picture for this wallpaper");
                    // On API 24 and up, FLAG_SYSTEM limits the change to the home screen. A null
                    // crop hint uses the whole bitmap, and true allows the wallpaper to be backed
                    // up.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        myWallpaperManager.setBitmap(bitmap);
                    }
                    // setBitmap has already returned by this point. The 2000 ms delay only keeps
                    // the progress dialog up before the toast.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        Toast.makeText(DownloadPreviewWallpaperActivity.this, getResources().getString(R.string.msg_wallpaper_set), Toast.LENGTH_SHORT).show();
                        dismissDialog(progressDialog);
                    }, 2000);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DownloadPreviewWallpaperActivity.this, "Wallpaper not Set", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                // Counted after both success and failure, so a failed set still moves toward the
                // next ad.
                incrementAdCounter();
            }
        });

        setBothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                dismissDialog(progressDialog);
                progressDialog.show();
                // The button is shown only on API 24 and up, so the FLAG_LOCK call is reached only
                // where it exists. The lock screen is set first, then the one-argument setBitmap
                // sets the system wallpaper.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                try {
                    if (Utils.bmp == null) throw new IOException("no picture for this wallpaper");
                    WallpaperManager.getInstance(DownloadPreviewWallpaperActivity.this).setBitmap(Utils.bmp, null, true, WallpaperManager.FLAG_LOCK);
                    wallpaperManager.setBitmap(Utils.bmp);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        Toast.makeText(DownloadPreviewWallpaperActivity.this, getResources().getString(R.string.msg_wallpaper_set), Toast.LENGTH_SHORT).show();
                        dismissDialog(progressDialog);
                    }, 2000);
                } catch (IOException exc) {
                    exc.printStackTrace();
                    Toast.makeText(DownloadPreviewWallpaperActivity.this, "Wallpaper not Set", Toast.LENGTH_SHORT).show();
                    dismissDialog(progressDialog);
                }
                incrementAdCounter();
            }
        });

        // Sets only the lock screen. Unlike the home and both handlers, this path does not call
        // incrementAdCounter.
        setLockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                dismissDialog(progressDialog);
                progressDialog.show();
                Bitmap bitmap = Utils.bmp;
                try {
                    if (bitmap == null) throw new IOException("no picture for this wallpaper");
                    WallpaperManager.getInstance(DownloadPreviewWallpaperActivity.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        dismissDialog(progressDialog);
                        Toast.makeText(DownloadPreviewWallpaperActivity.this, getResources().getString(R.string.msg_wallpaper_set), Toast.LENGTH_SHORT).show();
                    }, 2000);
                } catch (IOException e) {
                    dismissDialog(progressDialog);
                    Toast.makeText(DownloadPreviewWallpaperActivity.this, "Wallpaper not Set", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                // Sharing works only on a copy saved by the download button. Without one,
                // shareWallpaper shows a toast instead.
                DownloadPreviewWallpaperActivity.this.shareWallpaper();
            }
        });

        this.previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
            }
        });

        // Toggles the panel that holds the home, lock, both and share options.
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                } else {
                    slideUp(bottomPanel);
                }
            }
        });

        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                DownloadPreviewWallpaperActivity.this.nextButton.setVisibility(View.INVISIBLE);
                DownloadPreviewWallpaperActivity.this.previousButton.setVisibility(View.INVISIBLE);
                // Runs saveWallpaperToFile off the main thread; it reads currentIndex and
                // Utils.bmp at that time, which is why next and previous are
                // hidden above until onPostExecute.
                new SaveWallpaperTask().execute();
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (bottomPanel.isShown()) {
                    slideDown(bottomPanel);
                }
                // The file is captured here because the dialog callback runs later, after the user
                // answers.
                final File fileToDelete = new File(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl());

                if (fileToDelete.exists()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes and No share this listener, and only Yes continues to the
                            // delete.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            // When delete returns false, nothing below runs: the list, the preview
                            // and the media store stay as they were, and no toast appears.
                            if (fileToDelete.delete()) {
                                DownloadPreviewWallpaperActivity.this.deleteFromMediaStore(DownloadPreviewWallpaperActivity.this.getContentResolver(), fileToDelete);
                                // Removes the item only from the in-memory list. The preference
                                // JSON the list came from is not rewritten.
                                DownloadPreviewWallpaperActivity.this.wallpapers.remove(DownloadPreviewWallpaperActivity.this.currentIndex);
                                if (!DownloadPreviewWallpaperActivity.this.wallpapers.isEmpty()) {
                                    // Steps back when the removed item was last. For example, with
                                    // 3 items, removing index 2 leaves 2 items, and index 2
                                    // becomes 1.
                                    if (DownloadPreviewWallpaperActivity.this.currentIndex > DownloadPreviewWallpaperActivity.this.wallpapers.size() - 1) {
                                        DownloadPreviewWallpaperActivity.this.currentIndex--;
                                    }
                                    File imgFile = new File(((ApiResponseModel) DownloadPreviewWallpaperActivity.this.wallpapers.get(DownloadPreviewWallpaperActivity.this.currentIndex)).getImageUrl());
                                    if (imgFile.exists()) {
                                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        DownloadPreviewWallpaperActivity.this.currentBitmap = BitmapFactory.decodeFile(imgFile.getPath(), bmOptions);
                                        DownloadPreviewWallpaperActivity.this.previewImage.setImageBitmap(Utils.getRoundedCornerBitmap(DownloadPreviewWallpaperActivity.this.currentBitmap, 12));
                                        Utils.bmp = DownloadPreviewWallpaperActivity.this.currentBitmap;
                                        deleteButton.setVisibility(View.VISIBLE);
                                        downloadButton.setVisibility(View.GONE);
                                        incrementAdCounter();
                                    } else {
                                        DownloadPreviewWallpaperActivity.this.currentBitmap = null;
                                        DownloadPreviewWallpaperActivity.this.previewImage.setImageBitmap(null);
                                        Utils.bmp = null;
                                        deleteButton.setVisibility(View.GONE);
                                        downloadButton.setVisibility(View.VISIBLE);
                                    }
                                    DownloadPreviewWallpaperActivity.this.updateNavigationButtons();
                                } else {
                                    // Deleting the only remaining item closes the screen, since no
                                    // index is left to show.
                                    DownloadPreviewWallpaperActivity.this.finish();
                                }
                                Toast.makeText(DownloadPreviewWallpaperActivity.this.getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };

                    new AlertDialog.Builder(DownloadPreviewWallpaperActivity.this).setMessage("Delete this Image from Your Folder?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                }
            }
        });
    }


    /**
     * With one item, index 0 hides both buttons. With 5 items, index 2 shows both and index 4
     * hides only next.
     */
    private void updateNavigationButtons() {
        if (currentIndex == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }

        if (currentIndex >= this.wallpapers.size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the dialog is null or not showing, so it can be called before any show.
     */
    private void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * replaceAll takes a regular expression, so each "." matches any character. For example,
     * "sea.jpg" becomes "sea" before "_" and the suffix that Utils.getFileSuffix builds from the
     * current item's path are appended.
     */
    private String buildFileName(String name) {
        return name.replaceAll(".jpg", "") + "_" + Utils.getFileSuffix(((ApiResponseModel) this.wallpapers.get(this.currentIndex)).getImageUrl());
    }

    private static void onAdClosed() {
    }

    /**
     * Looks for the saved copy first under the public Pictures folder, where getSavePath writes,
     * then under the app's files directory. Both use the name from buildFileName.
     */
    private void shareWallpaper() {
        File file;
        boolean shouldShare = true;
        String name = buildFileName(((ApiResponseModel) this.wallpapers.get(this.currentIndex)).getName());

        File finalFile1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folderName + "/Wallpapers/" + name + ".jpg");

        File finalFile2 = new File(getFilesDir() + "/" + folderName + "/Wallpapers/" + name + ".jpg");

        if (finalFile1.exists()) {
            file = finalFile1;
            Log.e("Ex Storage", file.getAbsolutePath());
            incrementAdCounter();
        } else if (finalFile2.exists()) {
            file = finalFile2;
            Log.e("In Storage", file.getAbsolutePath());
            incrementAdCounter();
        } else {
            Toast.makeText(this, "Please download image first", Toast.LENGTH_SHORT).show();
            shouldShare = false;
            file = null;
        }


        if (shouldShare) {
            // ATTACH_DATA asks the chosen app to use the image as something, such as a wallpaper
            // or a contact photo, rather than sending it.
            Intent sharingIntent = new Intent("android.intent.action.ATTACH_DATA");
            sharingIntent.addCategory("android.intent.category.DEFAULT");
            Log.e("FILE PATH", file.getAbsolutePath());
            // The authority must match the FileProvider declared for this package. The granted
            // read permission lets the receiving app open the content URI without storage access.
            Uri fileURI = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", file);
            sharingIntent.setDataAndType(fileURI, "image/*");
            sharingIntent.putExtra("mimeType", "image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra("save_path", fileURI);
            startActivity(Intent.createChooser(sharingIntent, "Select service:"));
        }
    }

    public void onBackPressed() {
        // Setting -1 here makes onDestroy store -1 as well, so the next launch uses the position
        // extra rather than this item.
        currentIndex = -1;
        Utils.backupPositionOfPreview = -1;
        // Sets the static drawer index and tag that DrawerActivity reads when it shows again. Any
        // other value leaves them unchanged.
        switch (sourceFragment) {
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
        // Clears the shared bitmap so that no later screen sets or saves this wallpaper by
        // mistake.
        Utils.bmp = null;
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_wallpaper);
        Utils.playwallClick = 0;
        this.wallpaperDb = new DatabaseHelper(getApplicationContext());
        // An error while creating tables is only logged, and the screen goes on with the helper as
        // it is.
        try {
            this.wallpaperDb.CreateTables();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // The app's name becomes the folder under Pictures that saving and sharing use.
        folderName = getResources().getString(R.string.app_name);
        if (getIntent().getExtras() != null) {

            this.savePath = getIntent().getStringExtra("path");
            this.screenTitle = getIntent().getStringExtra("title");
            this.currentIndex = getIntent().getIntExtra("position", 0);
            sourceFragment = getIntent().getStringExtra("frag");
            this.wallpapers = new Gson().fromJson(PrefUtils.getPref(this, "bTempWallpaperList", ""), new TypeToken<ArrayList<ApiResponseModel>>() {
            }.getType());
            // An empty list closes the screen before any view is set up or any index is read.
            if (this.wallpapers.isEmpty()) {
                finish();
                return;
            }
        }

        // On recreation the index that onDestroy stored overrides the intent's position, so the
        // screen reopens on the same wallpaper, the first one included. The -1 written by
        // onBackPressed keeps the position extra.
        int backupPosition = Utils.backupPositionOfPreview;
        if (savedInstanceState != null && backupPosition >= 0) {
            this.currentIndex = backupPosition;
        }
        // initViews must run first: setupListeners and updateNavigationButtons use the view fields
        // it assigns.
        initViews();
        setupListeners();
        updateNavigationButtons();
        // Same load as in the navigation handlers. Because the screen is new, the else branch only
        // needs to clear Utils.bmp and set the buttons.
        File imgFile = new File(((ApiResponseModel) this.wallpapers.get(this.currentIndex)).getImageUrl());
        if (imgFile.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.currentBitmap = BitmapFactory.decodeFile(imgFile.getPath(), bmOptions);
            this.previewImage.setImageBitmap(Utils.getRoundedCornerBitmap(this.currentBitmap, 12));
            Utils.bmp = this.currentBitmap;
            deleteButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            Utils.bmp = null;
            deleteButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }


        if (this.wallpaperDb.checkIfWallpaperExistInFavourite(((ApiResponseModel) this.wallpapers.get(this.currentIndex)).getImageUrl())) {
            this.favoriteButton.setImageResource(R.drawable.ic_favorites);
        } else {
            this.favoriteButton.setImageResource(R.drawable.ic_favorites_white);
        }
        // Loads a banner ad into the ad_container layout at the bottom of the screen.
        AdsUtils.loadStartAppBannerAds(this, (RelativeLayout) findViewById(R.id.ad_container));

    }
    /**
     * Shared progress dialog, assigned in initViews and used by the set-wallpaper handlers.
     */
    ProgressDialog progressDialog;

    protected void onDestroy() {
        // Stores the index for onCreate to restore on recreation. After onBackPressed, the index
        // holds -1.
        Utils.backupPositionOfPreview = this.currentIndex;
        this.wallpaperDb.close();
        // onPause, onStop and onDestroy all clear the keep-screen-on flag, so whichever of them
        // runs first ends it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    // Removes the file's media store row, by canonical path first and then by absolute path.
    public void deleteFromMediaStore(ContentResolver cr, File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }

        // The "external" Files table covers every media type, so one delete reaches images
        // whatever table indexed them.
        Uri externalUri = MediaStore.Files.getContentUri("external");

        // The _data column holds the file path. The path is bound as an argument rather than
        // written into the selection text.
        int deletedRows = cr.delete(externalUri, "_data=?", new String[]{filePath});
        if (deletedRows == 0) {
            String absPath = file.getAbsolutePath();
            // A second attempt is made only when the two paths differ, such as when storage is
            // reached through a symbolic link. The second result is not checked.
            if (!absPath.equals(filePath)) {
                cr.delete(externalUri, "_data=?", new String[]{absPath});
            }
        }
    }

    /**
     * Fades to alpha 0 and sets GONE only when the animation ends. isShown stays true during the
     * fade.
     */
    public void slideDown(final View view) {
        view.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * At the start of the animation the view becomes VISIBLE at alpha 0, so it fades in from fully
     * transparent to 1.
     */
    public void slideUp(final View view) {
        view.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.0f);
            }
        });
    }

    /**
     * Creates the Wallpapers folder if it is missing. The path comes from currentIndex, not from
     * the argument. Example: Pictures/<app name>/Wallpapers/<name>_<suffix>.jpg.
     */
    public String getSavePath(int i) {
        File savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folderName + "/Wallpapers");
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folderName + "/Wallpapers/" + buildFileName(((ApiResponseModel) this.wallpapers.get(this.currentIndex)).getName()) + ".jpg";
    }

    /**
     * Runs on the save task's worker thread. Any existing file at the target path is deleted
     * before the new one is written.
     */
    protected boolean saveWallpaperToFile() {
        // An item without a picture has nothing to save, and a copy already saved stays.
        if (Utils.bmp == null) {
            return false;
        }
        this.savePath = getSavePath(this.currentIndex);
        this.wallpaperFile = new File(this.savePath);
        if (this.wallpaperFile.exists()) {
            this.wallpaperFile.delete();
        }
        try {
            this.processedBitmap = Utils.bmp;
            try (FileOutputStream out = new FileOutputStream(this.wallpaperFile)) {
                // The trimmed bitmap is what gets written. For PNG the quality value 100 is
                // ignored, because PNG is lossless, even though the name ends in .jpg.
                this.processedBitmap = Utils.TrimBitmap(this.processedBitmap);
                this.processedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            // Reached only after the stream has been flushed and closed by try-with-resources. Any
            // exception along the way returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hold the file and the trimmed bitmap from the most recent save. They are written on the
     * worker thread.
     */
    File wallpaperFile;
    Bitmap processedBitmap;


    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so only the file write happens off the main thread.
     */
    class SaveWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog dialog;

        SaveWallpaperTask() {
        }

        /**
         * Uses its own non-cancelable dialog, separate from the shared progressDialog, so the
         * set-wallpaper handlers cannot close it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog = new ProgressDialog(DownloadPreviewWallpaperActivity.this);
            this.dialog.setMessage("Saving the Image!!");
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        protected Boolean doInBackground(Void... params) {
            return saveWallpaperToFile();
        }

        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            // A successful save shows no toast. The buttons below reflect the new state instead.
            if (!saved) {
                Toast.makeText(DownloadPreviewWallpaperActivity.this, "Wallpaper not Saved", Toast.LENGTH_SHORT).show();
            }
            // Both buttons are made visible again, then updateNavigationButtons hides whichever
            // sits at an end of the list.
            DownloadPreviewWallpaperActivity.this.nextButton.setVisibility(View.VISIBLE);
            DownloadPreviewWallpaperActivity.this.previousButton.setVisibility(View.VISIBLE);
            // Keeps the index within 0 to size - 1 before it is used to refresh the buttons.
            if (currentIndex <= 0) {
                currentIndex = 0;
            }
            if (currentIndex >= wallpapers.size() - 1) {
                currentIndex = wallpapers.size() - 1;
            }
            DownloadPreviewWallpaperActivity.this.updateNavigationButtons();
            // The buttons are rechecked against the item's image path, not the path the save just
            // wrote.
            updateDownloadState(currentIndex);
            incrementAdCounter();

        }
    }
}

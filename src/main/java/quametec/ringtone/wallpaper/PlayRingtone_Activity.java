/*
 * Streams the sounds of a shared list one at a time through a MediaPlayer. The user can step back
 * and forth through the list, mark favourites, save a copy to a public music folder, delete that
 * copy, or register the copy with the media store and make it the default ringtone, alarm or
 * notification sound. The index field position and the list from getList() drive every action.
 * Each navigation moves the index, then IsFileExists swaps the save and delete buttons and
 * setupOnline replaces the player. Setting a tone goes through SaveandSetRingtoneFile when the
 * copy already exists, or through SetAndDownloadFile, which downloads the copy first and then
 * makes the same call. A single Handler carries both the delayed data-source step and the 50 ms
 * seek-bar loop, so it must be created before setupOnline first runs, and clearing its queue stops
 * both.
 */
package quametec.ringtone.wallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.utils.Utils;

public class PlayRingtone_Activity extends AppCompatActivity {

    /**
     * The one live player. setupOnline releases it and builds a new one on every navigation, and
     * onBackPressed and onDestroy release it when the screen ends.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Main-thread handler that the seek-bar loop and the delayed data-source runnable share;
     * removeCallbacksAndMessages(null) on it cancels both at once.
     */
    private Handler seekHandler;
    private ImageView Iv_Left, Iv_Right;
    private ImageView Iv_Main;
    private ImageView Iv_Play, Iv_Close;
    private ImageView Iv_More;
    private TextView txtRingtoneTitle;
    private TextView txtRingtoneCategory;
    private TextView txtStartTime, txtEndtime;
    protected DatabaseHelper databaseHelper;
    private ImageView Iv_Favorite, Iv_Delete, Iv_Save;
    private SeekBar seek_Ringrone;
    /**
     * Holds the intent's "path" extra at first, and later the output path last computed by
     * SaveFilefromAssets or SaveandSetRingtoneFile; setup reads it to name the asset under
     * "notifications".
     */
    private String path = "";
    private String title = "";
    private ImageView temp;
    private PopupWindow pwindow;
    /**
     * Index into getList() of the sound on screen. It comes from the "position" extra (0 when
     * absent), the arrow buttons move it, and the click handlers and download tasks read it when
     * they run, not when they are created.
     */
    private int position;
    /**
     * These four strings are matched by the switches in SaveandSetRingtoneFile, which pick the
     * media-store flags and the defaults to change; "All" sets the ringtone, alarm and
     * notification defaults together.
     */
    private static final String Type_Ringtone = "Ring";
    private static final String Type_ALARM = "Alarm";
    protected static final String Type_NOTIFICATION = "Notification";
    private static final String Type_All = "All";
    private Button btnSetRingtone;
    protected String applicationName;

    /**
     * Name of the list screen that opened this one, from the "frag" extra. onBackPressed maps it
     * to a drawer item, and the asset loaders choose the "notifications" or "soundsbox" folder by
     * it. If the intent carries no extras it stays null, and both the string switch and
     * equalsIgnoreCase then throw NullPointerException.
     */
    private String frag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while listening; onPause, onStop and onDestroy clear the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_ringtone_);

        // Resets the shared navigation counter that the arrow handlers compare with the ad click
        // count.
        Utils.playRingClick = 0;


        //initialise database
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // A failure to create the tables is only printed, so the screen still opens; favourite
        // lookups go to the same helper afterwards.
        try {
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app name becomes part of the storage folder built by getFolder.
        applicationName = getResources().getString(R.string.app_name);

        // Without extras, path and title stay "", position stays 0 and frag stays null.
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
            title = getIntent().getStringExtra("title");
            position = getIntent().getIntExtra("position", 0);
            frag = getIntent().getStringExtra("frag");
        }
        //Initialisation
        Initialisation();
        // Listeners need the views found by Initialisation just above. IsFileExists needs a list
        // entry at position, otherwise getList().get throws IndexOutOfBoundsException.
        OnClickListeners();
        IsFileExists(position);

        // The left arrow is hidden on the first entry and the right arrow on the last. For
        // example, with 5 entries, position 4 gives 4 >= 4 and hides the right arrow, while
        // position 3 shows it.
        if (position == 0) {
            Iv_Left.setVisibility(View.INVISIBLE);
        } else {
            Iv_Left.setVisibility(View.VISIBLE);
        }

        if (position >= getList().size() - 1) {
            Iv_Right.setVisibility(View.INVISIBLE);
        } else {
            Iv_Right.setVisibility(View.VISIBLE);
        }

        seekHandler = new Handler();
        // One bundled image feeds two views: the blur library draws it into the background view
        // temp, and a copy with corners rounded at radius 12 becomes the main artwork.
        Bitmap tempBm = BitmapFactory.decodeResource(getResources(), R.drawable.a);
        Blurry.with(getApplicationContext()).from(tempBm).into(temp);
        Bitmap bitmap = Utils.getRoundedCornerBitmap(tempBm, 12);
        Iv_Main.setImageBitmap(bitmap);

        txtRingtoneTitle.setText(title);
        // The favourite key is the list name without ".mp3", so "Bell.mp3" is looked up as "Bell";
        // the favourite toggle adds and removes under the same key.
        String ringname = getList().get(position).getListNames().replace(".mp3", "");
        if (isFavourite(ringname)) {
            Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
        } else {
            Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
        }

        // Starts loading the current entry; the prepared listener inside setupOnline starts
        // playback without a tap.
        setupOnline(position);


        RelativeLayout mAdContainer = (RelativeLayout) findViewById(R.id.ad_container);

        // Fills the ad container declared in the layout with a banner.
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), mAdContainer);
    }

    /**
     * Makes exactly one of Delete and Save visible: Delete when the copy exists in getFolder(),
     * Save otherwise. replaceAll reads ".mp3" as a regular expression whose dot matches any
     * character, so "Bell.mp3" becomes "Bell".
     */
    private void IsFileExists(int pos) {
        File file;
        String name_ring = getList().get(pos).getListNames().replaceAll(".mp3", "");
        file = new File(getFolder() + "/" + name_ring + ".mp3");
        if (file.exists()) {
            Iv_Delete.setVisibility(View.VISIBLE);
            Iv_Save.setVisibility(View.GONE);
        } else {
            Iv_Delete.setVisibility(View.GONE);
            Iv_Save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires every control on the screen; it must run after Initialisation has filled the view
     * fields.
     */
    private void OnClickListeners() {
        Iv_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances and clamps at the last index, where the right arrow hides. For example,
                // with 3 entries, position 1 becomes 2, and 2 >= 2 keeps it at 2 and hides the
                // arrow.
                position = position + 1;
                if (position >= getList().size() - 1) {
                    position = getList().size() - 1;
                    Iv_Right.setVisibility(View.INVISIBLE);
                }
                // After a step forward there is always an earlier entry, so the left arrow is
                // shown again.
                Iv_Left.setVisibility(View.VISIBLE);
                IsFileExists(position);
                // Unlike onCreate, which shows the intent's title, the title shown here is the
                // full list name, extension included.
                txtRingtoneTitle.setText(getList().get(position).getListNames());
                String ringname = getList().get(position).getListNames().replace(".mp3", "");
                if (isFavourite(ringname)) {
                    Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
                } else {
                    Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
                }
                // Replaces the player with one for the new entry; the previous stream stops before
                // the new one loads.
                setupOnline(position);
                if (Utils.playRingClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.playRingClick = 0;

                } else {
                    Utils.playRingClick = 0;
                }
            }
        });

        Iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the right arrow: steps back, clamps at 0 and hides the left arrow there,
                // then shows the right arrow, since a later entry now exists.
                position = position - 1;
                if (position <= 0) {
                    position = 0;
                    Iv_Left.setVisibility(View.INVISIBLE);
                }
                Iv_Right.setVisibility(View.VISIBLE);
                IsFileExists(position);
                txtRingtoneTitle.setText(getList().get(position).getListNames());
                String ringname = getList().get(position).getListNames().replace(".mp3", "");
                if (isFavourite(ringname)) {
                    Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
                } else {
                    Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
                }

                setupOnline(position);
                // Counts left-arrow taps up to the parsed AdsUtils.StartApp_click_count, then
                // starts over. With a count of "3" the counter goes 0, 1, 2, 3 and back to 0. A
                // value that is not numeric makes Integer.parseInt throw NumberFormatException.
                if (Utils.playRingClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.playRingClick = 0;

                } else {
                    Utils.playRingClick = Utils.playRingClick + 1;
                }
            }
        });

        Iv_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the back handling, so the player is released and the drawer
                // screen is reopened.
                onBackPressed();
            }
        });


        Iv_More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap of the More button. The 1×1 bitmap gives it a
                // background drawable, which is used together with setOutsideTouchable further
                // down.
                pwindow = new PopupWindow(PlayRingtone_Activity.this);
                pwindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().
                        getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                // inflate the custom popup layout
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.popup_window, null);
                pwindow.setContentView(layout);
                LinearLayout llSetasAlarm = (LinearLayout) layout.findViewById(R.id.llSetasAlarm);
                LinearLayout llSetasNotification = (LinearLayout) layout.findViewById(R.id.llSetasNotification);
                LinearLayout llSetasAll = (LinearLayout) layout.findViewById(R.id.llSetasAll);
                LinearLayout llShareApp = (LinearLayout) layout.findViewById(R.id.llShareApp);
                // Each "set as" row uses the saved copy when it exists, or else starts
                // SetAndDownloadFile, which downloads the copy and sets it afterwards. The popup
                // closes right away in both cases while any download goes on.
                llSetasAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file;
                        String name_ring = getList().get(position).getListNames().replaceAll(".mp3", "");
                        file = new File(getFolder() + "/" + name_ring + ".mp3");
                        if (file.exists()) {
                            SaveandSetRingtoneFile(position, Type_ALARM);
                        } else {
                            new SetAndDownloadFile(position, Type_ALARM).execute();
                        }

                        pwindow.dismiss();

                    }
                });
                llSetasNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file;
                        String name_ring = getList().get(position).getListNames().replaceAll(".mp3", "");
                        file = new File(getFolder() + "/" + name_ring + ".mp3");
                        if (file.exists()) {
                            SaveandSetRingtoneFile(position, Type_NOTIFICATION);
                        } else {
                            new SetAndDownloadFile(position, Type_NOTIFICATION).execute();
                        }
                        pwindow.dismiss();

                    }
                });

                llSetasAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file;
                        String name_ring = getList().get(position).getListNames().replaceAll(".mp3", "");
                        file = new File(getFolder() + "/" + name_ring + ".mp3");
                        if (file.exists()) {
                            SaveandSetRingtoneFile(position, Type_All);
                        } else {
                            new SetAndDownloadFile(position, Type_All).execute();
                        }
                        pwindow.dismiss();

                    }
                });
                // Sends a plain-text share with the app name and a store address built from the
                // package name; any failure, such as no app to receive it, is silently ignored.
                llShareApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String app_name = getString(R.string.app_name);
                            Intent appShareIntent = new Intent(Intent.ACTION_SEND);
                            appShareIntent.setType("text/plain");
                            appShareIntent.putExtra(Intent.EXTRA_SUBJECT, app_name);
                            appShareIntent.putExtra(Intent.EXTRA_TEXT, "Download" + app_name
                                    + "- https://play.google.com/store/apps/details?id="
                                    + getPackageName());
                            startActivity(Intent.createChooser(appShareIntent, "Share Application"));

                        } catch (Exception e) {

                        }
                        pwindow.dismiss();
                    }
                });

                // A focusable popup receives touches and the back key, which dismisses it.
                pwindow.setFocusable(true);

                // popup size depends on the screen density
                int screenDensity = getResources().getDisplayMetrics().densityDpi;
                // High densities get fixed pixel sizes, and low and medium densities wrap their
                // content. Densities that are not listed, such as 420 dpi, fall through to 600×600
                // px.
                switch (screenDensity) {
                    case DisplayMetrics.DENSITY_LOW:
                        pwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        pwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        pwindow.setWidth(300);
                        pwindow.setHeight(300);
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        pwindow.setWidth(400);
                        pwindow.setHeight(400);
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        pwindow.setWidth(700);
                        pwindow.setHeight(700);
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        pwindow.setWidth(700);
                        pwindow.setHeight(700);
                        break;
                    default:
                        pwindow.setWidth(600);
                        pwindow.setHeight(600);
                }

                // make it outside touchable to dismiss the popup window
                pwindow.setOutsideTouchable(true);

                // show the popup below the more button
                pwindow.showAsDropDown(Iv_More, 0, 0);
            }
        });

        //play btn click listener
        Iv_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayButtonClicked();
            }
        });
        // The bar's maximum is the duration in ms, set in onPrepared, so progress i is a position
        // in ms that seekTo takes as is; progress set by the code is ignored.
        seek_Ringrone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // seek the player only when the user drags the seekbar
                if (fromUser != false)
                    mediaPlayer.seekTo(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Toggles the favourite stored under the name without ".mp3" and updates the icon to the
        // new state.
        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ringname = getList().get(position).getListNames().replace(".mp3", "");
                if (isFavourite(ringname)) {
                    removeFavourite(ringname);
                    Iv_Favorite.setImageResource(R.drawable.ic_unpressed_likeplay);
                } else {
                    addFavourite(ringname);
                    Iv_Favorite.setImageResource(R.drawable.ic_pressed_likeplay);
                }
            }
        });

        // Set ringtone
        btnSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file;
                // The main button does the same existence check as the popup rows, but the type
                // comes from getMainType(), "Ring" here, so an overriding screen decides which
                // default it sets.
                String name_ring = getList().get(position).getListNames().replaceAll(".mp3", "");
                file = new File(getFolder() + "/" + name_ring + ".mp3");
                if (file.exists()) {
                    SaveandSetRingtoneFile(position, getMainType());
                } else {
                    new SetAndDownloadFile(position, getMainType()).execute();
                }
            }
        });


        // Delete file
        Iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getOutPutPath also creates the folder if it is missing. Nothing happens when the
                // copy is already gone; otherwise a Yes/No dialog asks before deleting.
                final File fdelete = new File(getOutPutPath(position));
                if (fdelete.exists()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    if (fdelete.delete()) {
                                        // After the file is deleted, its media-store row is
                                        // removed too, so the system no longer lists a missing
                                        // sound. Playback is paused, and Save takes Delete's
                                        // place.
                                        deleteFileFromMediaStore(getContentResolver(), fdelete);
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.pause();
                                            Iv_Play.setImageResource(R.drawable.playringtone);
                                        }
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayRingtone_Activity.this);
                    builder.setMessage("Delete this Ringtone from Your Folder?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }

            }
        });


        Iv_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses playback before the download so the play icon matches the stopped player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    Iv_Play.setImageResource(R.drawable.playringtone);
                }
                // The download needs a connection; offline only a toast appears and no file is
                // made.
                if (Utils.isNetworkAvailable(PlayRingtone_Activity.this)) {
                    new DownloadFile().execute();
                } else {
                    Toast.makeText(PlayRingtone_Activity.this, "No Internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the entry's bundled asset, named by its getPath(), from "notifications/" or
     * "soundsbox/" (chosen by frag) to the output path. SaveFile runs it on a background thread.
     */
    private void SaveFilefromAssets(int pos) {
        final File file;
        path = getOutPutPath(pos);
        file = new File(path);
        // An old copy is removed together with its media-store row, so the row cannot outlive the
        // file it describes.
        if (file.exists()) {
            deleteFileFromMediaStore(getContentResolver(), file);
            file.delete();
        }
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            // A null frag throws here before the output stream opens. The catch below then only
            // prints the error, and no file is left behind.
            if (frag.equalsIgnoreCase("notifications")) {
                in = assetManager.open("notifications" + "/" + Utils.tempRingtone.get(pos).getPath());
            } else {
                in = assetManager.open("soundsbox" + "/" + Utils.tempRingtone.get(pos).getPath());
            }
            out = new FileOutputStream(file);
            // copyFile leaves the streams open. They are closed here on success, and in the
            // finally block when an exception skips these closes.
            copyFile(in, out);
            in.close();

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A copy cut short leaves no partial file to pass for the saved sound.
            if (out != null) {
                file.delete();
            }
        } finally {
            closeStreams(in, out);
        }
    }

    /** Closes what a copy or download opened; either stream may be null when it never opened. */
    private static void closeStreams(InputStream in, OutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows from the external Files collection whose DATA column equals the file's path,
     * trying the canonical path first. If nothing matched and the absolute path differs, as when a
     * link such as /sdcard resolves to /storage/emulated/0, it retries with the absolute form. If
     * the canonical path cannot be read, the absolute path is used in its place.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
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
     * Registers the saved copy in the audio collection with flags for the chosen kind, then makes
     * it the system default through RingtoneManager. From API 23 it first needs permission to
     * write system settings. Without that permission it opens the system settings screen and sets
     * nothing, so the user must tap again after granting it. Any exception from the insert or the
     * settings calls is printed, and then no toast appears. Both branches end by refreshing the
     * save and delete buttons.
     */
    private void SaveandSetRingtoneFile(int pos, String Type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getApplicationContext())) {

                path = getOutPutSetPath(pos);

                final File file;
                file = new File(path);
                Uri uri = null;
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, getList().get(pos).getListNames().replace(".mp3", ""));
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
                    // The duration stored for the row comes from the list entry, not from the
                    // file.
                    values.put(MediaStore.Audio.Media.DURATION, getList().get(pos).getLength());

                    /**
                     * type == 0 means ringtones
                     * type == 1 means alarms
                     * type == 2 means notifications
                     * type == 3 means all
                     */
                    int type = -1;
                    // Maps the type string to a code: "All" gives 3, "Ring" 0, "Alarm" 1 and
                    // "Notification" 2. Any other string leaves -1, so no flags are set and no
                    // default changes.
                    switch (Type) {
                        case Type_All:
                            type = 3;
                            break;
                        case Type_Ringtone:
                            type = 0;
                            break;
                        case Type_ALARM:
                            type = 1;
                            break;
                        case Type_NOTIFICATION:
                            type = 2;
                            break;
                    }
                    // Each case sets all four flags explicitly, and IS_MUSIC is false in every
                    // case, so the sound is filed only under the chosen tone kinds.
                    switch (type) {
                        case 0:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;
                        case 1:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;
                        case 2:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;
                        case 3:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;
                    }

                    // getContentUriForPath picks the internal or the external audio collection by
                    // the file's path; a file under public Music gets the external one.
                    Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file
                            .getAbsolutePath());

                    uri = getContentResolver().insert(newUri, values);
                    if (uri == null) {
                        // The file has its row already (one row per path): give it this kind and use it.
                        try (Cursor c = getContentResolver().query(newUri, new String[]{MediaStore.MediaColumns._ID},
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
                            if (c != null && c.moveToFirst()) {
                                uri = ContentUris.withAppendedId(newUri, c.getLong(0));
                                getContentResolver().update(uri, values, null, null);
                            }
                        }
                    }

                    // The same mapping again, now used to choose which system defaults receive the
                    // uri.
                    int type_new = -1;
                    switch (Type) {
                        case Type_All:
                            type_new = 3;
                            break;
                        case Type_Ringtone:
                            type_new = 0;
                            break;
                        case Type_ALARM:
                            type_new = 1;
                            break;
                        case Type_NOTIFICATION:
                            type_new = 2;
                            break;
                    }

                    // The toast text starts with the type string: "Ring" gives "Ringtone set
                    // successfully!!", and "Alarm" gives "Alarm tone set successfully!!".
                    switch (type_new) {
                        case 0:
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
                            Toast.makeText(getApplicationContext(), Type + "tone set successfully!!", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);
                            Toast.makeText(getApplicationContext(), Type + " tone set successfully!!", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
                            Toast.makeText(getApplicationContext(), Type + " tone set successfully!!", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            // For "All", one uri becomes the notification, alarm and ringtone
                            // default, one after another.
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
                            Toast.makeText(getApplicationContext(), "Tone set successfully to All Type!!", Toast.LENGTH_SHORT).show();

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Opens this app's page for modifying system settings in a new task; this call
                // sets nothing.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Below API 23 there is no runtime check here, and the uri returned by insert is used
            // directly, without a lookup of an existing row.
            path = getOutPutSetPath(pos);

            final File file;
            file = new File(path);
            Uri uri = null;
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, getList().get(pos).getListNames().replace(".mp3", ""));
                values.put(MediaStore.MediaColumns.SIZE, 215454);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
                values.put(MediaStore.Audio.Media.DURATION, getList().get(pos).getLength());

                /**
                 * type == 0 means ringtones
                 * type == 1 means alarms
                 * type == 2 means notifications
                 * type == 3 means all
                 */
                int type = -1;
                switch (Type) {
                    case Type_All:
                        type = 3;
                        break;
                    case Type_Ringtone:
                        type = 0;
                        break;
                    case Type_ALARM:
                        type = 1;
                        break;
                    case Type_NOTIFICATION:
                        type = 2;
                        break;
                }
                switch (type) {
                    case 0:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case 1:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case 2:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case 3:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                }

                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file
                        .getAbsolutePath());

                uri = getApplicationContext().getContentResolver().insert(newUri, values);

                int type_new = -1;
                switch (Type) {
                    case Type_All:
                        type_new = 3;
                        break;
                    case Type_Ringtone:
                        type_new = 0;
                        break;
                    case Type_ALARM:
                        type_new = 1;
                        break;
                    case Type_NOTIFICATION:
                        type_new = 2;
                        break;
                }

                switch (type_new) {
                    case 0:
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
                        Toast.makeText(getApplicationContext(), Type + "tone set successfully!!", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);
                        Toast.makeText(getApplicationContext(), Type + " tone set successfully!!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
                        Toast.makeText(getApplicationContext(), Type + " tone set successfully!!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
                        Toast.makeText(getApplicationContext(), "Tone set successfully to All Type!!", Toast.LENGTH_SHORT).show();

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Refreshes the save and delete buttons, since the copy may have changed before this call.
        IsFileExists(position);
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the count read each time. A
     * 2500-byte source is written as 1024, 1024 and 452 bytes. Neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Hooks that PlayNotification_Activity overrides: the list played, the favourites table, the
     * folder of saved copies and the type the main button sets.
     */
    protected List<RingTones> getList() {
        return Utils.tempRingtone;
    }

    protected boolean isFavourite(String name) {
        // Asks the database helper whether this name is among the stored favourites.
        return databaseHelper.checkIfRingtoneExistInFavourite(name);
    }

    protected void addFavourite(String name) {
        // Passes the same name for all three values the helper stores.
        databaseHelper.insertRingtoneList(name, name, name);
    }

    protected void removeFavourite(String name) {
        databaseHelper.DeleteFavRingtone(name);
    }

    /**
     * Builds <public Music>/<app name>/Ringtones. With an app name of "Tones" this gives
     * …/Music/Tones/Ringtones.
     */
    protected String getFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/" + applicationName + "/Ringtones";
    }

    protected String getMainType() {
        // "Ring" maps to code 0 in SaveandSetRingtoneFile, so the main button sets the ringtone
        // default.
        return Type_Ringtone;
    }

    /**
     * Creates the folder when missing (the mkdirs result is not checked) and returns
     * <folder>/<name>.mp3 for the entry at the current position field. For example, "Bell.mp3"
     * gives <folder>/Bell.mp3.
     */
    public String getOutPutPath(int pos) {
        String name = "";
        File ringtonesFolder = new File(getFolder());
        if (!ringtonesFolder.exists()) {
            ringtonesFolder.mkdirs();
        }
        name = getList().get(position).getListNames().replaceAll(".mp3", "");

        return getFolder() + "/" + name + ".mp3";
    }

    /**
     * Returns the same path as getOutPutPath and creates the folder the same way;
     * SaveandSetRingtoneFile uses it to register the copy.
     */
    public String getOutPutSetPath(int pos) {
        String name = "";
        File ringtonesFolder = new File(getFolder());
        if (!ringtonesFolder.exists()) {
            ringtonesFolder.mkdirs();
        }
        name = getList().get(position).getListNames().replaceAll(".mp3", "");

        return getFolder() + "/" + name + ".mp3";
    }

    /**
     * One tick of the seek-bar loop; updateSeekBar posts this same runnable again, which keeps the
     * loop going.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            updateSeekBar();

        }
    };

    private void updateSeekBar() {
        // Progress is the position in ms, on the same scale as the maximum that onPrepared sets
        // from getDuration.
        seek_Ringrone.setProgress(mediaPlayer.getCurrentPosition());
        txtStartTime.setText(milliSecondsToTimer((long) mediaPlayer.getCurrentPosition()));
        txtEndtime.setText(milliSecondsToTimer((long) mediaPlayer.getDuration()));
        // The seek-bar update reposts itself every 50 ms, about 20 times a second. It is removed
        // when the player is replaced or released.
        seekHandler.postDelayed(runnable, 50);

    }


    /**
     * Toggles playback and its icon. Starting also begins the seek-bar loop; pausing leaves the
     * loop ticking at the frozen position. onPause uses this method to pause.
     */
    public void onPlayButtonClicked() {
        if (!mediaPlayer.isPlaying()) {
            //Playing is ready here
            mediaPlayer.start();
            Iv_Play.setImageResource(R.drawable.pauseringtone);
            updateSeekBar();
        } else {
            mediaPlayer.pause();
            Iv_Play.setImageResource(R.drawable.playringtone);
        }
    }


    /**
     * Formats ms as [h:]m:ss, padding only the seconds. 65000 gives "1:05", and 3723000 gives
     * hours 1, a remainder of 123000 ms, minutes 2 and seconds 3, so "1:2:03".
     */
    private String milliSecondsToTimer(long milliSeconds) {
        String timerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            timerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        timerString = timerString + minutes + ":" + secondsString;
        return timerString;
    }

    private void setupOnline(final int pos) {
        // The previous player is paused, stopped and released before a new one is made, so only
        // one stream plays at a time. Its seek-bar loop and any prepare still pending go with it.
        if (mediaPlayer != null) {
            seekHandler.removeCallbacksAndMessages(null);
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Iv_Play.setImageResource(R.drawable.playringtone);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The data source is set 200 ms later on the main thread. The prepared and completion
        // listeners are attached below before this runs, so they are in place when preparing
        // finishes. prepareAsync() returns at once: the stream loads in the background, and the
        // prepared listener starts playback.
        seekHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.reset();
                    // The list and pos are read when the runnable fires. setDataSource(String)
                    // takes either a file path or an http URL.
                    String path = getList().get(pos).getPath();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // Only IOException is turned into a toast; the player then stays idle with the
                    // play icon showing.
                    Toast.makeText(getApplicationContext(), "file not found", Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs once the stream is ready. It sizes the bar to the duration in ms, starts
                // playback, starts the seek-bar loop and shows the pause icon.
                seek_Ringrone.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                updateSeekBar();
                Iv_Play.setImageResource(R.drawable.pauseringtone);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of a track only the icon resets; a later tap calls start(), which
                // plays from the beginning.
                Iv_Play.setImageResource(R.drawable.playringtone);
            }
        });

    }

    /**
     * Plays a bundled asset instead of a streamed path. An asset inside the APK is a region of one
     * shared file, so its descriptor is passed with the start offset and length of that region.
     * Under "notifications" the name comes from the path field; otherwise it comes from the list
     * entry.
     */
    private void setup(final int pos) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor file;
            if (frag.equalsIgnoreCase("notifications")) {
                file = getAssets().openFd("notifications" + "/" + path);
            } else {
                String name_ring = Utils.tempRingtone.get(pos).getPath();
                file = getAssets().openFd("soundsbox" + "/" + name_ring);
            }


            long startOffset = file.getStartOffset();
            long length = file.getLength();

            mediaPlayer.setDataSource(file.getFileDescriptor(), startOffset, length);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, "file not found", Toast.LENGTH_SHORT).show();
        }


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seek_Ringrone.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                updateSeekBar();
                Iv_Play.setImageResource(R.drawable.pauseringtone);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Iv_Play.setImageResource(R.drawable.playringtone);
            }
        });

    }

    /**
     * Finds every view this screen uses. It must run after setContentView and before any listener
     * or the arrow logic in onCreate touches the fields.
     */
    private void Initialisation() {
        Iv_Close = (ImageView) findViewById(R.id.Iv_Close);
        Iv_More = (ImageView) findViewById(R.id.Iv_More);
        Iv_Play = (ImageView) findViewById(R.id.Iv_Play);
        Iv_Main = (ImageView) findViewById(R.id.Iv_Main);

        Iv_Right = (ImageView) findViewById(R.id.Iv_Right);
        Iv_Left = (ImageView) findViewById(R.id.Iv_Left);
        temp = (ImageView) findViewById(R.id.temp);
        seek_Ringrone = findViewById(R.id.seek_Ringrone);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndtime = findViewById(R.id.txtEndtime);
        txtRingtoneTitle = findViewById(R.id.txtRingtoneTitle);
        txtRingtoneCategory = findViewById(R.id.txtRingtoneCategory);
        Iv_Favorite = (ImageView) findViewById(R.id.Iv_Favorite);
        Iv_Delete = (ImageView) findViewById(R.id.Iv_Delete);
        Iv_Save = (ImageView) findViewById(R.id.Iv_Save);
        btnSetRingtone = (Button) findViewById(R.id.btnSetRingtone);
    }

    @Override
    public void onBackPressed() {

        // Stops the player and clears the handler queue before release. The field keeps the
        // released player, which onPause's catch then has to handle.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The seek-bar loop and a prepare still pending are removed before release, so neither
            // can reach a released player.
            seekHandler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
        }
        // Maps frag to the drawer item to reopen; an unknown value leaves DrawerActivity's fields
        // as they were.
        switch (frag) {
            case "ringtones":
                DrawerActivity.navItemIndex = 2;
                DrawerActivity.CURRENT_TAG = "Ringtones";
                break;
            case "notifications":
                DrawerActivity.navItemIndex = 3;
                DrawerActivity.CURRENT_TAG = "Notifications";

                break;
            case "favorites":
                DrawerActivity.navItemIndex = 4;
                DrawerActivity.CURRENT_TAG = "Favorites";
                break;
            case "saved":
                DrawerActivity.navItemIndex = 5;
                DrawerActivity.CURRENT_TAG = "Saved";
                break;
        }

        // Resets the navigation counter, so it does not carry over to the next time this screen
        // opens.
        Utils.playRingClick = 0;

        Intent i = new Intent(getApplicationContext(), DrawerActivity.class);
        // With CLEAR_TOP, an existing DrawerActivity in the task is brought forward and the
        // activities above it are closed; finish() then removes this screen too.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-awake flag along with the player and handler cleanup below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // However the screen ends, its player and the tasks queued for it end with it.
        seekHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Copies the bundled asset on a background thread, then refreshes the buttons and reports the
     * result on the main thread.
     */
    private class SaveFile extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog is built from the application context and only receives a message; it is
         * never shown in this class.
         */
        ProgressDialog asyncDialog = new ProgressDialog(PlayRingtone_Activity.this.getApplicationContext());
        int position;

        public SaveFile(int pos) {
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            asyncDialog.setMessage("Saving Ringtone..");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SaveFilefromAssets(position);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both checks use the screen's current position field, read when the task finishes.
            IsFileExists(PlayRingtone_Activity.this.position);
            // SaveFilefromAssets swallows its failures: only a file that arrived counts as saved.
            Toast.makeText(getApplicationContext(), new File(getOutPutPath(position)).exists()
                    ? "Saved Successfully" : "Save failed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Downloads the current entry's getPath() URL into the output folder behind a non-cancelable
     * progress dialog, then refreshes the buttons and reports whether the file arrived.
     */
    private class DownloadFile extends AsyncTask {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PlayRingtone_Activity.this);
            pd.setMessage("Loading!!");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // The URL is fetched twice: connect() on the first connection supplies the
                // Content-Length, and openStream() opens a second request for the body.
                URL url = new URL(getList().get(position).getPath());
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                input = new BufferedInputStream(url.openStream());

                final String outputPath = getOutPutPath(0);
                output = new FileOutputStream(outputPath);
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A transfer cut short leaves no partial file to pass for the saved ringtone.
                if (output != null) {
                    new File(getOutPutPath(0)).delete();
                }
            } finally {
                closeStreams(input, output);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd != null) {
                // The dialog is dismissed before the buttons refresh and the result toast shows.
                pd.dismiss();
            }
            IsFileExists(position);
            // doInBackground swallows its failures: only a file that arrived counts as saved.
            Toast.makeText(getApplicationContext(), new File(getOutPutPath(position)).exists()
                    ? "Saved Successfully" : "Download failed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Downloads the current entry the same way as DownloadFile, then, back on the main thread,
     * registers the copy and sets it as the given type. If no file arrived, it shows a failure
     * toast instead.
     */
    private class SetAndDownloadFile extends AsyncTask {
        private ProgressDialog pd;
        private final int pos;
        private final String Type;

        public SetAndDownloadFile(int pos, String type) {
            this.pos = pos;
            Type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PlayRingtone_Activity.this);
            pd.setMessage("Loading!!");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(getList().get(position).getPath());
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                input = new BufferedInputStream(url.openStream());

                // The file is written to the output path for the pos captured when the task was
                // created.
                final String outputPath = getOutPutPath(pos);
                output = new FileOutputStream(outputPath);
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A transfer cut short leaves no partial file to be registered and set.
                if (output != null) {
                    new File(getOutPutPath(pos)).delete();
                }
            } finally {
                closeStreams(input, output);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The buttons refresh first, then the copy is set only when the file exists, and the
            // dialog closes last, after setting has finished.
            IsFileExists(position);
            if (new File(getOutPutPath(position)).exists()) {
                SaveandSetRingtoneFile(position, Type);
            } else {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
            }
            if(pd!=null) {
                pd.dismiss();
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing through onPlayButtonClicked keeps the icon in step. isPlaying throws
        // IllegalStateException on a released player, which is what the field holds after
        // onBackPressed, and the catch turns that into a printed error.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                onPlayButtonClicked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onStop() {
        // Clears the keep-awake flag again as the screen leaves view.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();

    }
}

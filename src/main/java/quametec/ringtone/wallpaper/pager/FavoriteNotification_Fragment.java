/*
 * Shows the user's favourite notification sounds in a list and lets them preview, unfavourite or
 * open each one. When the view is built, rows come from the web service if a network is available,
 * otherwise from mp3 files saved under the app's Notifications folder on external storage. In both
 * paths an item is kept only when DatabaseHelper reports its name as a favourite notification.
 * RingtoneList and the parallel flag lists are filled by these loaders and handed to
 * FavNotification_Adapter, whose row clicks come back to onItemClick. Previews share one
 * MediaPlayer, and a Timer set to the track's duration clears the playing flags when playback
 * should have ended; onPause and onDestroy stop playback and cancel that timer.
 */
package quametec.ringtone.wallpaper.pager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import quametec.ringtone.wallpaper.PlayNotification_Activity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.FavNotification_Adapter;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.online.JSONParser;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Registers itself as the adapter's click listener, so every row button ends up in onItemClick,
 * where the clicked view's id picks the action.
 */
public class FavoriteNotification_Fragment extends Fragment implements RecyclerViewItemClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    private static final String Type_Ringtone = "Ring";
    private static final String Type_ALARM = "Alarm";
    private static final String Type_NOTIFICATION = "Notification";
    private static final String Type_All = "All";

    /**
     * Cached instance handed out by newInstance; once set, later calls return it unchanged and
     * ignore their page and title.
     */
    public static FavoriteNotification_Fragment frag;
    LinearLayout TempLinear;

    private DatabaseHelper databaseHelper;
    String FOLDER_NAME;
    String applicationName;
    android.os.Handler handler = null;
    /**
     * These flag lists are handed to the adapter together with RingtoneList, and the loaders
     * append to them as they add rows.
     */
    private List<Boolean> isExpanded = new ArrayList<>();
    List<Boolean> fileExists = new ArrayList<>();
    private List<Boolean> isFavorite = new ArrayList<>();

    private PopupWindow pwindow;
    private RelativeLayout RelMAin;

    private FavNotification_Adapter adapter;
    RecyclerViewItemClickListener listener;
    RecyclerView recyclerview;
    private RelativeLayout rl;
    Timer timer;
    MyTimerTask myTimerTask;
    private ProgressDialog pd;
    File mGalleryFolder;
    /**
     * Rows shown by the adapter; the same list object is also published through
     * Utils.tempNotification when a row is opened.
     */
    private ArrayList<RingTones> RingtoneList = new ArrayList<>();
    String browserLink = "https://play.google.com/store/apps/details?id=";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerRingtones;
    private RecyclerView recyclerPopularWallpapers;
    /**
     * The online request posts to MainUrl, with jsonstr and paramsnotifications passed to
     * JSONParser.PutParams to build the POST parameters.
     */
    private String MainUrl = "http://ringtones.example/webservice/webservice.php";
    private String jsonstr = "json";
    private String paramsnotifications = "{\"name\":\"sur_notifications\"}";
    private int mPage;
    /**
     * Single preview player shared by all rows; onItemClick resets it before each new source and
     * onDestroy releases it.
     */
    MediaPlayer player = new MediaPlayer();
    public FavoriteNotification_Fragment() {
    }

    /**
     * Creates the fragment only on the first call, storing page and title under someInt and
     * someTitle; later calls skip the Bundle and return the same object.
     */
    public static FavoriteNotification_Fragment newInstance(int page, String title) {
        if (frag == null) {
            frag = new FavoriteNotification_Fragment();
            Bundle args = new Bundle();
            args.putInt("someInt", page);
            args.putString("someTitle", title);
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favoritenotification, container, false);
        AdsUtils.loadStartAppInterstitialAds(getContext());
        databaseHelper = new DatabaseHelper(getContext());
        try {
            // A failure here is only logged, and view setup carries on.
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The instance is reused by newInstance, and the response handler appends without
        // clearing, so a rebuilt view would otherwise add rows on top of the previous ones.
        isExpanded.clear();
        RingtoneList.clear();
        isFavorite.clear();
        fileExists.clear();
        FileInitializations();
        Initializations(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The end timer is cancelled before release, so a pending MyTimerTask does not call stop
        // on the released player later.
        if (player != null) {
            player.stop();
            player.reset();
            stopHandler();
            player.release();
        }
    }

    private void FileInitializations() {
        applicationName = getResources().getString(R.string.app_name);
    }

    private void Initializations(View rootview) {
        recyclerview = rootview.findViewById(R.id.recyclerview_FavNotification);
        rl = rootview.findViewById(R.id.rl);
        RelMAin = rootview.findViewById(R.id.RelMAin);
        TempLinear = rootview.findViewById(R.id.TempLinear);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        listener = FavoriteNotification_Fragment.this;
        // The data source is chosen once per view: online data when Utils reports a network, else
        // the scan of saved files.
        if (Utils.isNetworkAvailable(getContext()))
            InternetInit();
        else
            new loadCursordata().execute();

    }

    /**
     * Starts the online load, showing a non-cancellable progress dialog while the request is in
     * flight; ResponseNotificationHandler fills the list and dismisses the dialog.
     */
    private void InternetInit() {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
                // When a dialog is already held, the call only dismisses it and sends no request;
                // a request goes out only when pd is null.
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                } else {
                    pd = new ProgressDialog(getContext());
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("please wait!!");
                    pd.show();
                    pd.setProgress(0);
                    final Handler handler = new Handler();
                    // The request is built inside a Runnable posted with zero delay, so it leaves
                    // from the main thread's queue after the dialog is on screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AsyncHttpClient httpClient = new AsyncHttpClient();
                            // 60000 ms, so the request gives up after 60 seconds and onFailure
                            // runs.
                            httpClient.setTimeout(60000);
                            URL url = null;
                            try {
                                url = new URL(MainUrl);
                                httpClient.post(FavoriteNotification_Fragment.this.getContext(), url.toString(), JSONParser.PutParams(jsonstr, paramsnotifications),new ResponseNotificationHandler());
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }
            } else {
                Toast.makeText(getContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats a duration as [h:]m:ss. Example: 65000 ms gives hours 0, minutes 1, seconds 5, so
     * "1:05"; 3725000 ms gives 1 hour, 2 minutes, 5 seconds, so "1:2:05", because minutes are
     * never zero-padded.
     */
    private String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Only seconds get a leading zero, so 5 seconds reads as "05".
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;


        return finalTimerString;
    }

    /**
     * Returns the asset names under the given directory, or an empty array when listing throws.
     */
    private String[] listFiles(String _assetDirectory) {
        AssetManager assetManager = getResources().getAssets();

        String[] files = new String[0];

        try {
            files = assetManager.list(_assetDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (files != null) {
            for (String file : files) {
            }
        }
        return files;
    }

    public static String[] getAllFilesInAssetByExtension(Context context, String path, String extension) {
        try {
            String[] allFiles = context.getAssets().list(path);
            // A null, empty or whitespace-only extension skips filtering and returns every name in
            // the folder.
            if (!StringUtils.isEmpty(extension) && !StringUtils.isBlank(extension)) {
                List<String> files = new ArrayList<>();
                for (String file : allFiles) {
                    if (file.endsWith(extension)) {
                        files.add(file);
                    }
                }
                allFiles = files.toArray(new String[files.size()]);
            }
            return allFiles;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers get null when listing fails, unlike listFiles, which gives an empty array.
        return null;
    }


    @Override
    public void onItemClick(final int position, View v, String type, boolean isSelect) {
        pos = position;
        switch (v.getId()) {
            case R.id.NotiFavFavorite_Iv:
                // Unfavouriting deletes the database entry and drops the row; if the name is not
                // in the favourites table, nothing is removed.
                if (databaseHelper.checkIfNotificationExistInFavourite(RingtoneList.get(position).getListNames())) {
                    databaseHelper.DeleteFavNotification(RingtoneList.get(position).getListNames());
                    RingtoneList.remove(position);
                }
                // The refresh and the list/empty-layout switch run in either case, so the screen
                // shows TempLinear as soon as the last favourite is removed.
                adapter.notifyDataSetChanged();
                if (RingtoneList.size() > 0) {
                    TempLinear.setVisibility(View.GONE);
                    RelMAin.setVisibility(View.VISIBLE);
                } else {
                    TempLinear.setVisibility(View.VISIBLE);
                    RelMAin.setVisibility(View.GONE);
                }


                break;
            case R.id.NotiFavPause_Iv:

                // Stopping and resetting returns the player to idle, and cancelling the timer
                // keeps MyTimerTask from firing for a clip that is no longer playing.
                player.stop();
                player.reset();
                RingtoneList.get(position).setIsplaying(false);
                stopHandler();
                adapter.notifyDataSetChanged();
                break;
            case R.id.NotiRelmain:
                // Tab index, scroll position and the list are kept in Utils statics; both online
                // and saved-file loading later scroll back to FavoriteNotificationScrollPos.
                Utils.FavoriteTab = 2;
                Utils.FavoriteNotificationScrollPos = position;
                Utils.tempNotification = RingtoneList;
                Intent intent = new Intent(getContext(), PlayNotification_Activity.class);
                intent.putExtra("path", "" + RingtoneList.get(position).getPath());
                intent.putExtra("title", "" + RingtoneList.get(position).getListNames());
                intent.putExtra("position", position);
                intent.putExtra("frag", "favorites");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                // Shows an interstitial once the click counter reaches the configured count, then
                // resets it; with a count of "3" and a counter starting at 0, clicks one to three
                // raise it to 3 and the fourth shows the ad.
                if (Utils.FavNotiClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.FavNotiClick = 0;
                    showAd();
                } else
                    Utils.FavNotiClick++;
                // The host activity is finished after the player screen is started.
                getActivity().finish();
                break;
            case R.id.NotiFavPlay_Iv:
                try {
                    // Reset first because setDataSource is only valid on an idle player; prepare
                    // is synchronous, so loading the source blocks the UI thread here.
                    player.reset();
                    player.setDataSource(RingtoneList.get(position).getPath());
                    RingtoneList.get(position).setIsplaying(true);
                    player.prepare();

                    // Every row is cleared and then only this one is marked, so at most one row
                    // shows as playing.
                    for (int i = 0; i < RingtoneList.size(); i++) {
                        RingtoneList.get(i).setIsplaying(false);
                    }
                    RingtoneList.get(position).setIsplaying(true);
                    adapter.notifyDataSetChanged();

                } catch (IOException e) {
                    // On failure the break skips start and SetHandler, so no end timer is
                    // scheduled for a clip that never started.
                    e.printStackTrace();
                    break;
                }
                player.setVolume(1f, 1f);
                player.start();
                SetHandler();
                break;

        }
    }

    /**
     * Replaces any pending end timer with a one-shot task after getDuration() milliseconds; a 3200
     * ms clip schedules MyTimerTask 3.2 seconds after start. A cancelled Timer cannot be reused,
     * so a new one is created each time.
     */
    public void SetHandler() {

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, player.getDuration());
    }


    /**
     * Nulling the field marks that no timer is pending, so SetHandler and repeat calls skip the
     * cancel.
     */
    private void stopHandler() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Position of the last row clicked, stored at the start of onItemClick.
     */
    int pos;

    @Override
    public void onPause() {
        // Leaving the page stops any preview and clears every playing flag, so the rows show no
        // playing state on return.
        if (player != null) {
            player.stop();
            player.reset();
            for (int i = 0; i < RingtoneList.size(); i++) {
                RingtoneList.get(i).setIsplaying(false);
            }
            stopHandler();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * Runs on the Timer's own thread, so stopping the player and refreshing the adapter are posted
     * to the UI thread through the activity.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    player.stop();
                    player.reset();
                    for (int i = 0; i < RingtoneList.size(); i++) {
                        RingtoneList.get(i).setIsplaying(false);
                    }
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }

    private void showAd() {
        AdsUtils.showStartAppInterstitial(getContext());
    }


    @SuppressWarnings("deprecation")
    private class LoadFiles extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is created when the task object is built, using the activity attached at that
         * moment.
         */
        ProgressDialog asyncDialog = new ProgressDialog(getActivity());
        int count;

        @Override
        protected void onPreExecute() {
            // set message of the dialog
            asyncDialog.setMessage("Loading...");
            // show dialog
            asyncDialog.show();
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            RingtoneList.clear();
            // notifications[i] and filenames[i] are paired by index, so this relies on both
            // listings giving the same names in the same order, which holds when every file in the
            // folder ends in .mp3.
            String[] notifications = getAllFilesInAssetByExtension(getContext(), "notifications", ".mp3");
            String[] filenames = listFiles("notifications");
            for (int i = 0; i < notifications.length; i++) {
                final RingTones ringTones = new RingTones();
                ringTones.setPath(notifications[i]);
                ringTones.setListNames(filenames[i]);
                // If opening or preparing the asset throws, duration stays 0 and the row shows
                // "0:00".
                int duration = 0;
                MediaPlayer player = new MediaPlayer();
                try {
                    // Duration is measured by preparing a throwaway MediaPlayer on the asset's
                    // file descriptor, and it is released in the same pass so no player outlives
                    // the loop.
                    AssetFileDescriptor afd = getContext().getAssets().openFd("notifications/" + filenames[i]);
                    player.reset();
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.prepare();
                    duration = player.getDuration();
                    player.stop();
                    player.reset();
                    player.release();

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                ringTones.setLength(milliSecondsToTimer(duration));
                ringTones.setIsplaying(false);
                isExpanded.add(true);
                // Only favourite notifications are added to the list
                if (databaseHelper.checkIfNotificationExistInFavourite(filenames[i])) {
                    RingtoneList.add(ringTones);
                    isFavorite.add(false);

                    // fileExists records whether a copy named after the row plus .mp3 lies
                    // directly under the app folder on external storage.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/" + ringTones.getListNames() + ".mp3");
                    if (file.exists()) {
                        fileExists.add(true);

                    } else {
                        fileExists.add(false);
                    }
                }

            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread: dismisses the dialog, then shows the list, or the TempLinear
            // empty layout when no favourite was found. An existing adapter is reattached rather
            // than rebuilt, since it already holds these same list objects.
            asyncDialog.dismiss();
            super.onPostExecute(result);
            if (RingtoneList.size() > 0) {
                TempLinear.setVisibility(View.GONE);
                RelMAin.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new FavNotification_Adapter(getContext(), recyclerview, RingtoneList, fileExists, isExpanded, isFavorite);
                    adapter.setonRecycleViewItemClickListnerFiles(listener);
                    recyclerview.setAdapter(adapter);
                } else
                    recyclerview.setAdapter(adapter);
            } else {
                TempLinear.setVisibility(View.VISIBLE);
                RelMAin.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Offline loader: scans the app's Notifications folder on external storage for favourite mp3
     * files and shows them sorted by name.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Folder is <external storage>/<app name>/Notifications, the same folder
            // ResponseNotificationHandler checks for saved copies.
            String FolderPathCard = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/Notifications";
            RingtoneList.clear();
            Boolean isSuccess = true;

            File file = new File(FolderPathCard);
            // null when the folder is missing or cannot be listed.
            String[] list = file.list();
            if (list != null) {
                for (String s : list) {
                    File childfile = new File(file.getPath() + "/" + s);
                    // The test is on the name ending in mp3, with no dot required.
                    if (childfile.getName().endsWith("mp3")) {
                        final RingTones ringTones = new RingTones();
                        ringTones.setPath(childfile.getPath());
                        ringTones.setListNames(childfile.getName());

                        // Notifications saved in local storage that are marked as favourite
                        String totalName = ringTones.getListNames().replace(".mp3", "");
                        if (databaseHelper.checkIfNotificationExistInFavourite(totalName)) {

                            Uri uri = Uri.fromFile(childfile);
                            ringTones.setLength(Utils.lengthOf(getContext(), uri));
                            ringTones.setIsplaying(false);

                            isExpanded.add(true);
                            isFavorite.add(false);
                            // savedfile points to the same path as childfile, which was just
                            // listed, so this is true unless the file is removed in between.
                            File savedfile = new File(file.getPath() + "/" + ringTones.getListNames());
                            if (savedfile.exists()) {
                                fileExists.add(true);

                            } else {
                                fileExists.add(false);
                            }

                            RingtoneList.add(ringTones);
                        }
                    }

                }
                // Case-insensitive name order, so apple.mp3 comes before Bell.mp3.
                Collections.sort(RingtoneList, new Comparator<RingTones>() {
                    public int compare(RingTones v1, RingTones v2) {
                        return v1.getListNames().compareToIgnoreCase(v2.getListNames());
                    }
                });

            }

            return isSuccess;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came

            if (RingtoneList.size() > 0) {

                TempLinear.setVisibility(View.GONE);
                RelMAin.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new FavNotification_Adapter(getContext(), recyclerview, RingtoneList, fileExists, isExpanded, isFavorite);
                    adapter.setonRecycleViewItemClickListnerFiles(listener);
                    recyclerview.setAdapter(adapter);
                } else
                    recyclerview.setAdapter(adapter);
                // Restores the row position saved in onItemClick when a row was opened.
                recyclerview.scrollToPosition(Utils.FavoriteNotificationScrollPos);

            } else {
                TempLinear.setVisibility(View.VISIBLE);
                RelMAin.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Callback for the online request; it runs after the page may have been closed, which is why
     * onSuccess and onFailure check getContext first.
     */
    private class   ResponseNotificationHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            if (content != null) {
                try {
                    if (content.length() > 0) {
                        JSONObject obj = null;
                        obj = new JSONObject(content);
                        JSONArray array = null;
                        array = obj.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject finalJson = array.getJSONObject(i);
                            String namerings = finalJson.getString("ring_name");
                            String thbupath = finalJson.getString("ring_file_thumb_path");
                            // Spaces in the server path are percent-encoded so the stored path is
                            // a well-formed URL.
                            thbupath = thbupath.replace(" ", "%20");
                            RingTones ringTones = new RingTones();
                            ringTones.setPath(thbupath);
                            ringTones.setListNames(namerings);

                            // Only names found in the favourites table are kept, and their
                            // ring_duration string is shown as sent, without reformatting.
                            if (databaseHelper.checkIfNotificationExistInFavourite(ringTones.getListNames())) {
                                ringTones.setLength(finalJson.getString("ring_duration"));
                                ringTones.setIsplaying(false);
                                RingtoneList.add(ringTones);
                                isExpanded.add(true);
                                isFavorite.add(false);

                                // Looks for a saved copy in the same Notifications folder that
                                // loadCursordata scans, named after the row plus .mp3.
                                File file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Notifications/" + ringTones.getListNames() + ".mp3");
                                if (file.exists()) {
                                    fileExists.add(true);

                                } else {
                                    fileExists.add(false);
                                }
                            }

                        }
                        if (RingtoneList.size() > 0) {
                            TempLinear.setVisibility(View.GONE);
                            RelMAin.setVisibility(View.VISIBLE);
                            if (adapter == null) {
                                adapter = new FavNotification_Adapter(getContext(), recyclerview, RingtoneList, fileExists, isExpanded, isFavorite);
                                adapter.setonRecycleViewItemClickListnerFiles(listener);
                                recyclerview.setAdapter(adapter);
                            } else
                                recyclerview.setAdapter(adapter);
                            recyclerview.scrollToPosition(Utils.FavoriteNotificationScrollPos);
                        } else {
                            TempLinear.setVisibility(View.VISIBLE);
                            RelMAin.setVisibility(View.GONE);

                        }
                        if (pd != null) pd.dismiss();
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing key such as result or ring_name lands here; rows
                    // appended before the error stay in RingtoneList but no adapter is set in this
                    // pass.
                    e.printStackTrace();
                    if (pd != null) pd.dismiss();
                    Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after either success or failure; clearing pd lets the next InternetInit build a
            // fresh dialog and send a request instead of only dismissing the old one.
            super.onFinish();
            if (pd != null) pd.dismiss();
            pd = null;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The toast is skipped when the page has already been closed, since there is no
            // context to show it in.
            super.onFailure(error, content);
            if (pd != null) pd.dismiss(); // the rebuilt page sent no request of its own and left pd null
            if (getContext() != null)
                Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}

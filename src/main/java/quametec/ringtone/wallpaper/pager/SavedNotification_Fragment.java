/*
 * Lists the MP3 files saved in the app's Notifications folder on external storage as one page of
 * the saved-items pager, and lets the user play, delete or open each one. On view creation the
 * loadCursordata task scans the folder off the main thread, sorts the entries by name and hands
 * RingtoneList to SavedRingtone_Adapter, which reports row taps back through onItemClick. One
 * MediaPlayer serves all rows, and starting a clip arms a Timer for the clip's duration. Pausing,
 * leaving the page, the timer firing, or deleting the playing clip stops the player and clears the
 * playing flags.
 */
package quametec.ringtone.wallpaper.pager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import quametec.ringtone.wallpaper.PlayNotification_Activity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.adapter.SavedRingtone_Adapter;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.utils.Utils;

public class SavedNotification_Fragment extends Fragment implements RecyclerViewItemClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    private static final String Type_All = "All", Type_Ringtone = "Ring", Type_NOTIFICATION = "Notification", Type_ALARM = "Alarm";
    /**
     * Holds the instance handed out by newInstance; being static, it outlives the view and is
     * returned by every later call.
     */
    public static SavedNotification_Fragment frag;
    RecyclerViewItemClickListener listener;
    File mGalleryFolder;
    private int mPage;
    String FOLDER_NAME;
    private RelativeLayout rl;
    RecyclerView recyclerview;
    private RelativeLayout RelMAin;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rebuilt by each load task; each row's playing flag drives the play or pause state the
     * adapter shows.
     */
    private ArrayList<RingTones> RingtoneList = new ArrayList<>();
    MyTimerTask myTimerTask;
    private PopupWindow pwindow;
    private RecyclerView recyclerPopularWallpapers;
    private RecyclerView recyclerRingtones;
    Timer timer;
    Handler handler = null;
    private SavedRingtone_Adapter adapter;
    /**
     * One true is appended per MP3 found, and the list is passed to the adapter alongside
     * RingtoneList.
     */
    private List<Boolean> isExpanded = new ArrayList<>();
    private List<Boolean> isFavorite = new ArrayList<>();
    private DatabaseHelper databaseHelper;
    LinearLayout TempLinear;
    String applicationName;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    /**
     * Row index of the last tap handled by onItemClick.
     */
    int pos;
    /**
     * Shared by all rows: each play resets it and loads a new source, so only one clip sounds at a
     * time; it is released in onDestroy.
     */
    MediaPlayer player = new MediaPlayer();

    public SavedNotification_Fragment() {
        // Required empty public constructor
    }

    /**
     * Only the first call builds the fragment and stores its arguments; later calls return that
     * same object and ignore page and title.
     */
    public static SavedNotification_Fragment newInstance(int page, String title) {
        if (frag == null) {
            frag = new SavedNotification_Fragment();
            Bundle args = new Bundle();
            args.putInt("someInt", page);
            args.putString("someTitle", title);
            frag.setArguments(args);
        }
        return (frag);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_savednotification, container, false);

        AdsUtils.loadStartAppInterstitialAds(getContext());
        // CreateTables runs on every view creation; an exception from it is only printed, so the
        // list still loads.
        databaseHelper = new DatabaseHelper(getContext());
        try {
            databaseHelper.CreateTables();

        } catch (Exception e) {
            e.printStackTrace();
        }

        FileInitializations();
        Initializations(v);

        return v;
    }

    private void FileInitializations() {
        applicationName = getResources().getString(R.string.app_name);
    }

    private void Initializations(View v) {
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview_SavedNotification);
        rl = (RelativeLayout) v.findViewById(R.id.rl);
        RelMAin = (RelativeLayout) v.findViewById(R.id.RelMAin);
        TempLinear = (LinearLayout) v.findViewById(R.id.TempLinear);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listener = this;
        // The folder scan runs on a background thread; its result reaches the views only in
        // onPostExecute.
        new loadCursordata().execute();
    }

    /**
     * Scans the folder in doInBackground and binds the result in onPostExecute, which runs on the
     * main thread.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Only the "Notifications" folder is scanned, under a folder named after the app at
            // the external storage root. If that folder is missing or cannot be listed, the list
            // stays empty and onPostExecute shows TempLinear.
            String filepath = String.valueOf(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + "Notifications");

            // A fresh list replaces the old one, so a repeated load does not duplicate rows.
            RingtoneList = new ArrayList<>();
            File filename = new File(filepath);
            // list() returns null when the path is not a readable directory; that case skips
            // straight to returning true with an empty list.
            String[] list = filename.list();
            if (list != null) {

                for (String file : list) {
                    File f = new File(filename.getPath() + "/" + file);
                    String name = f.getName();

                    // The test is case-sensitive and on the suffix only, so "a.MP3" is skipped
                    // while "x.mp3" is kept.
                    if (name.endsWith("mp3")) {
                        RingTones ringTones = new RingTones();
                        ringTones.setPath(f.getPath());
                        ringTones.setListNames(f.getName());
                        Uri uri = Uri.fromFile(f);
                        // The duration metadata is in milliseconds. A file without it is listed
                        // as 0:00.
                        ringTones.setLength(Utils.lengthOf(getContext(), uri));

                        ringTones.setIsplaying(false);

                        isExpanded.add(true);
                        RingtoneList.add(ringTones);
                    }
                }

                // Sorting ignores case, so "alarm.mp3" comes before "Bell.mp3" even though 'B'
                // sorts before 'a' in plain string order.
                Collections.sort(RingtoneList, new Comparator<RingTones>() {
                    @Override
                    public int compare(RingTones contact1, RingTones contact2) {
                        return contact1.getListNames().compareToIgnoreCase(contact2.getListNames());
                    }
                });

            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            if (RingtoneList.size() > 0) {
                recyclerview.setVisibility(View.VISIBLE);
                TempLinear.setVisibility(View.GONE);
                adapter = new SavedRingtone_Adapter(getContext(), recyclerview, RingtoneList, isExpanded);
                adapter.setonRecycleViewItemClickListnerFiles(SavedNotification_Fragment.this);
                recyclerview.setAdapter(adapter);
                // Returns to the row last opened from this page, which onItemClick stores before
                // starting PlayNotification_Activity.
                recyclerview.scrollToPosition(Utils.SavedNotificationScrollPos);
            } else {
                recyclerview.setVisibility(View.GONE);
                TempLinear.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and reset end playback, and the timer is cancelled before release so no pending
        // end-of-clip task runs afterwards.
        if (player != null) {
            player.stop();
            player.reset();
            stopHandler();
            player.release();
        }
    }

    @Override
    public void onItemClick(int position, View view, String type, boolean isCheck) {
        pos = position;
        switch (view.getId()) {


            case R.id.Delete_Iv:
                // Nothing happens if the file is already gone; otherwise a Yes/No dialog decides
                // whether to delete it.
                final File fdelete = new File(RingtoneList.get(position).getPath());
                if (fdelete.exists()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The list and the media database are updated only when the
                                    // file delete succeeds; on failure the dialog just closes with
                                    // no message.
                                    if (fdelete.delete()) {
                                        deleteFileFromMediaStore(getContext().getContentResolver(), fdelete);
                                        // If the deleted clip was playing, playback and its end
                                        // timer are stopped before the row disappears.
                                        if (RingtoneList.get(position).isIsplaying()) {
                                            player.stop();
                                            player.reset();
                                            RingtoneList.get(position).setIsplaying(false);
                                            stopHandler();

                                        }
                                        // position is read when Yes is pressed, so it indexes the
                                        // list as it stands at that moment.
                                        RingtoneList.remove(position);
                                        adapter.notifyDataSetChanged();
                                        // With rows left the list container stays shown; with zero
                                        // rows the empty-state view TempLinear replaces it.
                                        if (RingtoneList.size() > 0) {
                                            TempLinear.setVisibility(View.GONE);
                                            RelMAin.setVisibility(View.VISIBLE);
                                        } else {
                                            TempLinear.setVisibility(View.VISIBLE);
                                            RelMAin.setVisibility(View.GONE);

                                        }

                                        Toast.makeText(getContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();


                                    }
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked

                                    break;
                            }

                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Delete this Ringtone from Your Folder?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
                break;

            case R.id.Play_Iv:

                try {

                    // reset returns the player to idle so a new source can be set even while a
                    // clip plays; prepare is synchronous and blocks the main thread until the file
                    // is ready.
                    player.reset();
                    player.setDataSource(getContext(), Uri.fromFile(new File(RingtoneList.get(position).getPath())));
                    player.prepare();
                    // Clears every row before marking the tapped one, so at most one row shows as
                    // playing.
                    for (int i = 0; i < RingtoneList.size(); i++) {
                        RingtoneList.get(i).setIsplaying(false);
                    }
                    RingtoneList.get(position).setIsplaying(true);
                    adapter.notifyDataSetChanged();


                } catch (IOException e) {
                    e.printStackTrace();
                    // A file that cannot be opened skips start and the timer; the playing flags
                    // are untouched because the exception comes before they change.
                    break;
                }
                player.setVolume(1f, 1f);
                player.start();
                // Arms the end-of-clip timer after start, using the duration known once prepare
                // has run.
                SetHandler();
                break;

            case R.id.Pause_Iv:
                player.stop();
                player.reset();
                RingtoneList.get(position).setIsplaying(false);
                stopHandler();
                adapter.notifyDataSetChanged();

                break;

            case R.id.Relmain:
                Utils.SavedTab = 2;
                // These statics let the next screen see the list and let onPostExecute scroll back
                // to this row on a later load.
                Utils.SavedNotificationScrollPos = position;
                Utils.tempNotification=RingtoneList;

                Intent intent = new Intent(getContext(), PlayNotification_Activity.class);
                intent.putExtra("path", "" + RingtoneList.get(position).getPath());
                intent.putExtra("title", "" + RingtoneList.get(position).getListNames());
                intent.putExtra("position", position);
                intent.putExtra("frag", "saved");

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                // Shows an interstitial on every (N+1)th open: with a count of "3" and the counter
                // starting at 0, taps one to three raise it to 3 and the fourth tap resets it to 0
                // and shows the ad. Integer.parseInt throws if the count is not a number.
                if (Utils.savedNotiClick == Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.savedNotiClick = 0;
                    showAd();
                } else {
                    Utils.savedNotiClick++;
                }
                // Closes the host activity once the new screen has been started.
                getActivity().finish();
                break;

        }
    }

    /**
     * Removes the media database rows that point at the deleted file so it no longer shows in
     * media listings. It matches the DATA column against the canonical path first; only if that
     * removes nothing and the absolute path differs, as through a symbolic link, does it retry
     * with the absolute path.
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
     * Replaces any pending timer with one that fires once after getDuration milliseconds; for a
     * 4200 ms clip, MyTimerTask runs 4.2 s after start.
     */
    public void SetHandler() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, player.getDuration());
    }

    /**
     * Cancelling drops the pending task, and nulling the field marks that no timer is live.
     */
    private void stopHandler() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void onPause() {
        // Leaving the page silences playback and clears all flags; the adapter is refreshed only
        // if the load task has already created it.
        if (player != null) {
            player.stop();
            player.reset();
            for (int i = 0; i < RingtoneList.size(); i++) {
                RingtoneList.get(i).setIsplaying(false);
            }
            stopHandler();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onPause();

    }

    /**
     * Runs on the Timer's own thread, so it posts the reset to the UI thread before touching the
     * player and adapter.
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
}

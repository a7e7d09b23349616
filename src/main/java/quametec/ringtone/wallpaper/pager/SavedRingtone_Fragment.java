/*
 * Lists the saved ringtone files from the app's music folder and lets the user preview, open or
 * delete each one. onCreateView prepares the database tables and finds the views, then a
 * background task scans the folder, sorts the files by name and, back on the UI thread, binds them
 * to the adapter with this fragment as its click listener. Row clicks come back through
 * onItemClick, which drives the single MediaPlayer built in the constructor and keeps each row's
 * playing flag in step with it. A Timer set to the clip's length, along with onPause and
 * onDestroy, stops playback and clears the flags so no row stays marked as playing.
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

import quametec.ringtone.wallpaper.PlayRingtone_Activity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.adapter.SavedRingtone_Adapter;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Lists the ".mp3" files the player saved under Music/<app name>/Ringtones. Each row can be
 * previewed, opened in the player screen or deleted from disk. Only one MediaPlayer is used, and at
 * most one row is flagged as playing at a time.
 */
public class SavedRingtone_Fragment extends Fragment implements RecyclerViewItemClickListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    private static final String Type_Ringtone = "Ring";
    private static final String Type_NOTIFICATION = "Notification";
    private static final String Type_ALARM = "Alarm";
    private static final String Type_All = "All";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared instance that newInstance hands out once it has been created.
     */
    public static SavedRingtone_Fragment frag;
    String FOLDER_NAME;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    LinearLayout TempLinear;
    String applicationName;
    File mGalleryFolder;
    private int mPage;
    private DatabaseHelper databaseHelper;
    /**
     * Replaced with a new list by the background task each time the page loads; every click
     * handler indexes into it by adapter position.
     */
    private ArrayList<RingTones> RingtoneList = new ArrayList<>();
    private RecyclerView recyclerPopularWallpapers;
    private RecyclerView recyclerRingtones;
    private SavedRingtone_Adapter adapter;
    private RelativeLayout rl, RelMAin;
    private PopupWindow pwindow;
    RecyclerView recyclerview;
    RecyclerViewItemClickListener listener;
    MyTimerTask myTimerTask;
    Timer timer;
    Handler handler = null;
    MediaPlayer player;
    int pos;
    /**
     * Gets one true entry per listed file and is passed to the adapter together with the list.
     */
    private List<Boolean> isExpanded = new ArrayList<>();
    private List<Boolean> isFavorite = new ArrayList<>();

    public SavedRingtone_Fragment() {
        // One player serves every row, and each preview resets it before loading a new file, so
        // starting another row stops the clip that was playing.
        player = new MediaPlayer();
    }

    /**
     * Only the first call creates the instance and stores its arguments; later calls return that
     * object, and the page and title they pass are dropped.
     */
    public static SavedRingtone_Fragment newInstance(int page, String title) {
        if (frag == null) {
            frag = new SavedRingtone_Fragment();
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
        View v = inflater.inflate(R.layout.fragment_savedringtone, container, false);


        // Errors from CreateTables are printed and ignored, so the page still shows its list when
        // table setup fails.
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
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview_SavedRingtone);

        rl = v.findViewById(R.id.rl);
        RelMAin = v.findViewById(R.id.RelMAin);
        TempLinear = (LinearLayout) v.findViewById(R.id.TempLinear);

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        listener = SavedRingtone_Fragment.this;

        // The adapter stays null until this task finishes, which is why onPause checks it before
        // notifying.
        new loadCursordata().execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and then resetting returns the player to the idle state. Cancelling the timer
        // keeps its end-of-clip task from firing after the fragment is gone, and the player's
        // resources are released. The drawer clears the shared instance before it builds a
        // section again, so a destroyed page is not handed out again.
        if (player != null) {
            player.stop();
            player.reset();
            stopHandler();
            player.release();
        }
    }

    @Override
    public void onItemClick(final int position, View view, String type, boolean isfrompause) {
        pos = position;
        switch (view.getId()) {

            case R.id.Relmain:
                // SavedTab and the scroll position are kept in Utils, and onPostExecute reads the
                // position back to scroll to this row when the list is rebuilt. tempRingtone
                // receives this same list object.
                Utils.SavedTab = 1;
                Utils.SavedRingtoneScrollpos = position;
                Utils.tempRingtone = RingtoneList;
                Intent intnt = new Intent(getContext(), PlayRingtone_Activity.class);
                intnt.putExtra("path", "" + RingtoneList.get(position).getPath());
                intnt.putExtra("title", "" + RingtoneList.get(position).getListNames());
                intnt.putExtra("position", position);
                intnt.putExtra("frag", "saved");
                intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intnt);

                // Counts taps and resets the counter once it reaches the threshold. For example,
                // with a threshold of "3", taps raise it to 1, 2 and 3, and the next tap sets it
                // back to 0. A non-numeric threshold makes parseInt throw.
                if (Utils.savedRingClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.savedRingClick = 0;
                } else {
                    Utils.savedRingClick = Utils.savedRingClick + 1;
                }
                // The host activity is closed once the player screen has been started.
                getActivity().finish();
                break;
            case R.id.Play_Iv:
                try {
                    // setDataSource is only allowed on an idle MediaPlayer, so reset must come
                    // first, including after a previous preview.
                    player.reset();
                    player.setDataSource(getContext(), Uri.fromFile(new File(RingtoneList.get(position).getPath())));
                    player.prepare();
                    // Flags are changed only after prepare succeeds. On an IOException the break
                    // skips start and leaves the rows as they were.
                    for (int i = 0; i < RingtoneList.size(); i++) {
                        RingtoneList.get(i).setIsplaying(false);
                    }
                    RingtoneList.get(position).setIsplaying(true);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }

                player.setVolume(1.0F, 1.0F);
                player.start();

                // Schedules the automatic stop for when this clip's duration runs out.
                SetHandler();
                break;
            case R.id.Pause_Iv:
                // Stopping and resetting returns the player to idle so the next preview can load a
                // file.
                player.stop();
                player.reset();
                RingtoneList.get(position).setIsplaying(false);
                stopHandler();
                adapter.notifyDataSetChanged();
                break;

            case R.id.Delete_Iv:
                // When the file is already gone, no dialog is shown and the row stays.
                File fdelete = new File(RingtoneList.get(position).getPath());
                if (fdelete.exists()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:

                                    // The list and the media store are updated only when the file
                                    // is really removed from disk.
                                    if (fdelete.delete()) {
                                        deleteFileFromMediaStore(getContext().getContentResolver(), fdelete);

                                        // The player is stopped only when the deleted row is the
                                        // one currently previewing.
                                        if (RingtoneList.get(position).isIsplaying()) {
                                            player.stop();
                                            player.reset();
                                            RingtoneList.get(position).setIsplaying(false);
                                            stopHandler();
                                        }
                                        // Removing the row shifts every later row up by one.
                                        // position is the index captured when the dialog was
                                        // opened.
                                        RingtoneList.remove(position);
                                        adapter.notifyDataSetChanged();

                                        // With the last file deleted, the empty-state layout
                                        // replaces the list.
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
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Delete this Ringtone from Your Folder?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Deletes the media store rows whose DATA column equals the file's path, so the removed file
     * stops appearing in media queries. getCanonicalPath resolves "." and ".." parts and symbolic
     * links, for example "/a/b/../c.mp3" becomes "/a/c.mp3". If it throws, the absolute path is
     * used instead.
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
            // Retry with the absolute path when the media store holds the non-canonical one
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Cancels any pending end-of-clip timer and schedules a new task after getDuration()
     * milliseconds. A 30000 ms clip is therefore stopped and reset 30 seconds after it starts.
     */
    public void SetHandler() {

        if (timer != null)
            timer.cancel();

        // A cancelled Timer cannot schedule further tasks, so each preview needs a new one.
        timer = new Timer();
        myTimerTask = new MyTimerTask();

        timer.schedule(myTimerTask, player.getDuration());
    }

    /**
     * Nulling the field lets later calls to this method and to SetHandler skip the cancel safely.
     */
    private void stopHandler() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        // Leaving the page stops any preview and clears every playing flag, so no row shows as
        // playing on return.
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
     * Timer tasks run on the timer's own thread, so the player and adapter changes are posted to
     * the UI thread, where views may be updated.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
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

    /**
     * Scans the folder off the main thread and updates the views in onPostExecute, which runs on
     * the UI thread.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;

        @Override
        protected Boolean doInBackground(Void... params) {

            // Files are read from Music/<app name>/Ringtones, where the player's Save writes them.
            String ringtonelocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/" + getResources().getString(R.string.app_name) + "/Ringtones";

            RingtoneList = new ArrayList<>();
            File file = new File(ringtonelocation);
            // null when the folder is missing or cannot be listed.
            String[] names = file.list();
            if (names != null) {
                for (String str : names) {
                    File childfile = new File(file.getPath() + "/" + str);
                    // The suffix check is case-sensitive. "Song.mp3" is listed, while "Song.MP3"
                    // and "a.wav" are skipped.
                    if (childfile.getName().endsWith("mp3")) {
                        RingTones ringTones = new RingTones();

                        ringTones.setPath(childfile.getPath());
                        ringTones.setListNames(childfile.getName());
                        Uri uri = Uri.fromFile(childfile);
                        // METADATA_KEY_DURATION is a string of milliseconds, for example "30000";
                        // a file without it is listed as 0:00.
                        ringTones.setLength(Utils.lengthOf(getContext(), uri));
                        ringTones.setIsplaying(false);
                        isExpanded.add(true);
                        RingtoneList.add(ringTones);
                    }
                }

                // Sorting ignores case, so "Alpha.mp3" comes before "beta.mp3".
                Collections.sort(RingtoneList, new Comparator<RingTones>() {
                    @Override
                    public int compare(RingTones dataModel, RingTones dataModel2) {
                        return dataModel.getListNames().compareToIgnoreCase(dataModel2.getListNames());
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
                // The adapter is built only when files exist, and it gets this fragment as its row
                // click listener.
                adapter = new SavedRingtone_Adapter(getContext(), recyclerview,
                        RingtoneList, isExpanded);
                adapter.setonRecycleViewItemClickListnerFiles(SavedRingtone_Fragment.this);
                recyclerview.setAdapter(adapter);
                recyclerview.scrollToPosition(Utils.SavedRingtoneScrollpos);
            } else {
                recyclerview.setVisibility(View.GONE);
                TempLinear.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Fills one favourites list from one of two sources. Online, the full server ringtone list is
 * fetched and only names found in ringtone_mst are kept; offline, a background task scans the
 * saved folder for favourite mp3 files and sorts them. Both paths refill RingtoneList and
 * isFavorite in place and then call showList, which installs a new FavRingtone_Adapter or shows
 * the empty state. Taps reuse one MediaPlayer and one Timer for previews, while opening a row
 * records the tab, row and list in Utils, counts toward an interstitial ad and closes the host
 * activity.
 */
package quametec.ringtone.wallpaper.pager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import quametec.ringtone.wallpaper.PlayRingtone_Activity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.FavRingtone_Adapter;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.online.JSONParser;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Favorites › Ringtones: the ringtones whose name (without ".mp3") is in ringtone_mst, from the
 * server list when online and from the player's Music/<app name>/Ringtones otherwise. A row can be
 * previewed in place, un-liked (dropped from list and table) or opened in the player.
 */
public class FavoriteRingtone_Fragment extends Fragment implements RecyclerViewItemClickListener {

    /**
     * Created once by newInstance and kept for the process, so the lists, player and timer outlive
     * each rebuilt view.
     */
    public static FavoriteRingtone_Fragment frag;
    private String MainUrl = "http://ringtones.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * The same request as the Ringtones screen; the favourite filter is applied to the response
     * here.
     */
    private String paramsringtones = "{\"name\":\"sur_ringtones\"}";
    private DatabaseHelper databaseHelper;
    private ArrayList<RingTones> RingtoneList = new ArrayList<>();
    // Every entry is false: the row adapters show a filled heart for false.
    private List<Boolean> isFavorite = new ArrayList<>();
    /**
     * Null until showList first finds a favourite; an empty list later keeps the old adapter.
     */
    private FavRingtone_Adapter adapter;
    RecyclerView recyclerview;
    private RelativeLayout RelMAin;
    LinearLayout TempLinear;
    private ProgressDialog pd;
    Timer timer;
    MediaPlayer player = new MediaPlayer();

    public FavoriteRingtone_Fragment() {
    }

    public static FavoriteRingtone_Fragment newInstance(int page, String title) {
        // Only the first call builds the fragment and its arguments: newInstance(1, "Ringtones")
        // followed by newInstance(4, "x") returns the first instance, still holding 1 and
        // "Ringtones".
        if (frag == null) {
            frag = new FavoriteRingtone_Fragment();
            Bundle args = new Bundle();
            args.putInt("someInt", page);
            args.putString("someTitle", title);
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favoriteringtone, container, false);
        AdsUtils.loadStartAppInterstitialAds(getContext());
        databaseHelper = new DatabaseHelper(getContext());
        try {
            // A failure here is only logged.
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerview = rootView.findViewById(R.id.recyclerview_FavRingtone);
        RelMAin = rootView.findViewById(R.id.RelMAin);
        TempLinear = rootView.findViewById(R.id.TempLinear);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The pager can build this page's view twice; the lists are refilled by whichever load ends
        // last.
        if (Utils.isNetworkAvailable(getContext())) {
            // pd is a field, so a dialog left from an earlier build is closed before a new one
            // replaces it.
            if (pd != null)
                pd.dismiss();
            pd = new ProgressDialog(getContext());
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("please wait!!");
            pd.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // 60 000 ms, one minute.
            client.setTimeout(60 * 1000);
            client.post(getContext(), MainUrl, JSONParser.PutParams(jsonstr, paramsringtones), new ResponseRingtoneHandler());
        } else
            new loadCursordata().execute();
        return rootView;
    }

    /**
     * Shows the list, or the empty state when no favourite is left.
     */
    private void showList() {
        // When the list is empty no adapter is made, so the previous one, if any, stays attached.
        if (RingtoneList.size() > 0) {
            TempLinear.setVisibility(View.GONE);
            RelMAin.setVisibility(View.VISIBLE);
            // A new adapter is built on each call over the same list objects, so onItemClick's
            // changes appear after notifyDataSetChanged.
            adapter = new FavRingtone_Adapter(getContext(), recyclerview, RingtoneList, null, null, isFavorite);
            adapter.setonRecycleViewItemClickListnerFiles(FavoriteRingtone_Fragment.this);
            recyclerview.setAdapter(adapter);
            // FavoriteRingtoneScrollPos is the row last opened from this page.
            recyclerview.scrollToPosition(Utils.FavoriteRingtoneScrollPos);
        } else {
            TempLinear.setVisibility(View.VISIBLE);
            RelMAin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position, View v, String path, boolean isSelect) {
        switch (v.getId()) {
            case R.id.FavFavorite_Iv:
                String ringname = RingtoneList.get(position).getListNames().replace(".mp3", "");
                // Removes only when the name is still in the table; otherwise the list is just
                // redrawn.
                if (databaseHelper.checkIfRingtoneExistInFavourite(ringname)) {
                    databaseHelper.DeleteFavRingtone(ringname);
                    // Later rows move up one place, so position now points at the next row.
                    RingtoneList.remove(position);
                }
                adapter.notifyDataSetChanged();
                // showList is not called here, so the empty state is toggled directly when the
                // last favourite goes.
                if (RingtoneList.size() > 0) {
                    TempLinear.setVisibility(View.GONE);
                    RelMAin.setVisibility(View.VISIBLE);
                } else {
                    TempLinear.setVisibility(View.VISIBLE);
                    RelMAin.setVisibility(View.GONE);
                }
                break;
            case R.id.FavPlay_Iv:
                try {
                    // reset puts the player in the idle state setDataSource needs and ends any
                    // preview already running; an IOException from setDataSource or prepare leaves
                    // the flags unchanged.
                    player.reset();
                    player.setDataSource(RingtoneList.get(position).getPath());
                    player.prepare();
                    // Only the tapped row ends up marked playing.
                    for (int i = 0; i < RingtoneList.size(); i++) {
                        RingtoneList.get(i).setIsplaying(false);
                    }
                    RingtoneList.get(position).setIsplaying(true);
                    adapter.notifyDataSetChanged();
                    player.start();
                    // Called after prepare so the reset delay is the prepared clip's duration.
                    SetHandler();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.FavPause_Iv:
                // stop then reset leaves the player idle for the next Play.
                player.stop();
                player.reset();
                RingtoneList.get(position).setIsplaying(false);
                stopHandler();
                adapter.notifyDataSetChanged();
                break;
            case R.id.Relmain:
                // 1 is this page's index in FavoritePagerAdapter.
                Utils.FavoriteTab = 1;
                Utils.FavoriteRingtoneScrollPos = position;
                // Utils.tempRingtone then refers to this same list object, which later refills
                // change in place.
                Utils.tempRingtone = RingtoneList;
                Intent intent = new Intent(getContext(), PlayRingtone_Activity.class);
                intent.putExtra("path", "" + RingtoneList.get(position).getPath());
                intent.putExtra("title", "" + RingtoneList.get(position).getListNames());
                intent.putExtra("position", position);
                intent.putExtra("frag", "favorites");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Ad pacing: with StartApp_click_count "3" and FavRingClick at 0, opens one to
                // three raise the counter to 3, and the fourth shows the interstitial and resets
                // it to 0.
                if (Utils.FavRingClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.FavRingClick = 0;
                    AdsUtils.showStartAppInterstitial(getContext());
                } else
                    Utils.FavRingClick++;
                // The host activity closes after the player starts.
                getActivity().finish();
                break;
        }
    }

    /**
     * Resets the playing row once the clip's duration has passed.
     */
    private void SetHandler() {
        // Cancelling the earlier timer keeps a previous clip's reset from ending the new preview.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs on the Timer's thread after player.getDuration() milliseconds, e.g. 30 000 for a
        // 30-second clip, and posts the player and list changes to the UI thread.
        timer.schedule(new TimerTask() {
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
        }, player.getDuration());
    }

    private void stopHandler() {
        if (timer != null) {
            timer.cancel();
            // null marks that no reset is pending.
            timer = null;
        }
    }

    @Override
    public void onPause() {
        // Leaving the page stops the preview and clears all flags; adapter is null if no favourite
        // was shown yet.
        player.stop();
        player.reset();
        for (int i = 0; i < RingtoneList.size(); i++) {
            RingtoneList.get(i).setIsplaying(false);
        }
        stopHandler();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and cancels the pending reset as the fragment is destroyed.
        player.stop();
        player.reset();
        stopHandler();
    }

    /**
     * Offline: the favourite ringtones saved under Music/<app name>/Ringtones.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        /**
         * Built on the background thread and copied into RingtoneList only in onPostExecute, on
         * the UI thread, so the shown list never changes off that thread.
         */
        ArrayList<RingTones> found = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Example: with app_name "Tones" this is <public Music folder>/Tones/Ringtones.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/" + getResources().getString(R.string.app_name) + "/Ringtones");
            // null when the folder is missing or cannot be listed.
            String[] names = folder.list();
            if (names != null) {
                for (String s : names) {
                    File file = new File(folder.getPath() + "/" + s);
                    // The suffix check is "mp3" without the dot, while the table key drops ".mp3":
                    // "Bells.mp3" passes and is looked up as "Bells".
                    if (file.getName().endsWith("mp3") && databaseHelper.checkIfRingtoneExistInFavourite(file.getName().replace(".mp3", ""))) {
                        RingTones ringTones = new RingTones();
                        ringTones.setPath(file.getPath());
                        ringTones.setListNames(file.getName());
                        // The length string comes from Utils.lengthOf for the file's URI.
                        ringTones.setLength(Utils.lengthOf(getContext(), Uri.fromFile(file)));
                        ringTones.setIsplaying(false);
                        found.add(ringTones);
                    }
                }
                // Sorted case-insensitively by file name, so "alarm.mp3" comes before "Bells.mp3";
                // online results keep the server's order.
                Collections.sort(found, new Comparator<RingTones>() {
                    public int compare(RingTones v1, RingTones v2) {
                        return v1.getListNames().compareToIgnoreCase(v2.getListNames());
                    }
                });
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            // Cleared and refilled in place, since the adapter and Utils.tempRingtone may hold
            // these same list objects.
            RingtoneList.clear();
            isFavorite.clear();
            for (RingTones ringTones : found) {
                RingtoneList.add(ringTones);
                isFavorite.add(false);
            }
            // An empty folder, a missing folder or no favourite match all lead to the empty state.
            showList();
        }
    }

    private class ResponseRingtoneHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            // An empty or null body leaves the lists and screen as they were.
            if (content != null && content.length() > 0) {
                try {
                    // Each entry needs ring_name and ring_file_thumb_path, and ring_duration once
                    // it is a favourite; a missing key throws into the catch below, and showList
                    // is skipped.
                    JSONArray array = new JSONObject(content).getJSONArray("result");
                    RingtoneList.clear();
                    isFavorite.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject finalJson = array.getJSONObject(i);
                        RingTones ringTones = new RingTones();
                        ringTones.setListNames(finalJson.getString("ring_name"));
                        // Spaces become %20 so the path works as a URL: "a/My Song.mp3" becomes
                        // "a/My%20Song.mp3".
                        ringTones.setPath(finalJson.getString("ring_file_thumb_path").replace(" ", "%20"));
                        // Only entries whose name without ".mp3" is in ringtone_mst are kept, in
                        // server order.
                        if (databaseHelper.checkIfRingtoneExistInFavourite(ringTones.getListNames().replace(".mp3", ""))) {
                            ringTones.setLength(finalJson.getString("ring_duration"));
                            ringTones.setIsplaying(false);
                            RingtoneList.add(ringTones);
                            isFavorite.add(false);
                        }
                    }
                    // Called even when nothing matched, so the empty state shows.
                    showList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish follows success and failure alike, so the dialog closes either way.
            if (pd != null) pd.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // pd and the context are checked because the page may be gone when the failure
            // arrives.
            if (pd != null) pd.dismiss();
            if (getContext() != null)
                Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * onCreateView builds the screen from the layout and list id fields, opens the database and posts
 * the list request. ResponseRingtoneHandler then fills RingtoneList and isFavorite together, index
 * for index, and showList installs the adapter that onItemClick later refreshes. One MediaPlayer
 * and one Timer serve all rows: Play starts a row and schedules a reset after its duration, while
 * Pause, onPause and onDestroy stop playback and cancel that reset. Subclasses change the screen
 * only through the protected fields and methods.
 */
package quametec.ringtone.wallpaper.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import quametec.ringtone.wallpaper.PlayRingtone_Activity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.adapter.Ringtone_Adapter;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.online.JSONParser;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Ringtones screen: lists the server's ringtones. A row can be previewed in place, liked (kept in
 * ringtone_mst under its name without ".mp3") or opened in the player. NotificationFragment
 * lists notification sounds through the same screen by overriding the protected members.
 */
public class RingtoneFragment extends Fragment implements RecyclerViewItemClickListener {

    private String MainUrl = "http://ringtones.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * Passed with the key in jsonstr to JSONParser.PutParams as the request's content; a subclass
     * puts its own list name here.
     */
    protected String paramsringtones = "{\"name\":\"sur_ringtones\"}";
    /**
     * Read only in onCreateView, so a subclass must assign them in its constructor.
     */
    protected int layout = R.layout.fragment_ringtone, listId = R.id.recyclerview_Ringtone;
    protected DatabaseHelper databaseHelper;
    /**
     * Rebuilt by each successful response; entry i here and entry i of isFavorite describe the
     * same row, and openPlayer hands this same object on through Utils.
     */
    protected ArrayList<RingTones> RingtoneList = new ArrayList<>();
    // As the row adapters expect: false shows the filled heart (a favourite), true the empty one.
    protected List<Boolean> isFavorite = new ArrayList<>();
    /**
     * Null until a response with at least one entry reaches showList.
     */
    private RecyclerView.Adapter adapter;
    RecyclerView recyclerview;
    private RelativeLayout RelMAin;
    LinearLayout TempLinear;
    private ProgressDialog pd;
    Timer timer;
    /**
     * A single player serves every row, so starting one preview ends any other.
     */
    MediaPlayer player = new MediaPlayer();

    public RingtoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layout, container, false);
        AdsUtils.loadStartAppInterstitialAds(getContext());
        databaseHelper = new DatabaseHelper(getContext());
        try {
            // A failure here is only logged; the screen still loads.
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerview = rootView.findViewById(listId);
        RelMAin = rootView.findViewById(R.id.RelMAin);
        TempLinear = rootView.findViewById(R.id.TempLinear);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        InternetInit();
        return rootView;
    }

    private void InternetInit() {
        // Offline, no request is sent and the lists stay empty.
        if (Utils.isNetworkAvailable(getContext())) {
            pd = new ProgressDialog(getContext());
            // The user cannot dismiss the dialog; the response handler closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("please wait!!");
            pd.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout in milliseconds: 60 × 1000 = 60 000, one minute.
            client.setTimeout(60 * 1000);
            client.post(getContext(), MainUrl, JSONParser.PutParams(jsonstr, paramsringtones), new ResponseRingtoneHandler());
        } else {
            Toast.makeText(getContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position, View v, String path, boolean isSelect) {
        // The id of the tapped view chooses the action.
        switch (v.getId()) {
            case R.id.Favorite_Iv:
                // The table key drops ".mp3": "Bells.mp3" is looked up, stored and deleted as
                // "Bells".
                String ringname = RingtoneList.get(position).getListNames().replace(".mp3", "");
                if (isFavourite(ringname)) {
                    removeFavourite(ringname);
                    // true marks the row as no longer a favourite and false as one, matching the
                    // table just changed.
                    isFavorite.set(position, true);
                } else {
                    addFavourite(ringname);
                    isFavorite.set(position, false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.Play_Iv:
                try {
                    // reset returns the player to its idle state, the only state in which
                    // setDataSource is accepted, and stops any row already playing.
                    player.reset();
                    player.setDataSource(RingtoneList.get(position).getPath());
                    // prepare is synchronous; if setDataSource or prepare throws IOException, the
                    // flags stay as they were and nothing plays.
                    player.prepare();
                    // Clearing every flag first leaves exactly one row marked playing.
                    for (int i = 0; i < RingtoneList.size(); i++) {
                        RingtoneList.get(i).setIsplaying(false);
                    }
                    RingtoneList.get(position).setIsplaying(true);
                    adapter.notifyDataSetChanged();
                    player.start();
                    // Must follow prepare, since the reset delay is the prepared clip's duration.
                    SetHandler();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.Pause_Iv:
                // stop then reset leaves the player idle, ready for the next Play.
                player.stop();
                player.reset();
                RingtoneList.get(position).setIsplaying(false);
                stopHandler();
                adapter.notifyDataSetChanged();
                break;
            case R.id.Relmain:
                // The subclass picks the activity and stores the list and row for it in Utils.
                Intent intent = openPlayer(position);
                intent.putExtra("path", "" + RingtoneList.get(position).getPath());
                intent.putExtra("title", "" + RingtoneList.get(position).getListNames());
                intent.putExtra("position", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Favourite lookup by name without ".mp3"; NotificationFragment overrides these three to use
     * notification_mst.
     */
    protected boolean isFavourite(String name) {
        return databaseHelper.checkIfRingtoneExistInFavourite(name);
    }

    protected void addFavourite(String name) {
        databaseHelper.insertRingtoneList(name, name, name);
    }

    protected void removeFavourite(String name) {
        databaseHelper.DeleteFavRingtone(name);
    }

    /**
     * Remembers the row and the list for the player and returns the intent that opens it.
     */
    protected Intent openPlayer(int position) {
        Utils.RingtoneScrollpos = position;
        Utils.tempRingtone = RingtoneList;
        return new Intent(getContext(), PlayRingtone_Activity.class).putExtra("frag", "ringtones");
    }

    /**
     * Hands the filled list to a new row adapter and returns to the row last opened.
     */
    protected RecyclerView.Adapter showList() {
        // The adapter gets the same list objects, so onItemClick's changes show after
        // notifyDataSetChanged.
        Ringtone_Adapter adapter = new Ringtone_Adapter(getContext(), recyclerview, RingtoneList, null, null, isFavorite);
        adapter.setonRecycleViewItemClickListnerFiles(this);
        recyclerview.setAdapter(adapter);
        // RingtoneScrollpos is the row last opened through openPlayer.
        recyclerview.scrollToPosition(Utils.RingtoneScrollpos);
        return adapter;
    }

    /**
     * Resets the playing row once the clip's duration has passed.
     */
    private void SetHandler() {
        // Cancelling the earlier timer keeps a previous clip's reset from cutting off the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The delay is player.getDuration() in milliseconds, e.g. 30 000 for a 30-second clip; the
        // task runs on the Timer's own thread, so the player and list are touched on the UI
        // thread.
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
            timer = null;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the preview and clears every row's flag; adapter is null when
        // no list was shown yet.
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
        // Stops any preview and cancels its pending reset as the fragment goes.
        player.stop();
        player.reset();
        stopHandler();
    }

    private class ResponseRingtoneHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // An empty or null body leaves the current lists and screen unchanged.
            if (content != null && content.length() > 0) {
                try {
                    // Each entry of "result" must have ring_name, ring_file_thumb_path and
                    // ring_duration; a missing key throws, the catch below logs it, and showList
                    // is not reached.
                    JSONArray array = new JSONObject(content).getJSONArray("result");
                    // The lists are cleared in place rather than replaced, since the adapter and
                    // Utils may hold these same objects.
                    RingtoneList.clear();
                    isFavorite.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject finalJson = array.getJSONObject(i);
                        RingTones ringTones = new RingTones();
                        ringTones.setListNames(finalJson.getString("ring_name"));
                        // Spaces become %20 so the path works as a URL: "a/My Song.mp3" becomes
                        // "a/My%20Song.mp3".
                        ringTones.setPath(finalJson.getString("ring_file_thumb_path").replace(" ", "%20"));
                        ringTones.setLength(finalJson.getString("ring_duration"));
                        ringTones.setIsplaying(false);
                        RingtoneList.add(ringTones);
                        // Negated: a row already in the table is stored as false.
                        isFavorite.add(!isFavourite(ringTones.getListNames().replace(".mp3", "")));
                    }
                    // An empty result shows TempLinear instead of the list.
                    if (RingtoneList.size() > 0) {
                        TempLinear.setVisibility(View.GONE);
                        RelMAin.setVisibility(View.VISIBLE);
                        adapter = showList();
                    } else {
                        TempLinear.setVisibility(View.VISIBLE);
                        RelMAin.setVisibility(View.GONE);
                    }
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
            // Only a toast is shown; the lists keep what they held.
            super.onFailure(error, content);
            pd.dismiss();
            Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}

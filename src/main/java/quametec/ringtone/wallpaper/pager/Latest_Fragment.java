/*
 * Shows a three-column grid of the latest wallpapers and picks its source when the view is built.
 * When the device is online, InternetInit shows a blocking progress dialog and posts a JSON
 * request, and ResponseLatestHandler turns the "result" array into Wallpapermodel items and binds
 * them with HomeLatest_Adapter. When offline, loadCursordata lists saved .jpg files whose names
 * contain "latest", sorts them and binds them with SavedWallpaper_Adapter. Both paths share
 * homeLatestimglist with their click handlers. A tap stores the list in Utils.tempWallpaper, opens
 * PreviewWallpaperActivity and finishes the host activity.
 */
package quametec.ringtone.wallpaper.pager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import quametec.ringtone.wallpaper.PreviewWallpaperActivity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.HomeLatest_Adapter;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.adapter.SavedWallpaper_Adapter;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.online.JSONParser;
import quametec.ringtone.wallpaper.utils.Utils;

public class Latest_Fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String ARG_PAGE = "ARG_PAGE";


    private int mPage;

    private RecyclerView recyclerLatestWallpapers, recyclerRingtones;
    private RelativeLayout rl;

    private HomeLatest_Adapter homeLatest_adapter;
    private SavedWallpaper_Adapter adapter;
    int pos;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    private ProgressDialog pd;
    /**
     * The POST goes to MainUrl, with paramsLatest handed to JSONParser.PutParams under the name
     * held in jsonstr.
     */
    private String MainUrl = "http://api.example/webservice/webservice.php", jsonstr = "json", paramsLatest = "{\"name\":\"wall_latest\"}";
    /**
     * Static slot that newInstance fills and onDestroy clears, so at most one page is handed out
     * at a time.
     */
    public static Latest_Fragment frag;
    /**
     * Shared by the online handler, the offline task and both click listeners. The online path
     * refills this same object, while the offline task swaps in a new one.
     */
    private List<Wallpapermodel> homeLatestimglist = new ArrayList<>();


    /**
     * Returns one shared instance until it is destroyed. Arguments are set only on the first call,
     * so later calls ignore someInt and someTitle.
     */
    public static Latest_Fragment newInstance(int someInt, String someTitle) {
        if (frag == null) {
            frag = new Latest_Fragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, someInt);
            args.putString("someTitle", someTitle);
            frag.setArguments(args);
        }
        return frag;

    }


    public Latest_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the instance having arguments, as newInstance sets them; without them
        // getArguments() returns null and this line throws.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_latesthome, container, false);

        // An interstitial is loaded each time the view is built, so one is ready when onItemClick
        // later calls showAd.
        AdsUtils.loadStartAppInterstitialAds(getContext());
        Initializations(view);

        // A dialog left from an earlier view must be cleared here, because InternetInit only
        // builds and sends a request when pd is null.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

        if (Utils.isNetworkAvailable(getContext())) {
            InternetInit();
        } else {

            // The "latest" filter matches the names the online path gives its items, which are
            // "latest" plus the server id.
            new loadCursordata("latest").execute();
        }



        return view;
    }

    private void Initializations(View view) {
        recyclerLatestWallpapers = (RecyclerView) view.findViewById(R.id.recyclerLatestWallpapers);
        recyclerRingtones = (RecyclerView) view.findViewById(R.id.recyclerRingtones);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        // The grid has three columns, so items 0 to 2 fill the first row.
        recyclerLatestWallpapers.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerRingtones.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pd != null) pd.dismiss();
        // A destroyed page is not handed out again, so its views and activity are let go.
        if (frag == this) frag = null;
    }

    private void InternetInit() {

        try {

            if (Utils.isNetworkAvailable(getContext())) {

                // If a dialog is still set, this call only dismisses it and sends no request.
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                } else {
                    pd = new ProgressDialog(getContext());

                    // The user cannot close the dialog, so it stays up until onSuccess, onFinish
                    // or onFailure dismisses it.
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("please wait!!");

                    pd.show();
                    pd.setProgress(0);

                    // With a delay of 0, the request starts on the next pass of the main loop,
                    // after the dialog is shown.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            AsyncHttpClient client = new AsyncHttpClient();
                            // The timeout is 60 × 1000 = 60000 ms, one minute.
                            client.setTimeout(60 * 1000);

                            try {
                                URL url = new URL(MainUrl);
                                client.post(getContext(),
                                        url.toString(),
                                        JSONParser.PutParams(jsonstr,
                                                paramsLatest),
                                        new ResponseLatestHandler());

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
     * The handler also serves as the click listener of the adapter it builds, so taps read the
     * same homeLatestimglist it filled.
     */
    private class ResponseLatestHandler extends AsyncHttpResponseHandler implements RecyclerViewItemClickListener {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            Log.e("len", "onSuccess" + response);
            if (response != null) {
                try {
                    if (response.length() > 0) {
                        Log.e("api response", "Dst File details:" + response);

                        JSONObject obj = new JSONObject(response);
                        // A missing "result" key throws here, and the catch below dismisses the
                        // dialog.
                        JSONArray jobj = obj.getJSONArray("result");
                        // Read into a list of its own and swapped in only once every item has
                        // parsed, so a malformed answer leaves the shown grid as it is.
                        List<Wallpapermodel> read = new ArrayList<>();
                        for (int i = 0; i < jobj.length(); i++) {

                            JSONObject c = jobj.getJSONObject(i);
                            String id = c.getString("id");
                            // Spaces are percent-encoded so the URL loads, e.g. "a b.jpg" becomes
                            // "a%20b.jpg".
                            String image_url = c.getString("wal_file_thumb_path").replace(" ", "%20");

                            // The thumbnail URL fills both path fields, and the id is prefixed,
                            // e.g. id "12" gives the name "latest12".
                            Wallpapermodel wallpapermodel = new Wallpapermodel("latest"+id, image_url, image_url, false);

                            read.add(wallpapermodel);
                        }
                        // A response replaces the list rather than adding to it.
                        homeLatestimglist.clear();
                        homeLatestimglist.addAll(read);

                        homeLatest_adapter = null;
                        // A fresh adapter is bound on each response rather than notifying the old
                        // one.
                        homeLatest_adapter = new HomeLatest_Adapter(getContext(), homeLatestimglist);
                        homeLatest_adapter.setonRecycleViewItemClickListnerFiles(this);
                        recyclerLatestWallpapers.setAdapter(homeLatest_adapter);


                        // This restores the position that onItemClick saved, so returning from a
                        // preview brings back the tapped item.
                        recyclerLatestWallpapers.scrollToPosition(Utils.latestScrollMainpos);
                        if (pd != null)
                            pd.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd != null)
                        pd.dismiss();
                }
            }
        }


        @Override
        public void onFinish() {
            // onFinish runs whatever the outcome, so the dialog is also dismissed when the
            // response was empty.
            super.onFinish();
            if (pd != null)
                pd.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // The screen may have been left, or rebuilt offline, while the request ran.
            if (pd != null)
                pd.dismiss();
            if (getContext() != null)
                Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onItemClick(int position, View v, String names, boolean isFav) {
            // Only taps on the thumbnail image open a preview; other views in the item are
            // ignored.
            if (v.getId() == R.id.ImgLatest_Iv) {


                Utils.HomeTab = 0;
                Utils.latestScrollMainpos = position;
                // The preview gets the list itself, not a copy, along with the tapped index.
                Utils.tempWallpaper = homeLatestimglist;
                Intent in = new Intent(getContext(), PreviewWallpaperActivity.class);
               in.putExtra("path",""+homeLatestimglist.get(position).getPath());
                in.putExtra("title", "");
                in.putExtra("position", position);
                in.putExtra("frag", "home");
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

                // show an interstitial once the click count reaches the configured threshold
                if (Utils.LatestClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.LatestClick = 0;
                    showAd();

                } else {
                    Utils.LatestClick++;
                }

               // The hosting activity is finished after the preview starts.
               getActivity().finish();


            }

        }
    }




    private void showAd() {
       AdsUtils.showStartAppInterstitial(getContext());

    }

    /**
     * Reads saved wallpapers from disk on a background thread and binds them on the main thread.
     * It is also the click listener for the adapter it creates.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> implements RecyclerViewItemClickListener {

        private final String category;
        Cursor cursor = null;


        public loadCursordata(String category) {
            this.category = category;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The folder is <files dir>/<app_name>/Wallpapers.
            String dir = getContext().getFilesDir().getPath()+ "/" + getResources().getString(R.string.app_name) + "/Wallpapers";

            // A new list replaces the field, so the online handler's earlier list object is left
            // untouched.
            homeLatestimglist = new ArrayList<>();
            homeLatestimglist.clear();

            File file = new File(dir);
            if (file.exists()) {
                for (String fileName : file.list()) {


                    File savedFile = new File(file.getPath() + "/" + fileName);
                    // Only names ending in "jpg" are kept, and ".jpg" is stripped, e.g.
                    // "latest12.jpg" gives "latest12".
                    if (savedFile.getName().endsWith("jpg")) {
                        String name = savedFile.getName().replace(".jpg", "");
                        if (name.contains(category)) {


                            Wallpapermodel wallpapermodel = new Wallpapermodel(name, savedFile.getPath(), savedFile.getName(),false);
                            homeLatestimglist.add(wallpapermodel);
                        }
                    }

                }

                // The sort ignores case, so "Latest2" and "latest10" are ordered as "latest10"
                // before "latest2", by character and not by number.
                Collections.sort(homeLatestimglist, new Comparator<Wallpapermodel>() {
                    @Override
                    public int compare(Wallpapermodel fileModel, Wallpapermodel t1) {
                        return fileModel.getNames().compareToIgnoreCase(t1.getNames());
                    }
                });

            }

            // The task returns true on every path, so onPostExecute decides by list size instead.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came

            // An empty list means there was no network and no matching saved file, so the toast
            // reports the lost connection.
            if (homeLatestimglist.size() > 0) {


                adapter = new SavedWallpaper_Adapter(getContext(), homeLatestimglist);
                adapter.setonRecycleViewItemClickListnerFiles(this);
                recyclerLatestWallpapers.setAdapter(adapter);

            } else {

                Toast.makeText(getContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();

            }


        }

        @Override
        public void onItemClick(int position, View v, String names, boolean isFav) {
            // Unlike the online listener, this one saves no scroll position and counts no clicks
            // toward the ad.
            if (v.getId() == R.id.ImgsavedWallpaper_Iv) {

                Utils.HomeTab = 0;
                Utils.tempWallpaper = homeLatestimglist;
                Intent in = new Intent(getContext(), PreviewWallpaperActivity.class);
                in.putExtra("path",""+homeLatestimglist.get(position).getPath());
                in.putExtra("title", "");
                in.putExtra("position", position);
                in.putExtra("frag", "home");
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                getActivity().finish();

            }
        }

    }


}

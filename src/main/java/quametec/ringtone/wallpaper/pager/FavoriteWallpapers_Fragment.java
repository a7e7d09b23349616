/*
 * Builds a three-column grid of wallpapers that the favourites table in DatabaseHelper lists.
 * Asset wallpapers are added as soon as the view is built. When the device is online, a POST then
 * fetches the category names, and one background task per category scans a wallpaper folder for
 * favourite files whose names contain that category. Each task merges what it found into the
 * shared list on the main thread, sorts the list and rebuilds the adapter. Tapping an image opens
 * the preview and finishes the host activity, and tapping the like icon deletes the entry from the
 * table and from the list.
 */
package quametec.ringtone.wallpaper.pager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

import quametec.ringtone.wallpaper.PreviewWallpaperActivity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.FavWallpaper_Adapter;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.online.JSONParser;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Lists the user's favourite wallpapers from three sources: bundled assets, the app's internal
 * files folder and the saved copies in Pictures. Defaultimglist and isFavorite are parallel lists,
 * and every entry added to isFavorite is false.
 */
public class FavoriteWallpapers_Fragment extends Fragment implements RecyclerViewItemClickListener{

    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Shared instance handed out by newInstance, cleared in onDestroy only when the instance being
     * destroyed is the one stored.
     */
    public static FavoriteWallpapers_Fragment frag = null;
    private int mPage;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerview_FavWallpapers;
    private FavWallpaper_Adapter favWallpaper_adapter;
    private RelativeLayout rl;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    private LinearLayout TempLinear;
    private RelativeLayout RelMAin;
    private String[] names;
    /**
     * Holds asset and folder entries together in display order, and onItemClick indexes it by
     * adapter position, so it must stay in step with the adapter.
     */
    private List<Wallpapermodel> Defaultimglist = new ArrayList<>();
    /**
     * Filled from the category response with "latest" first and then each cat_category value; one
     * load task starts per entry.
     */
    private List<String> Categorylist = new ArrayList<>();
    /**
     * Shared by CategoryInit and the response handler; whether it is non-null and still showing
     * decides whether CategoryInit sends a request.
     */
    private ProgressDialog pd;
    private String MainUrl = "http://api.example/webservice/webservice.php";
    private String jsonstr = "json";
    private String paramsLatest = "{\"name\":\"flashscreen\",\"category\":\"Themes\"}";
    /**
     * Request body for the category list, passed with jsonstr to JSONParser.PutParams to build the
     * POST parameters.
     */
    private String paramsCategories = "{\"name\":\"sur_categories\"}";
    private DatabaseHelper databaseHelper;
    private String applicationName ;
    private List<Boolean> isFavorite = new ArrayList<>();

    public FavoriteWallpapers_Fragment() {
        // Required empty public constructor
    }

    /**
     * Returns one shared static instance until it is destroyed. Only the first call creates it and
     * stores page and title, so later arguments are ignored.
     */
    public static FavoriteWallpapers_Fragment newInstance(int page, String title) {
        if (FavoriteWallpapers_Fragment.frag == null) {
            FavoriteWallpapers_Fragment.frag = new FavoriteWallpapers_Fragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            args.putString("someTitle", title);
            FavoriteWallpapers_Fragment.frag.setArguments(args);

        }
        return FavoriteWallpapers_Fragment.frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle that newInstance sets; the system restores a fragment's arguments
        // when it recreates it.
        mPage = getArguments().getInt(ARG_PAGE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favoritewallpapers, container, false);
        // Asks AdsUtils to prepare an interstitial when the view is built; onItemClick may later
        // show one through showAd.
        AdsUtils.loadStartAppInterstitialAds(getContext());
        // The helper must exist before Initializations, because DefaultAdapterInit and the load
        // tasks look up favourites through it.
        databaseHelper = new DatabaseHelper(getContext());
        try {
            // A failure here is only logged, so the page still builds.
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileInitializations();
        Initializations(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed page is not handed out again, so its views and activity are let go.
        if (frag == this) {
            frag = null;
        }
    }

    private void FileInitializations() {

        applicationName = getResources().getString(R.string.app_name);
    }

    private void Initializations(View view) {

        recyclerview_FavWallpapers = (RecyclerView) view.findViewById(R.id.recyclerview_FavWallpapers);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        RelMAin = (RelativeLayout) view.findViewById(R.id.RelMAin);
        TempLinear = (LinearLayout) view.findViewById(R.id.TempLinear);
        // Three columns per row.
        recyclerview_FavWallpapers.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The instance is reused through newInstance, so when its view is rebuilt these lists
        // still hold the previous entries; without the clears every asset and file would be listed
        // twice.
        Defaultimglist.clear();
        isFavorite.clear();
        Categorylist.clear();
        // CategoryInit only starts an asynchronous request, so the asset favourites from
        // DefaultAdapterInit appear first and folder entries arrive later through the tasks.
        CategoryInit();
        DefaultAdapterInit();
    }

    private void CategoryInit() {
        try {


            if (Utils.isNetworkAvailable(getContext())) {
                // If a dialog is already showing, this call only dismisses it and sends no
                // request. Otherwise it shows the dialog and then requests the categories; a
                // dialog left from an ended request or an offline load does not count.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                    pd = null;

                } else {
                    pd = new ProgressDialog(getContext());
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("please wait!!");
                    pd.show();
                    pd.setProgress(0);
                    // Posting with zero delay sends the request on a later pass of the main loop,
                    // after the view setup has returned.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            AsyncHttpClient client = new AsyncHttpClient();
                            // Timeout in milliseconds, so sixty seconds.
                            client.setTimeout(60000);
                            try {
                                URL url = new URL(MainUrl);
                                client.post(getContext(), url.toString(),
                                        JSONParser.PutParams(jsonstr, paramsCategories),
                                        new ResponseCategoryHandler());
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }
            } else {
                // Offline, no request is made, so no folder task starts and only the asset
                // favourites are shown.
                Toast.makeText(getContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Callbacks for the category request; they run on the main thread, so they may change the
     * views and the shared lists directly.
     */
    private class ResponseCategoryHandler extends AsyncHttpResponseHandler {
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            if (content != null) {
                try {
                    // JSON Object
                    if (content.length() > 0) {
                        // Expects an object whose "result" array holds objects with a cat_category
                        // string; a missing key throws into the catch below, which only dismisses
                        // the dialog.
                        JSONObject obja = new JSONObject(content);
                        JSONArray categories = obja.getJSONArray("result");
                        // "latest" is placed first so that file names containing it are scanned
                        // too; a result of two categories gives three entries and three tasks.
                        Categorylist.add("latest");
                        // looping through all categories
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject ob = categories.getJSONObject(i);
                            String category_name =
                                    ob.getString("cat_category");
                            // The thumbnail path is read and not kept, but getString still throws
                            // when the key is absent, which stops the whole loop.
                            ob.getString("cat_file_thumb_path");

                            Categorylist.add(category_name);

                        }


                        if (pd != null) {
                            pd.dismiss();
                        }
                        // One load task runs per category. The network check picks the folder for
                        // each task: the internal files folder when online, the saved copies in
                        // Pictures when offline.
                        for (int i = 0; i < Categorylist.size(); i++) {
                            if (Utils.isNetworkAvailable(getContext())) {
                                pd = null;
                                Utils.isOffline = true;
                                // execute uses AsyncTask's default serial executor, so the scans
                                // run one after another and their onPostExecute calls come in
                                // Categorylist order.
                                new loadFiledata(Categorylist.get(i)).execute();
                            } else {
                                Utils.isOffline = true;
                                new loadCursordata(Categorylist.get(i)).execute();

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();


                    if (pd != null) {
                        pd.dismiss();
                    }

                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after onSuccess or onFailure, so the dialog is dismissed however the request
            // ends.
            super.onFinish();
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (pd != null) pd.dismiss(); // the rebuilt page sent no request of its own and left pd null
            // The toast is shown only while the fragment is still attached.
            if (getContext() != null)
                Toast.makeText(getContext(), "Something went wrong! Please try again later."
                    , Toast.LENGTH_SHORT).show();
        }
    }

    private void DefaultAdapterInit() {
        names = null;
        // Entries come back prefixed with the folder, e.g. wallpapers/000.jpg; only their count is
        // used below.
        names = getNames("wallpapers");
        for (int a = 0; a < names.length; a++) {
            // The index is padded to three digits, so index 7 gives 007, the favourites id
            // default007 and the asset path wallpapers/007.jpg; the assets must therefore be named
            // 000.jpg onward with no gaps.
            String wallPaperId = String.format("%03d", a);
            if (databaseHelper.checkIfWallpaperExistInFavourite("default"+wallPaperId)) {
                String path = "file:///android_asset/wallpapers/" + wallPaperId + ".jpg";
                // The last argument is true for asset entries and false for entries from the
                // folder scans.
                Wallpapermodel wallpapermodel = new Wallpapermodel("default"+wallPaperId, path, wallPaperId,true);
                Defaultimglist.add(wallpapermodel);
                isFavorite.add(false);
            }
        }
        // Shows the grid when any asset favourite exists and the empty layout otherwise; each load
        // task repeats this check after adding its entries.
        if (Defaultimglist.size() > 0) {
            TempLinear.setVisibility(View.GONE);
            RelMAin.setVisibility(View.VISIBLE);
            favWallpaper_adapter = null;
            // The adapter is given the fragment's own lists, which onItemClick and the load tasks
            // keep changing.
            favWallpaper_adapter = new FavWallpaper_Adapter(getContext(), Defaultimglist,isFavorite);
            favWallpaper_adapter.setonRecycleViewItemClickListnerFiles(this);
            recyclerview_FavWallpapers.setAdapter(favWallpaper_adapter);
        } else {
            TempLinear.setVisibility(View.VISIBLE);
            RelMAin.setVisibility(View.GONE);
        }
    }

    /**
     * Lists a folder in the app's assets and prefixes each entry with the folder name, so a folder
     * wallpapers holding 000.jpg yields wallpapers/000.jpg.
     */
    private String[] getNames(String folder) {
        AssetManager assertManager = null;
        String[] names = null;
        try {
            assertManager = this.getContext().getAssets();
            names = assertManager.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int a = 0; a < names.length; a++) {
            names[a] = folder + "/" + names[a];
        }
        return names;
    }

    @Override
    public void onItemClick(final int position, View viewid, String name,boolean isFavourite) {
        // Dispatches on the tapped view's id; position is valid for Defaultimglist because every
        // change to the list is followed by a notify or a new adapter.
        switch (viewid.getId()) {
            case R.id.ImgWallpaper_Iv:
                // These static fields hand the tapped position and the whole list to the preview
                // screen; the saved position is also where the load tasks scroll to when this page
                // is rebuilt.
                Utils.FavoriteTab = 0;
                Utils.FavoriteWallpaperScrollPos = position;
                Utils.tempWallpaper = Defaultimglist;
                Intent in = new Intent(getContext(), PreviewWallpaperActivity.class);
                in.putExtra("path", "" + Defaultimglist.get(position).getPath());
                in.putExtra("title", "");
                in.putExtra("position", position);
                in.putExtra("frag", "favorites");
                // CLEAR_TOP removes any activities above an existing preview activity in the task
                // instead of stacking another one.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

                // Starting from 0 with a click count of 3, the counter goes 1, 2, 3 on the first
                // three opens, and the ad shows on the fourth, when the counter is reset.
                if (Utils.FavWallClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.FavWallClick = 0;
                    showAd();
                } else {
                    Utils.FavWallClick++;
                }
                // Finishing the host destroys this fragment, so onDestroy clears frag and the next
                // newInstance call builds a fresh one.
                getActivity().finish();
                break;
            case R.id.ImgLikeWallpaper_Iv:
                // The id is checked again before deleting, so a tap on an entry that is no longer
                // in the table leaves the list as it is.
                if(databaseHelper.checkIfWallpaperExistInFavourite(Defaultimglist.get(position).getId())){
                    databaseHelper.DeleteFavWallpaper(Defaultimglist.get(position).getId());
                    Defaultimglist.remove(position);
                }
                // Redraws the whole grid, then switches to the empty layout when the last
                // favourite has been removed.
                favWallpaper_adapter.notifyDataSetChanged();
                if(Defaultimglist.size()>0){
                    TempLinear.setVisibility(View.GONE);
                    RelMAin.setVisibility(View.VISIBLE);
                }else {
                    TempLinear.setVisibility(View.VISIBLE);
                    RelMAin.setVisibility(View.GONE);
                }
                break;
        }

    }

    private void showAd() {
        AdsUtils.showStartAppInterstitial(getContext());
    }


    /**
     * Adds a finished task's files to the shared list on the main thread and sorts the whole
     * combined list by name, including the asset entries. Because every isFavorite value is false,
     * reordering keeps the parallel list consistent.
     */
    private void addFound(List<Wallpapermodel> found) {
        for (Wallpapermodel wallpapermodel : found) {
            Defaultimglist.add(wallpapermodel);
            isFavorite.add(false);
        }
        // The comparison ignores case, so "Beach" and "beach" compare equal, and Collections.sort
        // is stable, so such ties keep their current order.
        Collections.sort(Defaultimglist, new Comparator<Wallpapermodel>() {
            @Override
            public int compare(Wallpapermodel o1, Wallpapermodel o2) {

                return o1.getNames().compareToIgnoreCase(o2.getNames());
            }

        });
    }

    /**
     * Background scan of the app's internal files folder, <files dir>/<app name>/Wallpapers, for
     * one category; it is started when the device is online as the categories arrive.
     */
    class loadFiledata extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor = null;
        private String category;
        // Filled off the main thread; the shown list takes it in only in onPostExecute.
        private final List<Wallpapermodel> found = new ArrayList<>();

        public loadFiledata(String category) {
            this.category = category;
        }

        protected Boolean doInBackground(Void... params) {

            // getContext and getResources are called on the worker thread, so the fragment has to
            // still be attached when the task runs.
            String mediaPath = getContext().getFilesDir() + "/" + getResources().getString(R.string.app_name) + "/Wallpapers";
            File f = new File(mediaPath);
            if (f.exists()) {

                for (String targetPath : f.list()) {
                    File listName = new File(f.getPath() + "/" + targetPath);

                    // Accepts any name ending in jpg, and the replace removes every ".jpg", so
                    // sunset_latest.jpg gives the title sunset_latest.
                    if (listName.getName().endsWith("jpg")) {

                        final String title = listName.getName().replace(".jpg", "");
                        // Case-sensitive substring test: sunset_latest matches "latest" but not
                        // "Latest".
                        if (title.contains(category)) {
                            /*check if wallpaper exist in favourite or not*/
                            final boolean ifExist = databaseHelper.checkIfWallpaperExistInFavourite(title);
                            if(ifExist){
                                // The title is used as the entry's id, the key that onItemClick
                                // later deletes from the favourites table.
                                Wallpapermodel wallpapermodel = new Wallpapermodel(title, listName.getPath(), listName.getName(), false);
                                found.add(wallpapermodel);
                            }
                        }
                    }
                }
            }

            // The result is not read in onPostExecute.
            return true;
        }


        /**
         * Each finished task adds its files to the shared list on the main thread and replaces the
         * adapter with a new one over it. It then scrolls back to the position saved when a
         * preview was last opened.
         */
        protected void onPostExecute(Boolean result) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            addFound(found);

            if (Defaultimglist.size() <= 0) {
                TempLinear.setVisibility(View.VISIBLE);
                RelMAin.setVisibility(View.GONE);
            } else {
                TempLinear.setVisibility(View.GONE);
                RelMAin.setVisibility(View.VISIBLE);
                favWallpaper_adapter = null;
                favWallpaper_adapter = new FavWallpaper_Adapter(getContext(), Defaultimglist,isFavorite);
                favWallpaper_adapter.setonRecycleViewItemClickListnerFiles(FavoriteWallpapers_Fragment.this);
                recyclerview_FavWallpapers.setAdapter(favWallpaper_adapter);
                recyclerview_FavWallpapers.scrollToPosition(Utils.FavoriteWallpaperScrollPos);
            }
        }
    }

    /**
     * Same scan as loadFiledata, but it reads the saved copies in Pictures/<app name>/Wallpapers.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor = null;
        private final String category;
        private final List<Wallpapermodel> found = new ArrayList<>();

        public loadCursordata(String category) {
            this.category = category;
        }

        protected Boolean doInBackground(Void... params) {

            // Unlike loadFiledata, this path is on shared external storage rather than in the
            // app's private files folder.
            String mediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/"+getResources().getString(R.string.app_name) +"/Wallpapers";
            File f = new File(mediaPath);
            // null when the path is not a readable folder, e.g. a plain file of that name.
            String[] names = f.list();
            if (names != null) {

                for (String targetPath : names) {
                    File listName = new File(f.getPath() + "/" + targetPath);

                    if (listName.getName().endsWith("jpg")) {

                        final String title = listName.getName().replace(".jpg", "");
                        if (title.contains(category)) {
                            /*check if wallpaper exist in favourite or not*/
                            final boolean ifExist = databaseHelper.checkIfWallpaperExistInFavourite(title);
                            if(ifExist){
                                Wallpapermodel wallpapermodel = new Wallpapermodel(title, listName.getPath(), listName.getName(), false);
                                found.add(wallpapermodel);
                            }
                        }
                    }
                }
            }

            return true;
        }


        protected void onPostExecute(Boolean result) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            // Merging here rather than in doInBackground keeps every change to the shared lists on
            // the main thread.
            addFound(found);

            if (Defaultimglist.size() <= 0) {
                TempLinear.setVisibility(View.VISIBLE);
                RelMAin.setVisibility(View.GONE);
            } else {
                TempLinear.setVisibility(View.GONE);
                RelMAin.setVisibility(View.VISIBLE);
                favWallpaper_adapter = null;
                favWallpaper_adapter = new FavWallpaper_Adapter(getContext(), Defaultimglist,isFavorite);
                favWallpaper_adapter.setonRecycleViewItemClickListnerFiles(FavoriteWallpapers_Fragment.this);
                recyclerview_FavWallpapers.setAdapter(favWallpaper_adapter);
                // Each rebuild scrolls to the saved preview position again, so the scroll that
                // stays is the one applied by whichever task finishes last.
                recyclerview_FavWallpapers.scrollToPosition(Utils.FavoriteWallpaperScrollPos);
            }
        }
    }


}

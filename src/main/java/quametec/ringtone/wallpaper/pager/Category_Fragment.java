/*
 * Shows a horizontal strip of wallpaper categories above a three-column grid of the chosen
 * category's wallpapers, and opens a preview screen when a wallpaper is tapped. Category names
 * come from the local category_mst table. When that table is empty, they are fetched from a web
 * service, stored in the table and then shown. Each category's wallpapers are fetched over HTTP
 * when the device is online, or read from jpg files in the app's private storage when it is not.
 * The selected category, its strip position, the grid scroll position and an ad click counter live
 * in static Utils fields, so they survive the view being rebuilt. The single progress dialog in pd
 * also acts as a gate: the fetch methods send a request only when pd is null, which is why callers
 * set it to null first.
 */
package quametec.ringtone.wallpaper.pager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

import quametec.ringtone.wallpaper.PreviewWallpaperActivity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.Category_Adapter;
import quametec.ringtone.wallpaper.adapter.Default_Adapter;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.adapter.WallpaperPopular_Adapter;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.online.JSONParser;
import quametec.ringtone.wallpaper.utils.Utils;

public class Category_Fragment extends Fragment implements RecyclerViewItemClickListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared instance handed out by newInstance. onDestroy clears it only when the fragment being
     * destroyed is this same object.
     */
    public static Category_Fragment frag;
    private Button Create;
    private RecyclerView recyclerFragWallpapers, recyclerPopularFragWallpapers, recyclerRingtones, recyclerCategories;
    Default_Adapter default_adapter;
    WallpaperPopular_Adapter wallpaperPopular_adapter;
    Category_Adapter category_adapter;
    /**
     * One dialog slot for both network requests. CategoryInit and InternetInit send a request only
     * when it is null; otherwise they just dismiss and clear it. A caller that wants a request
     * therefore nulls it first.
     */
    private ProgressDialog pd;
    Handler handler = null;
    private int mPage;
    private String[] names;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    private LinearLayout llAnimals, llAnime, llBollywood, llLocos, llCars, llDesigns, llDrawings, llEntertainment, llFunny, llGames, llHolidays, llLove, llMusic, llNature, llNews, llOther, llPatterns, llPeople, llSayings, llSpiritual, llSport, llTechnology;
    private TextView txtAnimals, txtAnime, txtBollywood, txtLocos, txtCars, txtDesigns, txtDrawings, txtEntertainment, txtFunny, txtGames, txtHolidays, txtLove, txtMusic, txtNature, txtNews, txtOther, txtPatterns, txtPeople, txtSayings, txtSpiritual, txtSport, txtTechnology;
    private TextView txtPopular;
    private DatabaseHelper databaseHelper;
    /**
     * Category names in strip order, filled from category_mst or from the category response.
     */
    private List<String> Categorylist = new ArrayList<>();
    /**
     * Parallel to Categorylist: false marks the selected entry and true marks every other one. For
     * example, four names with Utils.categorypos 2 give [true, true, false, true].
     */
    private List<Boolean> CategorylistClick = new ArrayList<>();
    /**
     * Both the category list and each category's wallpapers are posted to this one endpoint; the
     * two requests differ in the name value of their JSON body.
     */
    private String MainUrl = "http://wallpaper-service.example/webservice/webservice.php";
    private String jsonstr = "json";
    private String paramsLatest = "{\"name\":\"wallpaper\",\"category\":\"animals\"}";
    private String paramsCategories = "{\"name\":\"sur_categories\"}";
    /**
     * Items behind the wallpaper grid. They are replaced by the wallpaper response or by the
     * offline file scan, and handed to the preview screen through Utils.tempWallpaper.
     */
    private List<Wallpapermodel> Defaultimglist = new ArrayList<>();
    private List<Wallpapermodel> PopularimgList = new ArrayList<>();
    private int defaultpos = 0;
    private RelativeLayout rl;
    private RelativeLayout RelMAin;
    LinearLayout TempLinear;
    int pos;

    RecyclerView recyclerview;

    public Category_Fragment() {
        // Required empty public constructor
    }

    public static Category_Fragment newInstance(int page, String title) {
        // The fragment is a single shared instance until it is destroyed, so page and title are
        // stored only on the first call and later arguments are ignored. Lists and flags live on
        // that instance, which is why onCreateView clears them.
        if (frag == null) {
            frag = new Category_Fragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_latestcategory, container, false);
        // The interstitial is only loaded here; showAd displays it later, once the click counter
        // reaches its threshold.
        AdsUtils.loadStartAppInterstitialAds(getContext());
        Categorylist.clear();
        CategorylistClick.clear();
        databaseHelper = new DatabaseHelper(getContext());
        // Table creation errors are only printed, and the category query below still runs against
        // whatever tables exist.
        try {
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Initializations(view);
        FileInitializations();
        // A dialog left from an earlier view is dismissed and cleared here, so the fetch started
        // below can show its own.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The first row is read after moveToFirst and the rest through moveToNext, so every row's
        // name is added in query order; an empty table adds none.
        Cursor cursor = db.rawQuery("select * from category_mst", null);
        if (cursor.moveToFirst()) {
            Categorylist.add(cursor.getString(cursor.getColumnIndex("name")));
            while (cursor.moveToNext()) {
                Categorylist.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        cursor.close();
        db.close();
        // With no cached names, the strip is filled by the network request instead. Its response
        // handler repeats the else branch's steps once the names arrive.
        if (Categorylist.size() <= 0) {
            CategoryInit();
        } else {
            // Only the remembered position is marked as selected. If Utils.categorypos is past the
            // end of the list, no entry is marked.
            for (int i = 0; i < Categorylist.size(); i++) {
                if (i == Utils.categorypos) {
                    CategorylistClick.add(i, false);
                } else {
                    CategorylistClick.add(i, true);
                }
            }
            category_adapter = null;
            category_adapter = new Category_Adapter(getContext(), Categorylist, CategorylistClick);
            category_adapter.setonRecycleViewItemClickListnerFiles(this);
            recyclerCategories.setAdapter(category_adapter);
            recyclerCategories.scrollToPosition(Utils.categorypos);
            if (pd != null) {
                pd.dismiss();
            }
            // Online, pd is nulled so that InternetInit creates a dialog and sends the request.
            // Offline, the grid is filled from saved files, and Utils.isOffline records which mode
            // was taken.
            if (Utils.isNetworkAvailable(getContext())) {
                pd = null;
                Utils.isOffline = false;
                if (Categorylist.size() > 0) {
                    InternetInit(Utils.categoryname);
                }
            } else {
                Utils.isOffline = true;
                if (Categorylist.size() > 0) {
                    new loadCursordata(Utils.categoryname).execute();
                }
            }
        }
        return view;
    }

    /**
     * Replaces the grid with a single bundled asset wallpaper numbered i. The path is zero-padded
     * by hand, so i = 7 gives wallpapers/007.jpg and i = 12 gives wallpapers/012.jpg. The item
     * name is categories followed by the %03d form, so 'Cars' and 7 give 'Cars007'.
     */
    private void DefaultAdapterInit(String categories, int i) {
        names = null;
        Defaultimglist.clear();
        names = getNames("wallpapers");
        String path = "";
        if (i >= 10) {
            path = "file:///android_asset/wallpapers/0" + i + ".jpg";
        } else {
            path = "file:///android_asset/wallpapers/00" + i + ".jpg";
        }

        String wallpaperName = String.format("%03d", i);
        Wallpapermodel wallpapermodel = new Wallpapermodel(categories + wallpaperName, path, wallpaperName, true);

        Defaultimglist.add(wallpapermodel);
        default_adapter = null;
        default_adapter = new Default_Adapter(getContext(), Defaultimglist);
        default_adapter.setonRecycleViewItemClickListnerFiles(this);
        recyclerFragWallpapers.setAdapter(default_adapter);
    }

    /**
     * Lists the entries of an asset folder and prefixes each with the folder name, so 'wallpapers'
     * holding '001.jpg' yields 'wallpapers/001.jpg'. An IOException from the listing is only
     * printed.
     */
    private String[] getNames(String folderName) {
        String[] fullPath = null;
        AssetManager am = getContext().getAssets();
        try {
            fullPath = am.list(folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < fullPath.length; i++) {
            fullPath[i] = folderName + "/" + fullPath[i];
        }

        return fullPath;
    }

    private void FileInitializations() {
    }

    /**
     * Starts the category-list request. Offline it only shows a toast. Online with pd already set,
     * it only dismisses and clears pd and sends nothing. Otherwise it shows a non-cancelable
     * dialog and posts the request.
     */
    private void CategoryInit() {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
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
                    // Handler() binds to the calling thread's looper, so with a zero delay the
                    // request is sent on a later pass of that loop, after show() has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AsyncHttpClient client = new AsyncHttpClient();
                            // The timeout is in milliseconds, so 60000 is one minute.
                            client.setTimeout(60000);
                            try {
                                URL url = new URL(MainUrl);
                                // ResponseCategoryHandler is constructed here, so its field
                                // captures the dialog just stored in pd.
                                client.post(getContext(), url.toString(), JSONParser.PutParams(jsonstr, paramsCategories), new ResponseCategoryHandler());
                            } catch (MalformedURLException mue) {
                                mue.printStackTrace();
                            }
                        }
                    }, 0L);
                }
            } else {
                Toast.makeText(getContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the category-list response. It rebuilds the strip, stores new names in the database,
     * and then starts the wallpaper fetch for the remembered category.
     */
    private class ResponseCategoryHandler extends AsyncHttpResponseHandler {

        // The dialog shown for this request; onSuccess may already have put the wallpaper
        // request's dialog in pd.
        private final ProgressDialog dialog = pd;

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            Log.e("len", "onSuccess" + result);
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        JSONObject jsonobject = new JSONObject(result);
                        JSONArray array = jsonobject.getJSONArray("result");
                        // The pager builds this page twice, so two answers arrive; each replaces the strip.
                        Categorylist.clear();
                        CategorylistClick.clear();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String Categories = object.getString("cat_category");
                            object.getString("cat_file_thumb_path");
                            // Only a repeat of the first name is skipped; other repeats are added.
                            // For example, [a, b, a] gives [a, b], but [b, a, a] gives [b, a, a].
                            if (Categorylist.size() <= 0 || !Categorylist.get(0).equals(Categories)) {
                                Categorylist.add(Categories);
                            }
                            // The database check is done per name, so each name is stored once.
                            // The next onCreateView then reads the names from category_mst instead
                            // of calling the service.
                            if (!databaseHelper.checkIfCategoryExist(Categories)) {
                                databaseHelper.insertCategoryList(Categories);
                            }
                        }
                        for (int i = 0; i < Categorylist.size(); i++) {
                            if (i == Utils.categorypos) {
                                CategorylistClick.add(i, false);
                            } else {
                                CategorylistClick.add(i, true);
                            }
                        }
                        category_adapter = null;
                        category_adapter = new Category_Adapter(getContext(), Categorylist, CategorylistClick);
                        category_adapter.setonRecycleViewItemClickListnerFiles(Category_Fragment.this);
                        recyclerCategories.setAdapter(category_adapter);
                        recyclerCategories.scrollToPosition(Utils.categorypos);
                        // This dismisses whichever dialog pd holds at this moment; the dialog
                        // captured for this request is also dismissed in onFinish.
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // pd is nulled so that InternetInit creates its own dialog and sends the
                        // wallpaper request.
                        if (Utils.isNetworkAvailable(getContext())) {
                            pd = null;
                            Utils.isOffline = false;
                            if (Categorylist.size() > 0) {
                                InternetInit(Utils.categoryname);
                            }
                        } else {
                            Utils.isOffline = true;
                            if (Categorylist.size() > 0) {
                                new loadCursordata(Utils.categoryname).execute();
                            }
                        }
                    }
                } catch (Exception e) {
                    // An error before the clear leaves the strip as it was; an error inside the
                    // loop leaves the lists partly filled. Either way, the dialog in pd is
                    // dismissed.
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        }

        /**
         * Runs after success or failure, so this request's dialog is always dismissed once it
         * ends.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // The screen may have been left or rebuilt offline while the request ran.
            if (pd != null) {
                pd.dismiss();
            }
            if (getContext() != null) {
                Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Requests one category's wallpapers, using the same gate as CategoryInit: only a null pd
     * leads to a request. The category is lowercased into the body, so 'Cars' becomes
     * {"name":"wallpaper","category":"cars"}.
     */
    private void InternetInit(final String category) {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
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
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AsyncHttpClient client = new AsyncHttpClient();
                            client.setTimeout(60000);
                            try {
                                URL url = new URL(MainUrl);
                                String para = "{\"name\":\"wallpaper\",\"category\":\"" + category.toLowerCase() + "\"}";
                                // The handler keeps the category as given, not lowercased, and
                                // uses it as the prefix of each item name.
                                client.post(getContext(), url.toString(), JSONParser.PutParams(jsonstr, para), new ResponseWallpaperHandler(category));
                            } catch (MalformedURLException mue) {
                                mue.printStackTrace();
                            }
                        }
                    }, 0L);
                }
            } else {
                Toast.makeText(getContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the wallpaper response into grid items and restores the grid's scroll position.
     */
    private class ResponseWallpaperHandler extends AsyncHttpResponseHandler {

        private final String category;

        public ResponseWallpaperHandler(String category) {
            this.category = category;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            Log.e("Wallpaper Latest", "onSuccess" + result);
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        JSONObject jsonobject = new JSONObject(result);
                        JSONArray array = jsonobject.getJSONArray("result");
                        // Cleared only once the body has parsed as a result list, so a failed
                        // request or an error page leaves the current grid as it is.
                        Defaultimglist.clear();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each item is named category plus id, so 'Cars' with id 17 gives
                            // 'Cars17'. The thumbnail path is passed as both path arguments of the
                            // model.
                            String wall_name = object.getString("id");
                            String path = object.getString("wal_file_thumb_path");
                            // Spaces are percent-encoded so the path works as a URL, e.g. 'a
                            // b.jpg' becomes 'a%20b.jpg'; other characters are left as they are.
                            path = path.replace(" ", "%20");
                            Wallpapermodel wallpapermodel = new Wallpapermodel(category + wall_name, path, path, false);
                            Defaultimglist.add(wallpapermodel);
                        }
                        default_adapter = null;
                        default_adapter = new Default_Adapter(getContext(), Defaultimglist);
                        default_adapter.setonRecycleViewItemClickListnerFiles(Category_Fragment.this);
                        recyclerFragWallpapers.setAdapter(default_adapter);
                        // Utils.categorScrollMainpos holds the position saved when a grid item was
                        // opened, or zero after a new category is picked. Returning from the
                        // preview therefore lands on the same item.
                        recyclerFragWallpapers.scrollToPosition(Utils.categorScrollMainpos);
                        if (Category_Fragment.this.pd != null) {
                            Category_Fragment.this.pd.dismiss();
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
            super.onFinish();
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // The screen may have been left or rebuilt offline while the request ran.
            if (pd != null) {
                pd.dismiss();
            }
            if (getContext() != null) {
                Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Dismisses the dialog so it does not outlive the fragment's window, and lets go of the shared
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pd != null) {
            pd.dismiss();
        }
        // The check means that destroying a fragment which is no longer the shared one leaves frag
        // untouched.
        if (frag == this) {
            frag = null;
        }
    }

    /**
     * Gives each category tile a click listener. The listener clears every tile with
     * ResetCategories, then highlights its own tile with white text on the lin colour, the reverse
     * of the reset colours.
     */
    private void OnclickListenets() {
        llAnimals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtAnimals.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llAnimals.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llAnime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtAnime.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llAnime.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llBollywood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtBollywood.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llBollywood.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llLocos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtLocos.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llLocos.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtCars.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llCars.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llDesigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtDesigns.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llDesigns.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llDrawings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtDrawings.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llDrawings.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llEntertainment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtEntertainment.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llEntertainment.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtFunny.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llFunny.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtGames.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llGames.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llHolidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtHolidays.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llHolidays.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtLove.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llLove.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtMusic.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llMusic.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llNature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtNature.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llNature.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtNews.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llNews.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtOther.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llOther.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llPatterns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtPatterns.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llPatterns.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtPeople.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llPeople.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llSayings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtSayings.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llSayings.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llSpiritual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtSpiritual.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llSpiritual.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtSport.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llSport.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
        llTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetCategories();
                txtTechnology.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                llTechnology.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lin));
            }
        });
    }

    /**
     * Binds the views of the inflated layout. It must run before any code that sets adapters or
     * colours, because those fields stay null until then.
     */
    private void Initializations(View view) {
        recyclerFragWallpapers = (RecyclerView) view.findViewById(R.id.recyclerCategoryWallpapers);
        recyclerPopularFragWallpapers = (RecyclerView) view.findViewById(R.id.recyclerPopularFragWallpapers);
        recyclerRingtones = (RecyclerView) view.findViewById(R.id.recyclerRingtones);
        recyclerCategories = (RecyclerView) view.findViewById(R.id.recyclerCategories);
        txtPopular = (TextView) view.findViewById(R.id.txtPopular);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        recyclerPopularFragWallpapers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The wallpaper grid uses three columns; the other three lists scroll horizontally.
        recyclerFragWallpapers.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerRingtones.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off for these two lists, so inside a scrolling parent they do
        // not run their own nested scroll.
        recyclerPopularFragWallpapers.setNestedScrollingEnabled(false);
        recyclerFragWallpapers.setNestedScrollingEnabled(false);

        llAnimals = (LinearLayout) view.findViewById(R.id.llAnimals);
        llAnime = (LinearLayout) view.findViewById(R.id.llAnime);
        llBollywood = (LinearLayout) view.findViewById(R.id.llBollywood);
        llLocos = (LinearLayout) view.findViewById(R.id.llLocos);
        llCars = (LinearLayout) view.findViewById(R.id.llCars);
        llDesigns = (LinearLayout) view.findViewById(R.id.llDesigns);
        llDrawings = (LinearLayout) view.findViewById(R.id.llDrawings);
        llEntertainment = (LinearLayout) view.findViewById(R.id.llEntertainment);
        llFunny = (LinearLayout) view.findViewById(R.id.llFunny);
        llGames = (LinearLayout) view.findViewById(R.id.llGames);
        llHolidays = (LinearLayout) view.findViewById(R.id.llHolidays);
        llLove = (LinearLayout) view.findViewById(R.id.llLove);
        llMusic = (LinearLayout) view.findViewById(R.id.llMusic);
        llNature = (LinearLayout) view.findViewById(R.id.llNature);
        llNews = (LinearLayout) view.findViewById(R.id.llNews);
        llOther = (LinearLayout) view.findViewById(R.id.llOther);
        llPatterns = (LinearLayout) view.findViewById(R.id.llPatterns);
        llPeople = (LinearLayout) view.findViewById(R.id.llPeople);
        llSayings = (LinearLayout) view.findViewById(R.id.llSayings);
        llSpiritual = (LinearLayout) view.findViewById(R.id.llSpiritual);
        llSport = (LinearLayout) view.findViewById(R.id.llSport);
        llTechnology = (LinearLayout) view.findViewById(R.id.llTechnology);

        txtAnimals = (TextView) view.findViewById(R.id.txtAnimals);
        txtAnime = (TextView) view.findViewById(R.id.txtAnime);
        txtBollywood = (TextView) view.findViewById(R.id.txtBollywood);
        txtLocos = (TextView) view.findViewById(R.id.txtLocos);
        txtCars = (TextView) view.findViewById(R.id.txtCars);
        txtDesigns = (TextView) view.findViewById(R.id.txtDesigns);
        txtDrawings = (TextView) view.findViewById(R.id.txtDrawings);
        txtEntertainment = (TextView) view.findViewById(R.id.txtEntertainment);
        txtFunny = (TextView) view.findViewById(R.id.txtFunny);
        txtGames = (TextView) view.findViewById(R.id.txtGames);
        txtHolidays = (TextView) view.findViewById(R.id.txtHolidays);
        txtLove = (TextView) view.findViewById(R.id.txtLove);
        txtMusic = (TextView) view.findViewById(R.id.txtMusic);
        txtNature = (TextView) view.findViewById(R.id.txtNature);
        txtNews = (TextView) view.findViewById(R.id.txtNews);
        txtOther = (TextView) view.findViewById(R.id.txtOther);
        txtPatterns = (TextView) view.findViewById(R.id.txtPatterns);
        txtPeople = (TextView) view.findViewById(R.id.txtPeople);
        txtSayings = (TextView) view.findViewById(R.id.txtSayings);
        txtSpiritual = (TextView) view.findViewById(R.id.txtSpiritual);
        txtSport = (TextView) view.findViewById(R.id.txtSport);
        txtTechnology = (TextView) view.findViewById(R.id.txtTechnology);
    }

    /**
     * Puts every tile back to a white background and black text. Callers then highlight one tile,
     * so at most one tile looks selected.
     */
    public void ResetCategories() {
        llAnimals.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llAnime.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llBollywood.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llLocos.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llCars.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llDesigns.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llDrawings.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llEntertainment.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llFunny.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llGames.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llHolidays.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llLove.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llMusic.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llNature.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llNews.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llOther.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llPatterns.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llPeople.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llSayings.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llSpiritual.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llSport.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        llTechnology.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        txtAnimals.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtAnime.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtBollywood.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtLocos.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtCars.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtDesigns.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtDrawings.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtEntertainment.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtFunny.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtGames.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtHolidays.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtLove.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtMusic.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtNature.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtNews.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtOther.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtPatterns.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtPeople.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtSayings.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtSpiritual.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtSport.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        txtTechnology.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    public void onItemClick(int pos, View view, String value, boolean selected) {
        Intent i;
        switch (view.getId()) {
            case R.id.ImgPopular_Iv:
                // The preview screen gets the list through Utils.tempWallpaper plus the position
                // extra. This fragment's activity is finished right after the preview starts.
                Utils.tempWallpaper = PopularimgList;
                i = new Intent(getContext(), PreviewWallpaperActivity.class);
                i.putExtra("path", "" + PopularimgList.get(pos).getPath());
                i.putExtra("title", "");
                i.putExtra("position", pos);
                i.putExtra("frag", "home");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
                break;
            case R.id.ImgDefault_Iv:
                Utils.HomeTab = 1;
                // Saved so that ResponseWallpaperHandler scrolls the grid back to this item when
                // the page is rebuilt.
                Utils.categorScrollMainpos = pos;
                Utils.tempWallpaper = Defaultimglist;
                i = new Intent(getContext(), PreviewWallpaperActivity.class);
                i.putExtra("path", "" + Defaultimglist.get(pos).getPath());
                i.putExtra("title", "");
                i.putExtra("position", pos);
                i.putExtra("frag", "home");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // This ad counter is shared with category taps. With a threshold of 3 and a count
                // starting at 0, three clicks raise the count to 1, 2 and 3. The fourth click then
                // shows the ad and resets the count to 0.
                if (Utils.categoryClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.categoryClick = 0;
                    showAd();
                } else {
                    Utils.categoryClick++;
                }
                getActivity().finish();
                break;
            case R.id.llCategory:
                // Remembered in Utils, so onCreateView reselects and reloads this category
                // whenever the view is rebuilt.
                Utils.categoryname = value;
                Utils.categorypos = pos;
                txtPopular.setText("Popular for " + value);
                // Only the first false flag is cleared, which is the previous selection, and then
                // the tapped entry is marked. For example, [true, false, true] with pos 2 becomes
                // [true, true, true] and then [true, true, false].
                for (int i1 = 0; i1 < CategorylistClick.size(); i1++) {
                    if (!CategorylistClick.get(i1)) {
                        CategorylistClick.set(i1, true);
                        break;
                    }
                }
                CategorylistClick.set(pos, false);
                category_adapter.notifyDataSetChanged();
                // pd is nulled so that InternetInit sends the request. The saved scroll position
                // is reset so the new category opens at its top.
                if (Utils.isNetworkAvailable(getContext())) {
                    pd = null;
                    Utils.categorScrollMainpos = 0;
                    InternetInit(value);
                } else {
                    new loadCursordata(value).execute();
                }
                if (Utils.categoryClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.categoryClick = 0;
                    showAd();
                } else {
                    Utils.categoryClick++;
                }
                break;
        }
    }

    /**
     * Offline source for the grid. It scans the jpg files saved under the app's files directory,
     * keeps the ones whose names contain the category, and shows them sorted.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        private final String category;
        Cursor cursor = null;
        // Filled off the main thread; the shown list takes it over only in onPostExecute.
        private final List<Wallpapermodel> found = new ArrayList<>();

        public loadCursordata(String category) {
            this.category = category;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The folder is filesDir/<app_name>/Wallpapers, with app_name read from the string
            // resources.
            final String rootPath = getContext().getFilesDir().getPath() + "/" + getResources().getString(R.string.app_name) + "/Wallpapers";
            File curFolder = new File(rootPath);
            if (curFolder.exists()) {
                String fileName[] = curFolder.list();
                for (String f : fileName) {
                    File file = new File(curFolder.getPath() + "/" + f);
                    String name = file.getName();
                    // A file named 'Cars17.jpg' becomes 'Cars17' and is kept for category 'Cars'.
                    // The test is a case-sensitive substring match, so any name that contains the
                    // category text is included.
                    if (file.getName().endsWith("jpg")) {
                        name = name.replace(".jpg", "");
                        if (name.contains(category)) {
                            String path = file.getPath();

                            Wallpapermodel wallpapermodel = new Wallpapermodel(name, path, file.getName(), false);
                            found.add(wallpapermodel);
                        }
                    }
                }
                // Sorted by getNames() with case ignored. If the folder does not exist, found
                // stays empty.
                Collections.sort(found, new Comparator<Wallpapermodel>() {
                    @Override
                    public int compare(Wallpapermodel lhs,
                                       Wallpapermodel rhs) {
                        return lhs.getNames()
                                .compareToIgnoreCase(rhs.getNames());
                    }
                });
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean loadcursor) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came
            // Replaced here on the main thread, so the previous category's items never mix with
            // the offline files and the grid never shows a list changed behind its adapter.
            Defaultimglist.clear();
            Defaultimglist.addAll(found);
            // An empty result shows a toast, and empties the grid if an adapter was already set;
            // with no adapter yet, the grid stays blank.
            if (Defaultimglist.size() > 0) {
                default_adapter = null;
                default_adapter = new Default_Adapter(getContext(), Defaultimglist);
                default_adapter.setonRecycleViewItemClickListnerFiles(Category_Fragment.this);
                recyclerFragWallpapers.setAdapter(default_adapter);
            } else {
                Toast.makeText(getContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                if (default_adapter != null) {
                    Defaultimglist.clear();
                    default_adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Shows the interstitial loaded in onCreateView. It is called only from onItemClick, when the
     * click counter reaches its threshold.
     */
    private void showAd() {
        AdsUtils.showStartAppInterstitial(getContext());

    }

}

/*
 * Shows wallpaper categories in a horizontal list and a three-column grid of wallpapers for the
 * selected category. On view creation it reads category names from the local category_mst table.
 * If that table is empty, it posts a categories request whose handler stores new names in the
 * database and then loads wallpapers in the same way. Wallpapers come from a JSON POST when the
 * network is available; otherwise they come from jpg files saved under the app's files directory
 * whose names contain the category. The selected category position and name, the grid scroll
 * position and an ad click counter live in static Utils fields that outlive this instance, and the
 * single ProgressDialog field pd is shared by both request paths. Taps come back through
 * onItemClick, which opens PreviewWallpaperActivity or switches category and shows an interstitial
 * ad after a set number of counted clicks.
 */
package quametec.ringtone.wallpaper.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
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

/**
 * The category, popular and default adapters are all given this fragment as their click listener,
 * so every tap on their items lands in onItemClick, which tells them apart by the id of the tapped
 * view.
 */
public class WallpaperFragment extends Fragment implements RecyclerViewItemClickListener {

    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Assigned in Initializations. recyclerCategories holds the category chips,
     * recyclerPopularFragWallpapers the horizontal strip and recyclerFragWallpapers the grid.
     */
    private RecyclerView recyclerFragWallpapers, recyclerPopularFragWallpapers, recyclerRingtones, recyclerCategories;

    RecyclerView recyclerview;

    Handler handler = null;

    String browserLink = "https://play.google.com/store/apps/details?id=";
    /**
     * Parallel lists: the flag at index i belongs to the category name at index i. It is false for
     * the selected category and true for every other one. For example, three names with
     * Utils.wallpapercategorypos 1 give [true, false, true].
     */
    private List<String> Categorylist = new ArrayList<>();
    private List<Boolean> CategorylistClick = new ArrayList<>();

    /**
     * Every request posts to MainUrl through JSONParser.PutParams, with jsonstr as the form key
     * and a JSON string whose name field picks the service action. paramsCategories asks for the
     * category list. Wallpaper requests build their own string in InternetInit.
     */
    private String MainUrl = "http://api.example/webservice/webservice.php",
            jsonstr = "json", paramsLatest = "{\"name\":\"wallpaper\",\"category\":\"animals\"}",
            paramsCategories = "{\"name\":\"sur_categories\"}";
    /**
     * Backs the grid. It is refilled by the wallpaper response handler, replaced by the offline
     * scan, or rebuilt by DefaultAdapterInit. On a grid tap, Utils.tempWallpaper is pointed at
     * this same list object.
     */
    private List<Wallpapermodel> Defaultimglist = new ArrayList<>();
    /**
     * Backs the horizontal strip. PopularAdapterInit fills it with a single asset entry.
     */
    private List<Wallpapermodel> PopularimgList = new ArrayList<>();
    /**
     * One dialog shared by the category and wallpaper requests. InternetInit and CategoryInit
     * treat null as "no dialog open, so show one and send the request", and treat non-null as
     * "dismiss it and send nothing". Callers therefore set it to null before asking for a fresh
     * load.
     */
    private ProgressDialog pd;

    LinearLayout TempLinear;

    private RelativeLayout RelMAin;

    WallpaperPopular_Adapter wallpaperPopular_adapter;
    Default_Adapter default_adapter;
    Category_Adapter category_adapter;

    private int defaultpos = 0;
    private int mPage;
    private TextView txtAnimals, txtAnime, txtBollywood, txtLocos, txtCars, txtDesigns, txtDrawings,
            txtEntertainment, txtFunny, txtGames, txtHolidays, txtLove, txtMusic, txtNature, txtNews,
            txtOther, txtPatterns, txtPeople, txtSayings, txtSpiritual, txtSport, txtTechnology, txtPopular;
    private LinearLayout llAnimals, llAnime, llBollywood, llLocos, llCars, llDesigns, llDrawings, llEntertainment, llFunny, llGames, llHolidays, llLove,
            llMusic, llNature, llNews, llOther, llPatterns, llPeople, llSayings, llSpiritual, llSport, llTechnology;
    int pos;

    private Button Create;
    /**
     * Created anew in each onCreateView. It owns the category_mst table used both to read stored
     * categories and to insert names from the server.
     */
    private DatabaseHelper databaseHelper;

    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public WallpaperFragment() {
    }

    private RelativeLayout rl;

    /**
     * Factory that stores two strings under param1 and param2 in the argument Bundle. The
     * framework keeps that Bundle when it recreates the fragment, which a constructor argument
     * would not survive.
     */
    public static WallpaperFragment newInstance(String param1, String param2) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_wallpaper, container,
                false);
        // Tables are created before the rawQuery below so category_mst exists on first run. Any
        // failure here is printed and ignored, and the query then runs anyway.
        databaseHelper = new DatabaseHelper(getContext());
        try {
            databaseHelper.CreateTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads a banner into ad_container and preloads an interstitial, so that showAd has one
        // ready later.
        RelativeLayout layout=(RelativeLayout)v.findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getContext(),layout);
        AdsUtils.loadStartAppInterstitialAds(getContext());
        // Must run before any adapter is set, because it assigns the RecyclerView and layout
        // fields used below. Until it runs they are null.
        Initializations(v);
        FileInitializations();
        // Category names come from the local table first. The database is closed once the cursor
        // has been read, since nothing later in this method queries it.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor categorycursor = db.rawQuery("select * from category_mst", null);
        // A view built again on this instance starts from empty lists. moveToFirst reads the
        // first row and the loop reads the rest, so each row is added exactly once.
        Categorylist.clear();
        CategorylistClick.clear();
        if (categorycursor.moveToFirst()) {
            Categorylist.add(categorycursor.getString(categorycursor.getColumnIndex("name")));
            while (categorycursor.moveToNext()) {
                Categorylist.add(categorycursor.getString(categorycursor.getColumnIndex("name")));
            }
        }
        categorycursor.close();
        db.close();
        // With stored categories, the list is built locally and wallpapers are loaded at once.
        // With none, CategoryInit asks the server, and its handler does the same build after the
        // reply.
        if (Categorylist.size() > 0) {
            // The remembered Utils.wallpapercategorypos marks which chip starts selected. For
            // example, with 22 names and a position of 4, only index 4 gets false.
            for (int i = 0; i < Categorylist.size(); i++) {
                if (i == Utils.wallpapercategorypos) {
                    CategorylistClick.add(i, false);
                } else {
                    CategorylistClick.add(i, true);
                }
            }
            // A new adapter is made over the freshly filled lists instead of notifying an old one,
            // which may hold lists from a previous view.
            category_adapter = null;
            category_adapter = new Category_Adapter(getContext(), Categorylist, CategorylistClick);
            category_adapter.setonRecycleViewItemClickListnerFiles(this);
            recyclerCategories.setAdapter(category_adapter);
            // Brings the remembered chip into view, since the list may be longer than the screen.
            recyclerCategories.scrollToPosition(Utils.wallpapercategorypos);
            // Any open dialog is closed. pd is then set to null in the online branch so that
            // InternetInit takes its show-and-send path. Left non-null, InternetInit would only
            // dismiss it and return without a request.
            if (pd != null) {
                pd.dismiss();
            }
            if (Utils.isNetworkAvailable(getContext())) {
                pd = null;
                // Utils.isOffline records which source this load used: false for the web service,
                // true for saved files.
                Utils.isOffline = false;
                if (Categorylist.size() > 0) {
                    // Loads the grid for the remembered category name, so a rebuilt view shows the
                    // same category as before.
                    InternetInit(Utils.wallpapercategoryname);
                }
            } else {
                Utils.isOffline = true;
                if (Categorylist.size() > 0) {
                    // Offline path: the grid is filled from jpg files already saved on the device,
                    // matched by category name.
                    new loadCursordata(Utils.wallpapercategoryname).execute();
                }
            }

        } else {
           // No categories are stored yet, so the list must come from the server.
           CategoryInit();
        }
        return v;
    }



    /**
     * Fetches the category list when the network is up; ResponseCategoryHandler does the rest. If
     * pd is already non-null, this call only dismisses the dialog and sends nothing. Without a
     * network it shows a toast and leaves the lists empty. Any exception is printed and swallowed.
     */
    private void CategoryInit() {
        try {
            if (Utils.isNetworkAvailable(getContext())){
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }else {
                    // The dialog cannot be cancelled by back or by an outside touch. Only the
                    // response handlers dismiss it.
                    pd = new ProgressDialog(getContext());
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("please wait!!");
                    pd.show();
                    pd.setProgress(0);
                    // Handler() binds to the looper of the calling thread, here the main thread. A
                    // zero delay queues the request after the current work, so the dialog is up
                    // before the request starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AsyncHttpClient client = new AsyncHttpClient();
                            // 60 * 1000 gives 60000 ms, a 60-second timeout for the request.
                            client.setTimeout(60 * 1000);
                            try {
                                // Building a URL checks the format first; a malformed MainUrl ends
                                // in the catch below, so no request is sent.
                                URL url1 = new URL(MainUrl);
                                client.post(getContext(), url1.toString(),
                                        JSONParser.PutParams(jsonstr, paramsCategories), new
                                                ResponseCategoryHandler());
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                        }
                    }, 0);

                }
            }else{
                Toast.makeText(getContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a wallpaper request for one category, shown under a blocking dialog. It follows the
     * same rule as CategoryInit: a non-null pd is dismissed and nothing is sent, so callers null
     * it first. The category is final because the delayed Runnable and the response handler both
     * capture it.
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
                            client.setTimeout(60 * 1000);
                            try {
                                URL url1 = new URL(MainUrl);
                                Log.e("case: ", " " + category.toLowerCase());
                                // The category is lowercased only in the request. For example,
                                // "Animals" sends {"name":"wallpaper","category":"animals"}. The
                                // handler still gets the original "Animals" and uses it as the id
                                // prefix.
                                String params = "{\"name\":\"wallpaper\",\"category\":\"" + category.toLowerCase() + "\"}";
                                client.post(getContext(), url1.toString(),
                                        JSONParser.PutParams(jsonstr, params), new
                                                ResponseWallpaperHandler(category));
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
    private void PopularAdapterInit(String data,int i) {
        names = null;
        PopularimgList.clear();
        names = getNames("wallpapers");
        String frameNumberFormatter = String.format("%03d", i);
        String path = "file:///android_asset/wallpapers/" + frameNumberFormatter + ".jpg";
        Wallpapermodel wallpapermodel = new Wallpapermodel(data+i, path, frameNumberFormatter, true);
        PopularimgList.add(wallpapermodel);
        wallpaperPopular_adapter = null;
        wallpaperPopular_adapter = new WallpaperPopular_Adapter(getContext(), PopularimgList);
        wallpaperPopular_adapter.setonRecycleViewItemClickListnerFiles(this);
        recyclerPopularFragWallpapers.setAdapter(wallpaperPopular_adapter);
    }

    /**
     * Replaces the grid with one asset entry. The path pads by hand: i 7 gives wallpapers/007.jpg
     * and i 42 gives wallpapers/042.jpg. Unlike PopularAdapterInit, the id uses the padded form,
     * so data "Love" and i 7 give "Love007".
     */
    private void DefaultAdapterInit(String data,int i) {
        names = null;
        Defaultimglist.clear();
        String path;
        names = getNames("wallpapers");
        if(i>=10){
            path = "file:///android_asset/wallpapers/0" + i + ".jpg";
        }else{
            path = "file:///android_asset/wallpapers/00" + i + ".jpg";
        }
        String frameNumberFormatter = String.format("%03d", i);
        Wallpapermodel wallpapermodel = new Wallpapermodel(data+frameNumberFormatter, path, frameNumberFormatter, true);
        Defaultimglist.add(wallpapermodel);
        default_adapter = null;
        default_adapter = new Default_Adapter(getContext(), Defaultimglist);
        default_adapter.setonRecycleViewItemClickListnerFiles(this);
        recyclerFragWallpapers.setAdapter(default_adapter);
    }

    private String[] names;
    /**
     * Lists the entries of an asset folder and rewrites each in place into a path relative to the
     * asset root. For example, "wallpapers" holding "001.jpg" yields "wallpapers/001.jpg".
     */
    private String[] getNames(String path) {

        String[] files = null;
        try {
            files = getContext().getAssets().list(path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            files[i] = path + "/" + files[i];
        }

        return files;
    }

    /**
     * Fills the chip list with a fixed set of 22 names and selects the first. Unlike onCreateView,
     * it ignores Utils.wallpapercategorypos. Both lists are cleared first so the flag indexes line
     * up with the names.
     */
    private void CategoryAdapterInit() {
        CategorylistClick.clear();
        Categorylist.clear();
        Categorylist.add("Animals");
        Categorylist.add("Anime");
        Categorylist.add("Bollywood");
        Categorylist.add("Locos");
        Categorylist.add("Cars");
        Categorylist.add("Designs");
        Categorylist.add("Drawings");
        Categorylist.add("Entertainment");
        Categorylist.add("Funny");
        Categorylist.add("Games");
        Categorylist.add("Holidays");
        Categorylist.add("Love");
        Categorylist.add("Music");
        Categorylist.add("Nature");
        Categorylist.add("News");
        Categorylist.add("Others");
        Categorylist.add("Patterns");
        Categorylist.add("People");
        Categorylist.add("Sayings");
        Categorylist.add("Spiritual");
        Categorylist.add("Sport");
        Categorylist.add("Technology");
        for (int i = 0; i < Categorylist.size(); i++) {
            if (i == 0) {
                CategorylistClick.add(i, false);
            } else {
                CategorylistClick.add(i, true);
            }
        }
        category_adapter = null;
        category_adapter = new Category_Adapter(getContext(), Categorylist, CategorylistClick);
        category_adapter.setonRecycleViewItemClickListnerFiles(this);
        recyclerCategories.setAdapter(category_adapter);

    }

    /**
     * Gives each of the 22 category layouts a listener that first resets all of them and then
     * paints its own background R.color.lin with white text. Resetting first means only the last
     * tapped layout stays highlighted.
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
     * The popular, ringtone and category lists scroll horizontally, and the wallpaper grid uses 3
     * columns. Nested scrolling is turned off on both wallpaper lists, so they do not join nested
     * scrolling with a scrolling parent. The ll and txt lookups must happen before ResetCategories
     * or the listeners run, because those methods dereference every one of them.
     */
    private void Initializations(View v) {
        recyclerFragWallpapers = (RecyclerView) v.findViewById(R.id.recyclerFragWallpapers);
        recyclerPopularFragWallpapers = (RecyclerView) v.findViewById(R.id.recyclerPopularFragWallpapers);
        recyclerRingtones = (RecyclerView) v.findViewById(R.id.recyclerRingtones);
        recyclerCategories = (RecyclerView) v.findViewById(R.id.recyclerCategories);
        txtPopular = (TextView) v.findViewById(R.id.txtPopular);
        rl = (RelativeLayout) v.findViewById(R.id.rl);
        recyclerPopularFragWallpapers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerFragWallpapers.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerRingtones.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerPopularFragWallpapers.setNestedScrollingEnabled(false);
        recyclerFragWallpapers.setNestedScrollingEnabled(false);
        llAnimals = (LinearLayout) v.findViewById(R.id.llAnimals);
        llAnime = (LinearLayout) v.findViewById(R.id.llAnime);
        llBollywood = (LinearLayout) v.findViewById(R.id.llBollywood);
        llLocos = (LinearLayout) v.findViewById(R.id.llLocos);
        llCars = (LinearLayout) v.findViewById(R.id.llCars);
        llDesigns = (LinearLayout) v.findViewById(R.id.llDesigns);
        llDrawings = (LinearLayout) v.findViewById(R.id.llDrawings);
        llEntertainment = (LinearLayout) v.findViewById(R.id.llEntertainment);
        llFunny = (LinearLayout) v.findViewById(R.id.llFunny);
        llGames = (LinearLayout) v.findViewById(R.id.llGames);
        llHolidays = (LinearLayout) v.findViewById(R.id.llHolidays);
        llLove = (LinearLayout) v.findViewById(R.id.llLove);
        llMusic = (LinearLayout) v.findViewById(R.id.llMusic);
        llNature = (LinearLayout) v.findViewById(R.id.llNature);
        llNews = (LinearLayout) v.findViewById(R.id.llNews);
        llOther = (LinearLayout) v.findViewById(R.id.llOther);
        llPatterns = (LinearLayout) v.findViewById(R.id.llPatterns);
        llPeople = (LinearLayout) v.findViewById(R.id.llPeople);
        llSayings = (LinearLayout) v.findViewById(R.id.llSayings);
        llSpiritual = (LinearLayout) v.findViewById(R.id.llSpiritual);
        llSport = (LinearLayout) v.findViewById(R.id.llSport);
        llTechnology = (LinearLayout) v.findViewById(R.id.llTechnology);
        txtAnimals = (TextView) v.findViewById(R.id.txtAnimals);
        txtAnime = (TextView) v.findViewById(R.id.txtAnime);
        txtBollywood = (TextView) v.findViewById(R.id.txtBollywood);
        txtLocos = (TextView) v.findViewById(R.id.txtLocos);
        txtCars = (TextView) v.findViewById(R.id.txtCars);
        txtDesigns = (TextView) v.findViewById(R.id.txtDesigns);
        txtDrawings = (TextView) v.findViewById(R.id.txtDrawings);
        txtEntertainment = (TextView) v.findViewById(R.id.txtEntertainment);
        txtFunny = (TextView) v.findViewById(R.id.txtFunny);
        txtGames = (TextView) v.findViewById(R.id.txtGames);
        txtHolidays = (TextView) v.findViewById(R.id.txtHolidays);
        txtLove = (TextView) v.findViewById(R.id.txtLove);
        txtMusic = (TextView) v.findViewById(R.id.txtMusic);
        txtNature = (TextView) v.findViewById(R.id.txtNature);
        txtNews = (TextView) v.findViewById(R.id.txtNews);
        txtOther = (TextView) v.findViewById(R.id.txtOther);
        txtPatterns = (TextView) v.findViewById(R.id.txtPatterns);
        txtPeople = (TextView) v.findViewById(R.id.txtPeople);
        txtSayings = (TextView) v.findViewById(R.id.txtSayings);
        txtSpiritual = (TextView) v.findViewById(R.id.txtSpiritual);
        txtSport = (TextView) v.findViewById(R.id.txtSport);
        txtTechnology = (TextView) v.findViewById(R.id.txtTechnology);
    }

    /**
     * Sets all 22 category layouts to a white background and black text, the unselected look,
     * before a listener highlights one of them.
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

    /**
     * Handles taps from all three adapters, chosen by the id of the tapped view. The two image
     * cases hand their list over through Utils.tempWallpaper and open the preview with the path
     * and position. Then they finish the host activity, so returning from the preview rebuilds
     * this screen from the Utils fields.
     */
    @Override
    public void onItemClick(int position, View v, String data, boolean istoppicks) {
        switch (v.getId()) {
            case R.id.ImgPopular_Iv:
                Utils.tempWallpaper = PopularimgList;
                Intent intent = new Intent(getContext(), PreviewWallpaperActivity.class);
                intent.putExtra("path", PopularimgList.get(position).getPath() + "");
                intent.putExtra("title", "");
                intent.putExtra("position", position);
                intent.putExtra("frag", "wallpapers");
                // NEW_TASK together with CLEAR_TOP lets the preview start and clears any existing
                // instance above it in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.ImgDefault_Iv:
                // Remembered so that ResponseWallpaperHandler can scroll the grid back to this
                // item when the screen is rebuilt.
                Utils.wallpaperScrollMainpos = position;
                Utils.tempWallpaper = Defaultimglist;
                Intent intent_Default = new Intent(getContext(), PreviewWallpaperActivity.class);
                intent_Default.putExtra("path", Defaultimglist.get(position).getPath() + "");
                intent_Default.putExtra("title", "");
                intent_Default.putExtra("position", position);
                intent_Default.putExtra("frag", "wallpapers");
                intent_Default.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_Default);
                // Grid and category taps share this counter. With a count setting of "3", the
                // counter goes 0, 1, 2, 3, and the tap that finds it at 3 resets it and shows an
                // ad, so an ad appears on every fourth counted tap. The setting must parse as an
                // int, otherwise parseInt throws.
                if (Utils.WallfragClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.WallfragClick = 0;
                    showAd();
                } else {
                    Utils.WallfragClick++;
                }
                getActivity().finish();
                break;
            case R.id.llCategory:
                // Stored in Utils so that a rebuilt view selects, scrolls to and loads the same
                // category.
                Utils.wallpapercategorypos=position;
                Utils.wallpapercategoryname=data;
                txtPopular.setText("Popular for "+data);
                // Keeps exactly one false flag. The loop clears the first false flag, the previous
                // selection, and the clicked index is then set false. For example, [true, false,
                // true] with a tap on 2 becomes [true, true, true] and then [true, true, false].
                for(int i=0;i<CategorylistClick.size();i++){
                    if(!CategorylistClick.get(i)){
                        CategorylistClick.set(i,true);
                        break;
                    }
                }
                CategorylistClick.set(position, false);
                category_adapter.notifyDataSetChanged();
                if (Utils.isNetworkAvailable(getContext())) {
                    // Nulled so InternetInit shows a new dialog and sends the request instead of
                    // only dismissing the old one.
                    pd = null;
                    InternetInit(data);
                } else {
                    new loadCursordata(data).execute();
                }

                if (Utils.WallfragClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.WallfragClick = 0;
                    showAd();
                } else {
                    Utils.WallfragClick++;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the interstitial that onCreateView preloaded through AdsUtils.
     */
    private void showAd() {
        AdsUtils.showStartAppInterstitial(getContext());
    }
    private void FileInitializations() {

    }
    /**
     * Response callback for one wallpaper request. It keeps the category it was sent for, because
     * each entry's id is built as category plus server id.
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

        /**
         * Expects {"result":[{"id":…, "wal_file_thumb_path":…}, …]}. Spaces in the thumb path
         * become %20 so the string can be loaded as a URL, and that same string fills both the
         * path and name fields. An empty body changes nothing. A parse error after the clear below
         * leaves the list partly filled with the old adapter still in place.
         */
        @Override
        public void onSuccess(final String content) {
            super.onSuccess(content);
            Log.e("len", "onSuccess" + content);
            if (content != null) {

                try {
                    if (content.length() > 0) {
                        Defaultimglist.clear();
                        JSONObject json = new JSONObject(content);
                        JSONArray ja = json.getJSONArray("result");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            String wal_id = obj.getString("id");
                            String wal_file_thumb_path = obj.getString("wal_file_thumb_path").replace(" ", "%20");
                            // The last argument is false, as for the offline entries, while the
                            // entries built from assets pass true.
                            Wallpapermodel wallpapermodel = new Wallpapermodel(category + wal_id, wal_file_thumb_path, wal_file_thumb_path, false);
                            Defaultimglist.add(wallpapermodel);
                        }
                        default_adapter = null;
                        default_adapter = new Default_Adapter(getContext(), Defaultimglist);
                        default_adapter.setonRecycleViewItemClickListnerFiles(WallpaperFragment.this);
                        recyclerFragWallpapers.setAdapter(default_adapter);
                        // Restores the grid position saved by the last grid tap in onItemClick.
                        recyclerFragWallpapers.scrollToPosition(Utils.wallpaperScrollMainpos);
                        if (pd != null) {
                            pd.dismiss();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd != null)
                        pd.dismiss();
                }
            }
        }

        /**
         * Runs after success or failure, so the dialog closes even when onSuccess returns early on
         * empty content.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            if (pd != null) {
                pd.dismiss();
            }

        }

        /**
         * Closes the dialog and tells the user the request failed. The grid keeps whatever it
         * showed before.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Response callback for the category list. It appends each name, stores names the table lacks,
     * builds the selection flags and adapter, and then starts the wallpaper load exactly as
     * onCreateView does for stored categories.
     */
    private class ResponseCategoryHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(final String content) {
            super.onSuccess(content);
            if (content != null) {
                try {
                    if (content.length() > 0) {
                        JSONObject json = new JSONObject(content);
                        JSONArray ja = json.getJSONArray("result");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            String cat_category = obj.getString("cat_category");
                            // The value is thrown away, but getString still throws JSONException
                            // when the key is missing, so such an entry ends the whole parse in
                            // the catch below.
                            obj.getString("cat_file_thumb_path");
                            if (Categorylist.size()<=0 || Categorylist.get(0) != cat_category) {
                                Categorylist.add(cat_category);
                            }
                            // Each name is inserted only if the table lacks it, so later launches
                            // find the categories locally and skip this request.
                            if (!databaseHelper.checkIfCategoryExist(Categorylist.get(i))) {
                                databaseHelper.insertCategoryList(Categorylist.get(i));
                            }

                        }
                        // The flags mark the remembered Utils.wallpapercategorypos as selected,
                        // using the same rule as onCreateView.
                        for (int i = 0; i < Categorylist.size(); i++) {
                            if (i == Utils.wallpapercategorypos) {
                                CategorylistClick.add(i, false);
                            } else {
                                CategorylistClick.add(i, true);
                            }
                        }
                        category_adapter = null;
                        category_adapter = new Category_Adapter(getContext(), Categorylist, CategorylistClick);
                        category_adapter.setonRecycleViewItemClickListnerFiles(WallpaperFragment.this);
                        recyclerCategories.setAdapter(category_adapter);
                        recyclerCategories.scrollToPosition(Utils.wallpapercategorypos);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // With categories in place, the grid for the remembered category is
                        // loaded. pd is nulled first so InternetInit sends its request.
                        if (Utils.isNetworkAvailable(getContext())) {
                            pd = null;
                            Utils.isOffline = false;
                            if (Categorylist.size() > 0) {
                                InternetInit(Utils.wallpapercategoryname);
                            }
                        } else {
                            Utils.isOffline = true;
                            if (Categorylist.size() > 0) {
                                new loadCursordata(Utils.wallpapercategoryname).execute();
                            }
                        }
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
            super.onFinish();
            if (pd != null) {
                pd.dismiss();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Toast.makeText(getContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Offline loader. doInBackground runs off the main thread and gathers matching saved files
     * into found, and onPostExecute runs on the main thread and shows them in the grid.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor cursor = null;
        private final String category;
        // Filled in the background; the grid keeps its own list until onPostExecute swaps it in.
        List<Wallpapermodel> found = new ArrayList<>();

        public loadCursordata(String category) {
            this.category=category;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The folder is <files dir>/<app_name string>/Wallpapers. When it does not exist,
            // found stays empty and onPostExecute takes its empty branch.
            String path = getContext().getFilesDir().getPath() + "/" + getResources().getString(R.string.app_name) + "/"+ "Wallpapers";
            File directory = new File(path);
            if (directory.exists()) {
                for (String fileName : directory.list()) {
                    File file = new File(directory.getPath() + "/" + fileName);
                    // Only names ending in "jpg" are kept, and ".jpg" is stripped before matching.
                    // contains is case-sensitive, so for category "Animals" a file "Animals12.jpg"
                    // matches and "animals3.jpg" does not.
                    if (file.getName().endsWith("jpg")) {
                        String name = file.getName().replace(".jpg", "");
                        if (name.contains(category)) {
                            Wallpapermodel wallpapermodel = new Wallpapermodel(name, file.getPath(), file.getName(), false);
                            found.add(wallpapermodel);
                        }
                    }
                }
                // compareToIgnoreCase compares character by character, so with equal prefixes
                // "Animals10" sorts before "Animals9".
                Collections.sort(found, new Comparator<Wallpapermodel>() {
                    @Override
                    public int compare(Wallpapermodel home, Wallpapermodel t1) {
                        return home.getNames().compareToIgnoreCase(t1.getNames());
                    }
                });
            }
            return true;
        }

        /**
         * With matches, the field is pointed at the new list, so a later grid tap hands this list
         * to Utils.tempWallpaper. With none, the user gets a toast and any grid already showing is
         * emptied in place.
         */
        @Override
        protected void onPostExecute(Boolean bool) {
            if (getContext() == null) return; // the section was left before this ran
            if (found.size() > 0) {
                Defaultimglist = found;
                default_adapter = null;
                default_adapter = new Default_Adapter(getContext(), Defaultimglist);
                default_adapter.setonRecycleViewItemClickListnerFiles(WallpaperFragment.this);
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
}

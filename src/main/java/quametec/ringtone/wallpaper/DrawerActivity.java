/*
 * Hosts the app's main screen: a side drawer with six section rows plus share and rate rows, where
 * each section row sets a shared static index and tag, restyles the rows and swaps a new fragment
 * for that section into the frame container. navItemIndex and CURRENT_TAG are public statics, so
 * they outlive any one instance of the activity and are read in onCreate to pick the title and the
 * highlighted row. Every place in this class that sets one also sets the other. Each section load
 * closes the drawer and advances an ad counter in Utils, showing an interstitial when the counter
 * reaches a configured count. Back closes the drawer first, then returns to section 0, and only
 * from section 0 resets Utils' remembered positions and asks whether to exit.
 */
package quametec.ringtone.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.fragments.FavoriteFragment;
import quametec.ringtone.wallpaper.fragments.HomeFragment;
import quametec.ringtone.wallpaper.fragments.NotificationFragment;
import quametec.ringtone.wallpaper.fragments.RingtoneFragment;
import quametec.ringtone.wallpaper.fragments.SavedFragment;
import quametec.ringtone.wallpaper.fragments.WallpaperFragment;
import quametec.ringtone.wallpaper.pager.Category_Fragment;
import quametec.ringtone.wallpaper.pager.FavoriteNotification_Fragment;
import quametec.ringtone.wallpaper.pager.FavoriteRingtone_Fragment;
import quametec.ringtone.wallpaper.pager.FavoriteWallpapers_Fragment;
import quametec.ringtone.wallpaper.pager.Latest_Fragment;
import quametec.ringtone.wallpaper.pager.Popular_Fragment;
import quametec.ringtone.wallpaper.pager.SavedRingtone_Fragment;
import quametec.ringtone.wallpaper.pager.SavedNotification_Fragment;
import quametec.ringtone.wallpaper.pager.SavedWallpapers_Fragment;
import quametec.ringtone.wallpaper.utils.Utils;

public class DrawerActivity extends AppCompatActivity {

    /**
     * Fragment tags passed to the replace call in loadHomeFragment. TAG_HOME's value matches the
     * starting value of CURRENT_TAG, which pairs with navItemIndex 0.
     */
    public static final String TAG_HOME = "Categories";
    public static final String TAG_Wallpapers = "Wallpapers";
    public static final String TAG_Ringtones = "Ringtones";
    public static final String TAG_Notifications = "Notifications";
    public static final String TAG_Favorites = "Favorites";
    public static final String TAG_Saved = "Saved";
    private static final String TAG_SETTINGS = "Settings";

    /**
     * Tag of the section currently shown. Being static, it keeps its value across recreation of
     * this activity within the same process.
     */
    public static String CURRENT_TAG = "Categories";
    /**
     * Selected section, 0 to 5, used both as the index into activityTitles and as the switch key
     * in getHomeFragment. It must stay within the length of the nav_item_activity_titles array,
     * because setToolbarTitle indexes that array directly.
     */
    public static int navItemIndex = 0;
    public static int Click = 0;
    private String[] activityTitles;
    private String applicationName;
    private DrawerLayout drawer;
    private TextView txtWebsite;
    /**
     * Separator views between drawer rows. resetDrawerIcons shows all five, and selecting Home
     * through Favorite hides view1 through view5 in that order. Selecting Saved hides none.
     */
    private View view1, view2, view3, view4, view5;
    private ImageView imgNavHeaderBg;
    private ImageView imgProfile;
    private Handler mHandler;
    private File mGalleryFolder;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private TextView TextTitle, txtName;

    private LinearLayout llShareApp, llRateApp, llHome, llWallpapers, llRingtones, llNotifications, llFavorite, llSaved;
    private ImageView Iv_Ringtones, Iv_Home, Iv_Wallpapers, Iv_Notifications, Iv_Favorite, Iv_Saved;
    private TextView txtHome, txtWallpapers, txtRingtones, txtNotifications, txtFavorite, txtSaved;
    /**
     * Only ever true in this class, so back always takes a non-home section to Home before the
     * exit prompt is reached.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_drawer);

        // Zeroes the per-tab click counters in Utils before any section fragment is created, so
        // each new instance of this activity starts them from zero.
        setDefaultClicks();

        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

            // Replaces the calling thread's StrictMode policy with one that permits everything, so
            // disk or network calls on the main thread are not reported.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }
        toolbar = findViewById(R.id.toolbar);
        TextTitle = findViewById(R.id.TextTitle);
        setSupportActionBar(toolbar);
        // Must run before any code that uses mGalleryFolder. It reads the app name from resources
        // first and then builds the folder from that name.
        FileInitializations();
        // Created on the thread running onCreate, so it posts to the main looper. It must exist
        // before loadHomeFragment runs, because that method posts the fragment transaction to it.
        mHandler = new Handler();
        // The posted runnable runs after onCreate returns, and therefore after syncState in
        // setUpNavigationView has set the toggle's own icon. That order is what lets this drawable
        // stay as the navigation icon.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menudrawer, null);
                toolbar.setNavigationIcon(drawable);

            }
        });
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        txtName = (TextView) findViewById(R.id.name);
        txtWebsite = (TextView) findViewById(R.id.website);
        imgNavHeaderBg = (ImageView) findViewById(R.id.img_header_bg);
        imgProfile = (ImageView) findViewById(R.id.img_profile);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        llWallpapers = (LinearLayout) findViewById(R.id.llWallpapers);
        llRingtones = (LinearLayout) findViewById(R.id.llRingtones);
        llNotifications = (LinearLayout) findViewById(R.id.llNotifications);
        llFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        llSaved = (LinearLayout) findViewById(R.id.llSaved);
        llShareApp = (LinearLayout) findViewById(R.id.llShareApp);
        llRateApp = (LinearLayout) findViewById(R.id.llRateApp);

        Iv_Ringtones = (ImageView) findViewById(R.id.Iv_Ringtones);
        Iv_Home = (ImageView) findViewById(R.id.Iv_Home);
        Iv_Wallpapers = (ImageView) findViewById(R.id.Iv_Wallpapers);
        Iv_Notifications = (ImageView) findViewById(R.id.Iv_Notifications);
        Iv_Favorite = (ImageView) findViewById(R.id.Iv_Favorite);
        Iv_Saved = (ImageView) findViewById(R.id.Iv_Saved);

        txtHome = (TextView) findViewById(R.id.txtHome);
        txtWallpapers = (TextView) findViewById(R.id.txtWallpapers);
        txtRingtones = (TextView) findViewById(R.id.txtRingtones);
        txtNotifications = (TextView) findViewById(R.id.txtNotifications);
        txtFavorite = (TextView) findViewById(R.id.txtFavorite);
        txtSaved = (TextView) findViewById(R.id.txtSaved);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        // Titles are looked up by navItemIndex here, in setToolbarTitle, and in the title set just
        // below.
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);


        // Both calls need the views looked up above. setUpNavigationView also needs toolbar and
        // drawer to build the toggle.
        loadNavHeader();
        setUpNavigationView();
        // Only on a fresh start. On recreation the fragment manager restores the shown fragment
        // itself, and loading here would replace it. The section loaded and its tag are the ones
        // that navItemIndex and CURRENT_TAG hold, as a screen returning here sets them together.
        if (savedInstanceState == null) {
            resetDrawerIcons();
            Iv_Home.setImageResource(R.drawable.unpressed_navhome);
            txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            llHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
            loadHomeFragment();
        }

        // Runs on every creation, so a recreated activity shows the title of the section held in
        // the static index. On a fresh start, loadHomeFragment has already set the same title.
        TextTitle.setText(activityTitles[navItemIndex]);

        // Highlights the row matching the static index, so after recreation the drawer marks the
        // restored section. Unlike the click handlers, this block leaves every separator visible.
        if (navItemIndex == 0) {
            resetDrawerIcons();
            txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            Iv_Home.setImageResource(R.drawable.unpressed_navhome);
            llHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));

        } else if (navItemIndex == 1) {
            resetDrawerIcons();
            txtWallpapers.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            Iv_Wallpapers.setImageResource(R.drawable.unpressed_wallpaper);
            llWallpapers.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));

        } else if (navItemIndex == 2) {
            resetDrawerIcons();
            txtRingtones.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            Iv_Ringtones.setImageResource(R.drawable.unpressed_ringtone);
            llRingtones.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
        } else if (navItemIndex == 3) {
            resetDrawerIcons();
            txtNotifications.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            Iv_Notifications.setImageResource(R.drawable.unpressed_notification);
            llNotifications.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
        } else if (navItemIndex == 4) {
            resetDrawerIcons();
            txtFavorite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            Iv_Favorite.setImageResource(R.drawable.ic_unpressed_drawerlike);
            llFavorite.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
        } else if (navItemIndex == 5) {
            resetDrawerIcons();
            txtSaved.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
            // Saved uses the same drawable in resetDrawerIcons and here, so its icon never
            // changes. Only its text colour and background mark it as selected.
            Iv_Saved.setImageResource(R.drawable.ic_pressed_download);
            llSaved.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
        }
        // Starts loading an interstitial ad with this activity as context, ahead of showAd being
        // called from loadHomeFragment.
        AdsUtils.loadStartAppInterstitialAds(this);
    }

    /**
     * Resets eight click counters in Utils. It is called from onCreate and again just before the
     * exit prompt. Utils.WallfragClick, the ad counter, is not among them, so it carries over.
     */
    private void setDefaultClicks() {
        Utils.categoryClick = 0;
        Utils.LatestClick = 0;
        Utils.FavWallClick = 0;
        Utils.FavNotiClick = 0;
        Utils.FavRingClick = 0;
        Utils.savedWallClick = 0;
        Utils.savedNotiClick = 0;
        Utils.savedRingClick = 0;
    }

    /**
     * Puts all six section rows into the unselected look: default icon, black text, transparent
     * background, and every separator visible. Callers run this first and then restyle one row, so
     * the order of those two steps matters.
     */
    private void resetDrawerIcons() {
        Iv_Home.setImageResource(R.drawable.unpressed_navhome);
        Iv_Wallpapers.setImageResource(R.drawable.unpressed_wallpaper);
        Iv_Ringtones.setImageResource(R.drawable.unpressed_ringtone);
        Iv_Notifications.setImageResource(R.drawable.unpressed_notification);
        Iv_Favorite.setImageResource(R.drawable.ic_unpressed_drawerlike);
        Iv_Saved.setImageResource(R.drawable.ic_pressed_download);

        txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        txtWallpapers.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        txtRingtones.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        txtNotifications.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        txtFavorite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        txtSaved.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

        llHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        llWallpapers.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        llRingtones.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        llNotifications.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        llFavorite.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        llSaved.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));

        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);


    }

    /**
     * applicationName has to be assigned before createFolders runs, because the folder is named
     * after it.
     */
    private void FileInitializations() {
        applicationName = getResources().getString(R.string.app_name);
        mGalleryFolder = createFolders();
    }


    /**
     * Returns a folder named after the app directly under the external storage root, creating it
     * if it is missing. Given an app name N, the result is <root>/N. When mkdirs fails, for
     * example because storage is not writable, the storage root itself is returned instead.
     */
    private File createFolders() {
        File baseDir;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        }
        baseDir = Environment.getExternalStorageDirectory();


        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();

        }

        File AviaryFolder = new File(baseDir, applicationName);

        if (AviaryFolder.exists()) {

            return AviaryFolder;
        }
        // mkdirs also returns false when the directory already exists, but the exists check above
        // handles that case first. A false result here means creation failed.
        if (AviaryFolder.mkdirs()) {

            return AviaryFolder;
        }

        return Environment.getExternalStorageDirectory();

    }

    /**
     * Fills the drawer header with fixed strings and a background colour. None of it depends on
     * the selected section.
     */
    private void loadNavHeader() {

        txtName.setText("Surface Background");
        txtWebsite.setText("Ringtones Wallpapers");
        imgNavHeaderBg.setBackgroundColor(getResources().getColor(R.color.toptab));


    }


    /**
     * Despite its name, loads whichever section navItemIndex selects, not only Home. The title is
     * set at once, and the fragment swap is posted to mHandler, so it runs after the current click
     * or lifecycle callback returns.
     */
    private void loadHomeFragment() {
        setToolbarTitle();
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment sits in the frame and tags the new one with
                // CURRENT_TAG. The tag must already match navItemIndex when this runnable runs.
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                // The transaction runs later from the handler, possibly after the activity has
                // saved its state. commitAllowingStateLoss avoids the exception a plain commit
                // would throw in that case.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        mHandler.post(mPendingRunnable);

        drawer.closeDrawers();

        // Triggers onCreateOptionsMenu again. That method adds no items here.
        invalidateOptionsMenu();

        // Shows an ad on one load out of every count plus one. With a count of "3", the counter
        // goes 0→1, 1→2 and 2→3 on three loads; on the fourth, 3 ≥ 3 resets it to 0 and shows the
        // ad. The first load in onCreate counts too. parseInt throws if the configured count is
        // not a decimal integer.
        if (Utils.WallfragClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
            Utils.WallfragClick = 0;
            showAd();
        } else {
            Utils.WallfragClick++;
        }
    }

    /**
     * Clears the static frag field of each of the nine pager fragment classes on every call,
     * whichever section is chosen. It then returns a new fragment instance, never a reused one.
     */
    private Fragment getHomeFragment() {

        Latest_Fragment.frag = null;
        Popular_Fragment.frag = null;
        Category_Fragment.frag = null;
        FavoriteRingtone_Fragment.frag = null;
        FavoriteNotification_Fragment.frag = null;
        FavoriteWallpapers_Fragment.frag = null;
        SavedWallpapers_Fragment.frag = null;
        SavedRingtone_Fragment.frag = null;
        SavedNotification_Fragment.frag = null;
        // Cases 0 to 5 follow the drawer rows in order. Any other index falls back to a new
        // HomeFragment, although setToolbarTitle may already have failed for such an index.
        switch (navItemIndex) {

            case 0:
                HomeFragment homeFragment = new HomeFragment();
                return homeFragment;
            case 1:
                WallpaperFragment wallpaperFragment = new WallpaperFragment();
                return wallpaperFragment;
            case 2:
                RingtoneFragment ringtoneFragment = new RingtoneFragment();
                return ringtoneFragment;
            case 3:
                NotificationFragment notificationFragment = new NotificationFragment();
                return notificationFragment;
            case 4:

                FavoriteFragment favoriteFragment = new FavoriteFragment();
                return favoriteFragment;

            case 5:
                SavedFragment savedFragment = new SavedFragment();
                return savedFragment;
            default:
                return new HomeFragment();
        }

    }


    /**
     * Throws ArrayIndexOutOfBoundsException if navItemIndex is not below the length of
     * activityTitles.
     */
    private void setToolbarTitle() {

        TextTitle.setText(activityTitles[navItemIndex]);
    }

    private void selectNavMenu() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Every section listener follows the same order: set index and tag, reset all rows, highlight
     * its own row, hide its separator, then call loadHomeFragment. The statics must be set before
     * that call, because the method and its posted runnable read both of them.
     */
    private void setUpNavigationView() {

        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;

                resetDrawerIcons();
                txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Home.setImageResource(R.drawable.unpressed_navhome);
                llHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));

                view1.setVisibility(View.GONE);

                loadHomeFragment();

            }
        });
        llWallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemIndex = 1;
                CURRENT_TAG = TAG_Wallpapers;

                resetDrawerIcons();
                txtWallpapers.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Wallpapers.setImageResource(R.drawable.unpressed_wallpaper);
                llWallpapers.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));

                view2.setVisibility(View.GONE);

                loadHomeFragment();

            }
        });
        llRingtones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemIndex = 2;
                CURRENT_TAG = TAG_Ringtones;

                resetDrawerIcons();
                txtRingtones.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Ringtones.setImageResource(R.drawable.unpressed_ringtone);
                llRingtones.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
                view3.setVisibility(View.GONE);
                loadHomeFragment();

            }
        });
        llNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemIndex = 3;
                CURRENT_TAG = TAG_Notifications;

                resetDrawerIcons();
                txtNotifications.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Notifications.setImageResource(R.drawable.unpressed_notification);
                llNotifications.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
                view4.setVisibility(View.GONE);
                loadHomeFragment();

            }
        });
        llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemIndex = 4;
                CURRENT_TAG = TAG_Favorites;

                resetDrawerIcons();
                txtFavorite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Favorite.setImageResource(R.drawable.ic_unpressed_drawerlike);
                llFavorite.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
                view5.setVisibility(View.GONE);
                loadHomeFragment();

            }
        });
        // Saved is the one section row that hides no separator, since only five separators exist.
        llSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemIndex = 5;
                CURRENT_TAG = TAG_Saved;

                resetDrawerIcons();
                txtSaved.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Saved.setImageResource(R.drawable.ic_pressed_download);
                llSaved.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));

                loadHomeFragment();

            }
        });
        // Share and rate start their intents first and then close the drawer. Neither changes the
        // selected section.
        llShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
                drawer.closeDrawers();
            }
        });
        llRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateApp();
                drawer.closeDrawers();
            }
        });
        // Both overrides only call through to the superclass, so the toggle behaves as the library
        // default.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }
        };

        drawer.addDrawerListener(actionBarDrawerToggle);

        // Syncs the toggle's indicator with the drawer's current open or closed state. The icon
        // posted earlier in onCreate replaces it afterwards.
        actionBarDrawerToggle.syncState();
    }


    private void MoreApp() {
        String developerId = this.getString(R.string.developer_id);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId)));
    }

    /**
     * Sends a plain-text share through a chooser. The app name is the subject, and the body is
     * "Download <name>- " followed by a store details link built from the running package name.
     * Any exception is caught and ignored, so a failure here does nothing visible.
     */
    private void shareApp() {

        try {
            final String appName = getString(R.string.app_name);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, appName);
            String sAux = "Download " + appName + "- https://play.google.com/store/apps/details?id=" + getPackageName();
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Share Application"));
        } catch (Exception localException) {

        }

    }

    private void RateApp() {

        // The market scheme needs an installed store app; without one the user is told so.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No store app found to rate the app", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Back is handled in three stages: an open drawer is closed; a non-home section switches to
     * Home; only on Home does back reset state and show the exit prompt.
     */
    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it and does not change the section.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress) {
            // checking if user is on other navigation menu
            // rather than home
            Log.e("Home ", "" + navItemIndex);
            // Switches to Home exactly as tapping the Home row does, then consumes the back press.
            if (navItemIndex != 0) {
                Log.e("Home ", "" + "Home");
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;

                resetDrawerIcons();
                txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lin));
                Iv_Home.setImageResource(R.drawable.unpressed_navhome);
                llHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.linbg));
                view1.setVisibility(View.GONE);

                loadHomeFragment();
                return;
            }
        }

        // Reached only on Home. It clears every remembered tab, scroll position and category in
        // Utils before the prompt appears, so the reset still applies if the user answers No.
        Utils.HomeTab = 0;
        Utils.latestScrollMainpos = 0;

        Utils.categorypos = 0;
        Utils.categorScrollMainpos = 0;
        // Both category names go back to the same default string, and their positions go back to
        // 0.
        Utils.categoryname = "advanture";
        Utils.wallpapercategorypos = 0;
        Utils.wallpapercategoryname = "advanture";

        Utils.wallpaperScrollMainpos = 0;

        Utils.RingtoneScrollpos = 0;
        Utils.NotificationScrollpos = 0;
        Utils.FavoriteTab = 0;
        Utils.FavoriteWallpaperScrollPos = 0;
        Utils.FavoriteRingtoneScrollPos = 0;
        Utils.FavoriteNotificationScrollPos = 0;
        Utils.SavedTab = 0;
        Utils.SavedWallpaperScrollPos = 0;
        Utils.SavedRingtoneScrollpos = 0;
        Utils.SavedNotificationScrollPos = 0;
        // Also zeroes the per-tab click counters, leaving the ad counter untouched.
        setDefaultClicks();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // finish closes this activity, and System.exit then ends the whole
                        // process, which also drops the static index and tag.
                        finish();
                        System.exit(0);
                        break;

                    // Dismisses the dialog only. The Utils reset above has already happened.
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, You want to exit?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * No items are handled here; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from loadHomeFragment each time the ad counter reaches the configured count.
     */
    private void showAd() {
        AdsUtils.showStartAppInterstitial(this);
    }

}

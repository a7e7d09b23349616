/*
 * Shows the saved wallpaper images in a grid and opens the preview screen for the one tapped.
 * onCreateView starts loading an interstitial ad and sets up the grid, then a background task
 * lists the folder's .jpg files, sorts them by name and hands them to the adapter on the UI
 * thread. Taps come back through onItemClick, which records the tab and scroll position in Utils,
 * launches the preview, counts taps toward the ad threshold and closes the host activity.
 */
package quametec.ringtone.wallpaper.pager;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import quametec.ringtone.wallpaper.PreviewWallpaperActivity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.RecyclerViewItemClickListener;
import quametec.ringtone.wallpaper.adapter.SavedWallpaper_Adapter;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Shows the ".jpg" wallpapers the preview's Save wrote to Pictures/<app name>/Wallpapers in a
 * three-column grid.
 * Tapping one opens the preview screen.
 */
public class SavedWallpapers_Fragment extends Fragment implements RecyclerViewItemClickListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static instance returned by newInstance and cleared in onDestroy.
     */
    public static SavedWallpapers_Fragment frag;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    private int mPage;
    private RecyclerView recyclerview_SavedWallpapers;
    private SavedWallpaper_Adapter adapter;
    private RelativeLayout rl, RelMAin;
    private LinearLayout TempLinear;
    /**
     * Replaced by the background task on each load; onItemClick indexes into it by grid position.
     */
    private List<Wallpapermodel> Defaultimglist = new ArrayList<Wallpapermodel>();

    public SavedWallpapers_Fragment() {
    }

    /**
     * Returns the same static instance once one exists, until it is destroyed. The page and title
     * passed on later calls are then ignored.
     */
    public static SavedWallpapers_Fragment newInstance(int page, String title) {
        if (frag == null) {
            frag = new SavedWallpapers_Fragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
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
        View v = inflater.inflate(R.layout.fragment_savedwallpapers, container, false);

        // The interstitial starts loading when the page is created, ahead of any later call to
        // showAd.
        AdsUtils.loadStartAppInterstitialAds(getContext());

        Initializations(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed page is not handed out again, so its views and activity are let go.
        if (frag == this) {
            frag = null;
        }
    }

    private void Initializations(View v) {
        recyclerview_SavedWallpapers = (RecyclerView) v.findViewById(R.id.recyclerview_SavedWallpapers);
        rl = v.findViewById(R.id.rl);
        RelMAin = v.findViewById(R.id.RelMAin);
        TempLinear = (LinearLayout) v.findViewById(R.id.TempLinear);

        // Three images per row.
        recyclerview_SavedWallpapers.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Until the task finishes no adapter is set, so the grid shows nothing and reports no
        // clicks.
        new loadCursordata().execute();
    }

    @Override
    public void onItemClick(int position, View view, String type, boolean isfrompause) {
        switch (view.getId()) {

            case R.id.ImgsavedWallpaper_Iv:
                Utils.SavedTab = 0;
                Utils.SavedWallpaperScrollPos = position;
                // SavedTab 0 and the scroll position are read back from Utils when the list is
                // rebuilt. tempWallpaper receives this same list object.
                Utils.tempWallpaper = Defaultimglist;
                Intent intnt = new Intent(getContext(), PreviewWallpaperActivity.class);
                intnt.putExtra("path", "" + Defaultimglist.get(position).getPath());
                intnt.putExtra("title", "");
                intnt.putExtra("position", position);
                intnt.putExtra("frag", "saved");
                intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intnt);
                // For example, with a threshold of "3", taps raise the counter to 1, 2 and 3, and
                // the next tap resets it to 0 and shows the interstitial. A non-numeric threshold
                // makes parseInt throw.
                if (Utils.savedWallClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.savedWallClick = 0;
                    showAd();
                    // show the ad
                } else {
                    Utils.savedWallClick = Utils.savedWallClick + 1;
                }
                // The host activity closes once the preview has been started.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void showAd() {
        AdsUtils.showStartAppInterstitial(getContext());
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;

        @Override
        protected Boolean doInBackground(Void... params) {

            String picturelocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getResources().getString(R.string.app_name) + "/Wallpapers";
            Defaultimglist = new ArrayList<Wallpapermodel>();
            File file = new File(picturelocation);
            // null when the path is not a readable folder, e.g. a plain file of that name.
            String[] names = file.list();
            if (names != null) {
                for (String str : names) {
                    File childfile = new File(file.getPath() + "/" + str);
                    // The case-sensitive check keeps "sunset.jpg" and skips "sunset.JPG" and
                    // "a.png". replace removes every ".jpg", so "sunset.jpg" is named "sunset".
                    if (childfile.getName().endsWith("jpg")) {
                        String name = childfile.getName().replace(".jpg", "");
                        Wallpapermodel defaultimgmodel = new Wallpapermodel(name, childfile.getPath(), childfile.getName(), false);
                        Defaultimglist.add(defaultimgmodel);
                    }
                }

                // Sorted by getNames with case ignored, so "Beach" comes before "city".
                Collections.sort(Defaultimglist, new Comparator<Wallpapermodel>() {
                    @Override
                    public int compare(Wallpapermodel dataModel, Wallpapermodel dataModel2) {
                        return dataModel.getNames().compareToIgnoreCase(dataModel2.getNames());
                    }
                });
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (getContext() == null) return; // the page was closed, e.g. the screen turned, before this came

            if (Defaultimglist.size() > 0) {

                RelMAin.setVisibility(View.VISIBLE);
                TempLinear.setVisibility(View.GONE);
                adapter = new SavedWallpaper_Adapter(getContext(), Defaultimglist);
                adapter.setonRecycleViewItemClickListnerFiles(SavedWallpapers_Fragment.this);
                recyclerview_SavedWallpapers.setAdapter(adapter);
                // Returns the grid to the image last opened from this page.
                recyclerview_SavedWallpapers.scrollToPosition(Utils.SavedWallpaperScrollPos);
            } else {
                RelMAin.setVisibility(View.GONE);
                TempLinear.setVisibility(View.VISIBLE);
            }
        }
    }
}

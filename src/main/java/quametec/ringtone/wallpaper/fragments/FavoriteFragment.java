/*
 * Sets up a tab strip over a ViewPager for the favorites section, with pages supplied by
 * FavoritePagerAdapter through the activity's fragment manager. onCreateView calls
 * Initializations, which looks up the views, styles the strip with tab 0 highlighted and installs
 * a page listener. A task posted 500 ms later attaches the adapter, binds the strip, jumps to the
 * shared Utils.FavoriteTab and highlights that tab instead. Initializations must run first because
 * it assigns every field the delayed task uses. Page selections also advance the shared counter
 * Utils.WallfragClick.
 */
package quametec.ringtone.wallpaper.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.pager.FavoritePagerAdapter;
import quametec.ringtone.wallpaper.pager.SlidingTabStrip;
import quametec.ringtone.wallpaper.utils.Utils;

public class FavoriteFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The two strings go into the arguments bundle under the param1 and param2 keys, but nothing
     * in this class reads them back.
     */
    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void showAd() {
    }

    private ViewPager favoriteviewpager;
    private FavoritePagerAdapter adapterViewPager;
    private SlidingTabStrip favoritetabs;


    int pos;

    public FavoriteFragment() {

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
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);


        Initializations(view);
        FileInitializations();


        // The handler is bound to the thread running onCreateView, which is the main thread, so
        // the posted task may touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getContext() == null) return; // the section was left before this ran
                favoriteviewpager.setAdapter(adapterViewPager);
                favoritetabs.setViewPager(favoriteviewpager);

                // This is called after setViewPager so that the strip follows the jump to the
                // stored tab.
                favoriteviewpager.setCurrentItem(Utils.FavoriteTab);

                adapterViewPager.notifyDataSetChanged();

                favoritetabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));

                favoritetabs.setIndicatorColorResource(R.color.Stripcolor);
                favoritetabs.setTextColorResource(R.color.white);

                // The strip's first child is taken to be a LinearLayout with one TextView per tab,
                // and the casts fail otherwise. For example, with three tabs and Utils.FavoriteTab
                // = 1, tabs 0 and 2 get black text on psts_background_tab, and tab 1 gets the
                // highlight color on pressed_tab.
                LinearLayout vg = (LinearLayout) favoritetabs.getChildAt(0);
                for (int j = 0; j < vg.getChildCount(); j++) {
                    TextView tv = (TextView) vg.getChildAt(j);
                    if (j != Utils.FavoriteTab) {
                        tv.setTextColor(Color.parseColor("#000000"));
                        tv.setBackgroundResource(R.drawable.psts_background_tab);
                    } else {
                        tv.setTextColor(Color.parseColor("#F0397D"));
                        tv.setBackgroundResource(R.drawable.pressed_tab);
                    }
                }

            }

        }, 500);

        return view;

    }

    private void Initializations(View view) {
        favoritetabs = (SlidingTabStrip) view.findViewById(R.id.favoritetabs);
        favoriteviewpager = (ViewPager) view.findViewById(R.id.favoriteviewpager);
        // This uses the activity's fragment manager rather than a child manager, so getActivity()
        // must be non-null here.
        adapterViewPager = new FavoritePagerAdapter(getActivity().getSupportFragmentManager());

        // Converts 4 dp to pixels for the gap between pages, with the cast truncating the result.
        // At density 2.0 this gives 8 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        favoriteviewpager.setPageMargin(pixels);


        favoritetabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));

        favoritetabs.setIndicatorColorResource(R.color.Stripcolor);
        favoritetabs.setTextColorResource(R.color.white);
        
        // The adapter is not attached yet at this point, so if the strip holds no tab views the
        // loop does nothing. The delayed task repeats this styling once the tabs exist.
        LinearLayout vg = (LinearLayout) favoritetabs.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            TextView tv = (TextView) vg.getChildAt(j);
            if (j != 0) {
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setBackgroundResource(R.drawable.psts_background_tab);
            } else {
                tv.setTextColor(Color.parseColor("#F0397D"));
                tv.setBackgroundResource(R.drawable.pressed_tab);
            }
        }


        // Keeps up to two pages on each side of the current one alive instead of destroying them
        // when they scroll away.
        favoriteviewpager.setOffscreenPageLimit(2);
        favoriteviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                favoriteviewpager.setCurrentItem(position);
                LinearLayout vg = (LinearLayout) favoritetabs.getChildAt(0);
                for (int j = 0; j < vg.getChildCount(); j++) {
                    TextView tv = (TextView) vg.getChildAt(j);
                    if (j != position) {
                        tv.setTextColor(Color.parseColor("#000000"));
                        tv.setBackgroundResource(R.drawable.psts_background_tab);
                    } else {
                        tv.setTextColor(Color.parseColor("#F0397D"));
                        tv.setBackgroundResource(R.drawable.pressed_tab);
                    }
                }

                // The counter is static in Utils, so it survives this fragment being recreated.
                // With MaxClicks = 3, selections one to three raise it from 0 to 3, and the fourth
                // selection resets it to 0 and calls showAd.
                if (Utils.WallfragClick >= Utils.MaxClicks) {
                    Utils.WallfragClick = 0;
                    showAd();


                } else {
                    Utils.WallfragClick++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void FileInitializations(){


    }



}

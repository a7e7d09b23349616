/*
 * Sets up the home screen: it loads a banner into ad_container and prepares an interstitial, then
 * wires a tab strip to a ViewPager fed by HomePagerAdapter. Initializations looks up the views,
 * styles the strip with tab 0 highlighted and installs a page listener. A task posted 500 ms later
 * attaches the adapter, selects Utils.HomeTab and highlights that tab, so Initializations must run
 * first. Each page selection goes through LodeAddvertice, which counts selections in the static
 * click field and shows an interstitial when the configured count is reached.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.pager.HomePagerAdapter;
import quametec.ringtone.wallpaper.pager.SlidingTabStrip;
import quametec.ringtone.wallpaper.utils.Utils;

public class HomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Because the field is static, the count is shared by all HomeFragment instances and persists
     * across recreation for as long as the process lives.
     */
    public static int click;

    /**
     * The arguments stored here are never read in this class.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private ViewPager viewpager;
    private HomePagerAdapter adapterViewPager;
    private SlidingTabStrip tabs;


    int pos;

    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RelativeLayout ads_banner = view.findViewById(R.id.ad_container);
        // The fragment's context is passed before the view is attached, so it comes from the host
        // that added the fragment.
        AdsUtils.loadStartAppBannerAds(getContext(),ads_banner);
        AdsUtils.loadStartAppInterstitialAds(getContext());


        Initializations(view);
        FileInitializations();
        // The delayed setup is scheduled only when the strip was found in the inflated layout.
        if (tabs != null) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getContext() == null) return; // the section was left before this ran
                    viewpager.setAdapter(adapterViewPager);
                    tabs.setViewPager(viewpager);

                    // setViewPager is called first so that the strip reflects this jump to the
                    // stored tab.
                    viewpager.setCurrentItem(Utils.HomeTab);

                    adapterViewPager.notifyDataSetChanged();


                    tabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));

                    tabs.setIndicatorColorResource(R.color.Stripcolor);
                    tabs.setTextColorResource(R.color.white);

                    // Each child of the strip's first LinearLayout must be a TextView. The tab
                    // whose index equals Utils.HomeTab gets the highlight color and pressed_tab,
                    // and all other tabs get black text on psts_background_tab.
                    LinearLayout vg = (LinearLayout) tabs.getChildAt(0);
                    for (int j = 0; j < vg.getChildCount(); j++) {
                        TextView tv = (TextView) vg.getChildAt(j);
                        if (j != Utils.HomeTab) {
                            tv.setTextColor(Color.parseColor("#000000"));
                            tv.setBackgroundResource(R.drawable.psts_background_tab);
                        } else {
                            tv.setTextColor(Color.parseColor("#F0397D"));
                            tv.setBackgroundResource(R.drawable.pressed_tab);
                        }
                    }

                }

            }, 500);

        }


        return view;

    }

    private void Initializations(View view) {
        tabs = (SlidingTabStrip) view.findViewById(R.id.tabs);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // The activity's fragment manager owns the page fragments, so getActivity() must be
        // non-null when this runs.
        adapterViewPager = new HomePagerAdapter(getActivity().getSupportFragmentManager());

        // Converts 4 dp to pixels for the page gap. At density 3.0 this gives 12 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        viewpager.setPageMargin(pixels);


        tabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));

        tabs.setIndicatorColorResource(R.color.Stripcolor);
        tabs.setTextColorResource(R.color.white);

        // The adapter is not attached yet, so this pass styles only the tab views already present,
        // with tab 0 treated as selected.
        LinearLayout vg = (LinearLayout) tabs.getChildAt(0);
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


        // Retains two pages on each side of the current page.
        viewpager.setOffscreenPageLimit(2);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles every tab so that only the selected index is highlighted, then counts
                // the selection toward the interstitial.
                viewpager.setCurrentItem(position);
                LinearLayout vg = (LinearLayout) tabs.getChildAt(0);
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

                LodeAddvertice();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    private void LodeAddvertice() {
        // The counter is raised before the check, so with a configured count of "3" the third
        // selection shows the interstitial and resets click to 0. A count of 1 or less shows it on
        // every selection.
        click++;
        // The count is kept as a string and parsed on every call, so a non-numeric value throws
        // NumberFormatException from inside the page listener.
        if (click >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
            click = 0;
            AdsUtils.showStartAppInterstitial(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void FileInitializations(){


    }



}

/*
 * Shows a tabbed screen of saved items: a ViewPager filled by SavedPagerAdapter, a SlidingTabStrip
 * above it, and StartApp banner and interstitial ads. onCreateView inflates the layout and loads
 * the ads, then Initializations finds the views, builds the adapter, styles the tabs and registers
 * a page listener. A runnable posted for 500 ms later attaches the adapter, opens the tab stored
 * in Utils.SavedTab and restyles the tabs. Three places highlight the selected tab with the same
 * loop over the strip's first child, so a change to tab styling belongs in all three. Page changes
 * advance the shared counter Utils.WallfragClick, which decides when an interstitial is shown.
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
import quametec.ringtone.wallpaper.pager.SavedPagerAdapter;
import quametec.ringtone.wallpaper.pager.SlidingTabStrip;
import quametec.ringtone.wallpaper.utils.Utils;

public class SavedFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SlidingTabStrip Savedtabs;
    private ViewPager Savedviewpager;
    private SavedPagerAdapter adapterViewPager;
    int pos = 0;


    public SavedFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the argument Bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static SavedFragment newInstance(String param1, String param2) {
        SavedFragment fragment = new SavedFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_saved, container, false);
        RelativeLayout ad_container = (RelativeLayout) v.findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getContext(), ad_container);
        // Loads the interstitial now so that showAd has one ready when the page-change counter
        // reaches its threshold.
        AdsUtils.loadStartAppInterstitialAds(getContext());

        // Must run before the posted runnable, because it assigns Savedtabs, Savedviewpager and
        // adapterViewPager, which the runnable uses without null checks.
        Initializations(v);
        FileInitializations();
        // The adapter is attached only inside this delayed runnable, so the pager stays empty for
        // the first 500 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getContext() == null) return; // the section was left before this ran
                Savedviewpager.setAdapter(adapterViewPager);
                Savedtabs.setViewPager(Savedviewpager);
                // Utils.SavedTab is static, so the tab last stored there is reopened; if it is 1,
                // page 1 is shown and the loop below highlights tab 1 instead of tab 0.
                Savedviewpager.setCurrentItem(Utils.SavedTab);
                adapterViewPager.notifyDataSetChanged();
                Savedtabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));
                Savedtabs.setIndicatorColorResource(R.color.Stripcolor);
                Savedtabs.setTextColorResource(R.color.white);

                // Assumes the strip's first child is a LinearLayout whose children are all
                // TextViews; any other child type makes the cast throw.
                LinearLayout vg = (LinearLayout) Savedtabs.getChildAt(0);
                for (int j = 0; j < vg.getChildCount(); j++) {
                    TextView tvTab = (TextView) vg.getChildAt(j);
                    if (j == Utils.SavedTab) {
                        tvTab.setTextColor(Color.parseColor("#F0397D"));
                        tvTab.setBackgroundResource(R.drawable.pressed_tab);
                    } else {
                        tvTab.setTextColor(Color.parseColor("#000000"));
                        tvTab.setBackgroundResource(R.drawable.psts_background_tab);
                    }

                }

            }
        }, 500);
        return v;
    }

    private void Initializations(View v) {

        Savedtabs = (SlidingTabStrip) v.findViewById(R.id.Savedtabs);
        Savedviewpager = (ViewPager) v.findViewById(R.id.Savedviewpager);

        // Pages are managed by the activity's fragment manager, not by this fragment's child
        // fragment manager.
        adapterViewPager = new SavedPagerAdapter(getActivity().getSupportFragmentManager());
        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        Savedviewpager.setPageMargin(pixels);
        Savedtabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));
        Savedtabs.setIndicatorColorResource(R.color.Stripcolor);
        Savedtabs.setTextColorResource(R.color.white);
        // Highlights tab 0 before any adapter is attached; if the strip has no tab views yet, the
        // loop does nothing and the runnable's pass does the styling.
        LinearLayout vg = (LinearLayout) Savedtabs.getChildAt(0);

        for (int j = 0; j < vg.getChildCount(); j++) {
            TextView tvTab = (TextView) vg.getChildAt(j);
            if (j == 0) {
                tvTab.setTextColor(Color.parseColor("#F0397D"));
                tvTab.setBackgroundResource(R.drawable.pressed_tab);
            } else {
                tvTab.setTextColor(Color.parseColor("#000000"));
                tvTab.setBackgroundResource(R.drawable.psts_background_tab);
            }

        }
        // Keeps two pages on each side of the current one alive, so nearby pages are not rebuilt
        // on every swipe.
        Savedviewpager.setOffscreenPageLimit(2);
        Savedviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Savedviewpager.setCurrentItem(position);
                LinearLayout vg = (LinearLayout) Savedtabs.getChildAt(0);
                for (int j = 0; j < vg.getChildCount(); j++) {
                    TextView tvTab = (TextView) vg.getChildAt(j);
                    if (j == position) {
                        tvTab.setTextColor(Color.parseColor("#F0397D"));
                        tvTab.setBackgroundResource(R.drawable.pressed_tab);
                    } else {
                        tvTab.setTextColor(Color.parseColor("#000000"));
                        tvTab.setBackgroundResource(R.drawable.psts_background_tab);
                    }

                }
                // Show an interstitial once enough page changes have been counted
                if (Utils.WallfragClick >= Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    // With StartApp_click_count "3" and the counter at 0, changes one to three
                    // raise it to 3 and the fourth shows the ad and resets it, so an ad follows
                    // every fourth change. A count that is not an integer string makes parseInt
                    // throw.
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

    private void FileInitializations() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Shows the StartApp interstitial ad
    private void showAd() {
        AdsUtils.showStartAppInterstitial(getContext());
    }
}

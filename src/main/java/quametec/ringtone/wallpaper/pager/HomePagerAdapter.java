/*
 * Supplies the two pages of a ViewPager, with the latest list at position 0 and the categories at
 * position 1, each taken from its fragment's newInstance factory.
 */
package quametec.ringtone.wallpaper.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 2;

    public HomePagerAdapter(FragmentManager fragmentManager) {

        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int page) {
        // Any position other than 0 or 1 falls through and returns null.
        switch (page) {
            case 0:
                return Latest_Fragment.newInstance(0, "Latest");
            case 1:
                return Category_Fragment.newInstance(2, "Categories");

        }
        return null;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles match the pages in getItem: position 0 is Latest and position 1 is Categories.
        if (position == 0) {
            return "Latest";
        } else if (position == 2) {
            return "Popular";
        } else if (position == 1) {
            return "Categories";
        }
        return null;

    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, every notifyDataSetChanged makes the pager treat all pages as
        // changed and rebuild them.
        return POSITION_NONE;
    }
}

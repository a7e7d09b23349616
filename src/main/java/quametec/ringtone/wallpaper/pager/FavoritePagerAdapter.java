package quametec.ringtone.wallpaper.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FavoritePagerAdapter extends FragmentPagerAdapter {
    /**
     * This count must match the cases in getItem and getPageTitle.
     */
    private static int NUM_ITEMS = 3;

    public FavoritePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FavoriteWallpapers_Fragment.newInstance(0, "Wallpapers");
            case 1:
                return FavoriteRingtone_Fragment.newInstance(1, "Ringtones");
            case 2:
                return FavoriteNotification_Fragment.newInstance(2, "Notifications");

            default:
                return null;
        }
    }

    /**
     * POSITION_NONE makes the pager ask getItem again on notifyDataSetChanged; the pages are
     * shared static instances, so the same fragments come back.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Wallpapers";
        } else if (position == 1) {
            return "Ringtones";
        } else if (position == 2) {
            return "Notifications";
        }

        return null;

    }

}

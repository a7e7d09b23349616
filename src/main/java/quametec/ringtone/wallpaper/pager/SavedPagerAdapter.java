/*
 * Supplies the three tabs of the saved-items pager: page 0 wallpapers, 1 ringtones and 2
 * notification sounds, each built by its fragment's newInstance. getPageTitle gives the matching
 * tab labels, and any other position yields null from both methods.
 */
package quametec.ringtone.wallpaper.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SavedPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 3;

    public SavedPagerAdapter(FragmentManager fragmentManager) {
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
        // The positions here must agree with getPageTitle and NUM_ITEMS; position 2 yields the
        // same notification fragment each time because its newInstance reuses one instance.
        switch (position) {
            case 0:
                return SavedWallpapers_Fragment.newInstance(0, "Wallpapers");
            case 1:
                return SavedRingtone_Fragment.newInstance(1, "Ringtones");
            case 2:
                return SavedNotification_Fragment.newInstance(2, "Notification");

            default:
                return null;
        }
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
        // is called, rather than keeping the existing fragments.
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
            return "Notification";
        }

        return null;

    }

}

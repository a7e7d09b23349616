/*
 * Starts DrawerActivity through AppTestBase.startApp, waits until the latest-wallpapers list has
 * items, then prints the title text, every tab label, the selected page's title and the thumbnail
 * count.
 */
package quametec.ringtone.wallpaper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import android.widget.TextView;


/**
 * The README's start command: opens the app from its launcher activity and prints what the Home
 * screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        DrawerActivity activity = startApp();
        RecyclerView latest = activity.findViewById(R.id.recyclerLatestWallpapers);
        // Printing before the server answers would report no thumbnails; waitFor fails the run
        // after 20 seconds.
        waitFor("the latest wallpapers", () -> itemCount(latest) > 0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.TextTitle)).getText());
        // texts walks the tab strip's views, so each tab label is printed in order.
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.tabs)) + ", shown: "
                + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        System.out.println("Latest wallpapers: " + itemCount(latest) + " thumbnails");
    }
}

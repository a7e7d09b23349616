/*
 * Robolectric tests that drive DrawerActivity the way a user would: they click drawer rows, tab
 * views and the toolbar toggle, press Back, and then check the title text, the fragment in
 * R.id.frame, the started intents, the dialogs and the static fields in Utils and AdsUtils. The
 * private helpers title, section and navigationButton read the shell's visible state, and settle
 * steps the drawer's slide animation. Section swaps are asserted only after idling 700 ms. Utils
 * and AdsUtils keep static counters that outlive an activity, so resetShell gives them known
 * values before each test.
 */
package quametec.ringtone.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import quametec.ringtone.wallpaper.ads.AdsUtils;
import quametec.ringtone.wallpaper.fragments.FavoriteFragment;
import quametec.ringtone.wallpaper.fragments.HomeFragment;
import quametec.ringtone.wallpaper.fragments.NotificationFragment;
import quametec.ringtone.wallpaper.fragments.RingtoneFragment;
import quametec.ringtone.wallpaper.fragments.SavedFragment;
import quametec.ringtone.wallpaper.fragments.WallpaperFragment;
import quametec.ringtone.wallpaper.utils.Utils;

/** The app shell: start on Home, the drawer's rows, its toggle, share/rate, and Back. */
public class DrawerActivityTest extends AppTestBase {

    /**
     * The shared text is checked only to end with this, so any message placed before the link may
     * change without failing the test.
     */
    private static final String PLAY_LINK =
            "https://play.google.com/store/apps/details?id=quametec.ringtone.wallpaper";

    @Before
    public void resetShell() {
        // The sectionLoads test expects this counter to be back at 0 after each ad wrap, so it
        // starts from 0 here too.
        Utils.WallfragClick = 0;
        // The count is stored as text. With "5", and the (count + 1) rule tested below, the
        // interstitial is due on every sixth section load.
        AdsUtils.StartApp_click_count = "5";
    }

    @Test
    public void opensOnHomeWithCategoriesTitleAndLatestAndCategoriesTabs() {
        DrawerActivity activity = startApp();
        // Home's title is "Categories", not "Home".
        assertEquals("Categories", title(activity));
        assertTrue(section(activity) instanceof HomeFragment);
        assertEquals(Arrays.asList("Latest", "Categories"), texts(activity.findViewById(R.id.tabs)));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void tappingAHomeTabSwitchesThePager() {
        DrawerActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The tab layout's first child is the strip that holds one view per tab, and each of those
        // views is a TextView, as the cast below relies on.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        // The pager's page change and the tab recolouring are posted, so they are given 500 ms to
        // run before the check.
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        // A selected tab's text turns the opaque pink 0xFFF0397D, the same colour
        // FavoritesSavedTest calls PINK.
        assertEquals(0xFFF0397D, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        strip.getChildAt(0).performClick();
        idle(500);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eachDrawerRowSwapsInItsSectionAndTitle() {
        DrawerActivity activity = startApp();
        // rows, sections and titles are parallel arrays, so entry i of each must describe the same
        // drawer row. Home comes last so that every other row is tapped while a non-Home section
        // is showing.
        int[] rows = {R.id.llWallpapers, R.id.llRingtones, R.id.llNotifications, R.id.llFavorite,
                R.id.llSaved, R.id.llHome};
        Class<?>[] sections = {WallpaperFragment.class, RingtoneFragment.class,
                NotificationFragment.class, FavoriteFragment.class, SavedFragment.class,
                HomeFragment.class};
        String[] titles = {"Wallpapers", "Ringtones", "Notifications", "Favorites", "Saved",
                "Categories"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            idle(700);
            assertEquals(titles[i], title(activity));
            // titles[i] is the failure message, so a failure names the row whose fragment was
            // wrong.
            assertEquals(titles[i], sections[i], section(activity).getClass());
        }
    }

    @Test
    public void toolbarToggleOpensAndClosesTheDrawer() {
        DrawerActivity activity = startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View toggle = navigationButton(activity.findViewById(R.id.toolbar));
        toggle.performClick();
        // isDrawerOpen reports true only once the slide has finished, so the animation has to be
        // run to its end before each check.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        toggle.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void shareAppStartsASendChooserWithThePlayLink() {
        DrawerActivity activity = startApp();
        activity.findViewById(R.id.llShareApp).performClick();
        // getNextStartedActivity takes the oldest intent that has not been read yet, so each test
        // reads the one its click caused.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(PLAY_LINK));
    }

    @Test
    public void rateAppStartsTheMarketIntent() {
        DrawerActivity activity = startApp();
        activity.findViewById(R.id.llRateApp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=quametec.ringtone.wallpaper", rate.getDataString());
    }

    @Test
    public void backFromASectionReturnsToHome() {
        DrawerActivity activity = startApp();
        activity.findViewById(R.id.llFavorite).performClick();
        idle(700);
        // A Back press from a non-Home section returns to Home without asking to exit.
        activity.onBackPressed();
        idle(700);
        assertEquals("Categories", title(activity));
        assertTrue(section(activity) instanceof HomeFragment);
        assertNoExitDialog();
        // The Home row is highlighted as when it is tapped.
        assertEquals(ContextCompat.getColor(activity, R.color.lin),
                ((TextView) activity.findViewById(R.id.txtHome)).getCurrentTextColor());
    }

    @Test
    public void backOnHomeOffersExitAndNoKeepsTheAppOpen() {
        DrawerActivity activity = startApp();
        // Back on Home shows an AlertDialog rather than finishing the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted, so a short idle lets it take effect before isShowing is read.
        idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(section(activity) instanceof HomeFragment);
    }

    /** Back first closes an open drawer and leaves the section; on Home it clears what is remembered. */
    @Test
    public void backClosesAnOpenDrawerOnlyAndOnHomeResetsRememberedState() {
        DrawerActivity activity = startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.llSaved).performClick();
        idle(700);
        // The drawer is opened over Saved, so the first Back press must act on the drawer alone.
        navigationButton(activity.findViewById(R.id.toolbar)).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Saved", title(activity));
        assertTrue(section(activity) instanceof SavedFragment);
        assertNoExitDialog();

        // The second Back press leaves Saved for Home. It is the third press, made on Home, that
        // resets the state set below.
        activity.onBackPressed();
        idle(700);
        // These values are set only after the app is back on Home, so the reset that follows can
        // come only from the exit-offering Back press. Their sum before that press is
        // 1+2+1+3+2+9+4 = 22.
        Utils.HomeTab = 1;
        Utils.FavoriteTab = 2;
        Utils.SavedTab = 1;
        Utils.categorypos = 3;
        Utils.categoryname = "Nature";
        Utils.wallpapercategorypos = 2;
        Utils.wallpapercategoryname = "Cars";
        Utils.latestScrollMainpos = 9;
        Utils.LatestClick = 4;
        activity.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Every value set above is non-negative, so a sum of 0 proves that each one was reset to
        // 0.
        assertEquals(0, Utils.HomeTab + Utils.FavoriteTab + Utils.SavedTab + Utils.categorypos
                + Utils.wallpapercategorypos + Utils.latestScrollMainpos + Utils.LatestClick);
        // Both names go back to "advanture", the string the code uses as its default category.
        assertEquals("advanture", Utils.categoryname);
        assertEquals("advanture", Utils.wallpapercategoryname);
    }

    /** Home, Favorites and Saved set their tabs up 500 ms late; leaving one sooner must not crash. */
    @Test
    public void leavingATabbedSectionBeforeItsTabsAreSetUp() {
        DrawerActivity activity = startApp();
        // The test starts from Wallpapers, a section without tabs, so each tabbed section below is
        // entered fresh.
        activity.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        for (int row : new int[] {R.id.llHome, R.id.llFavorite, R.id.llSaved, R.id.llRingtones}) {
            activity.findViewById(row).performClick();
            // Only 200 ms of each 500 ms tab setup pass before the next row is tapped, so Home's,
            // Favorites' and Saved's setups are all still pending when their sections are left.
            idle(200);
        }
        // This idle lets every pending setup fire after its section is gone, which is the case
        // under test.
        idle(1000);
        assertEquals("Ringtones", title(activity));
        assertTrue(section(activity) instanceof RingtoneFragment);
    }

    /** Every (count + 1)th section load, the start's included, shows the interstitial. */
    @Test
    public void sectionLoadsShowTheInterstitialWhenTheCounterWraps() {
        // With "2", the interstitial shows on every third load.
        AdsUtils.StartApp_click_count = "2";
        DrawerActivity activity = startApp();
        // A one-element array lets the anonymous ad class write a result out of the loop.
        int[] shownAt = new int[1];
        int[] rows = {R.id.llWallpapers, R.id.llHome, R.id.llSaved, R.id.llHome, R.id.llFavorite};
        for (int i = 0; i < rows.length; i++) {
            int click = i;
            // A fresh ad object goes in before each click. isReady returns true so that showAd is
            // reached, and showAd appends the digit click + 1 to shownAt.
            AdsUtils.startAppAd = new StartAppAd(activity) {
                @Override public boolean isReady() { return true; }
                @Override public boolean showAd(AdDisplayListener l) {
                    shownAt[0] = shownAt[0] * 10 + click + 1;
                    return true;
                }
            };
            activity.findViewById(rows[i]).performClick();
            idle(700);
        }
        // Loads 1 (start), 2, 3 | 4, 5, 6: the 3rd and 6th show it.
        assertEquals(25, shownAt[0]);
        // The last wrap comes at load 6, the final one, so the counter ends at 0.
        assertEquals(0, Utils.WallfragClick);
    }

    /** Runs the drawer's slide to its end, as the frames of a device's draw passes would. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms cover about a second. Each computeScroll call moves the drawer's
        // scroller one step, as a draw pass would.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    private static void assertNoExitDialog() {
        // getLatestDialog may return null, and null is not an instance of AlertDialog, so the
        // check also passes when no dialog was ever shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    private static String title(DrawerActivity activity) {
        // The title is read from the layout's own TextTitle view, not from the activity's title.
        return ((TextView) activity.findViewById(R.id.TextTitle)).getText().toString();
    }

    private static Fragment section(DrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static View navigationButton(Toolbar toolbar) {
        // The toggle is taken to be the first ImageButton among the toolbar's children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void rateAppWithoutAStoreAppSaysSo() {
        DrawerActivity activity = startApp();
        // With activity checking on, a started intent that no installed activity can handle throws
        // ActivityNotFoundException. The shell turns that into the toast checked below.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.llRateApp).performClick();
        assertEquals("No store app found to rate the app", ShadowToast.getTextOfLatestToast());
    }
}

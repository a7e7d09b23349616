/*
 * Drives DrawerActivity under Robolectric against the content server and checks what the Latest
 * and Categories grids show, which names the category chips list, and which preview intent a tap
 * starts. Adapter contents are read by reflection from each adapter's private list field, and
 * stored category names from the category_mst table. Offline cases clear the active network and
 * create files in the app's Wallpapers folder. Failure cases route the server's loopback address
 * through a refusing proxy. Late answers are simulated by building a fragment's own inner response
 * handler by reflection and calling it directly.
 */
package quametec.ringtone.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.adapter.Category_Adapter;
import quametec.ringtone.wallpaper.adapter.Default_Adapter;
import quametec.ringtone.wallpaper.adapter.HomeLatest_Adapter;
import quametec.ringtone.wallpaper.adapter.SavedWallpaper_Adapter;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.pager.Category_Fragment;
import quametec.ringtone.wallpaper.pager.Latest_Fragment;
import quametec.ringtone.wallpaper.utils.Utils;

/** Online wallpapers: Home › Latest, Home › Categories and the drawer's Wallpapers section. */
public class BrowseWallpapersTest extends AppTestBase {

    /**
     * The toast text the pages show when a request fails; the failure tests match it exactly.
     */
    private static final String FAILED = "Something went wrong! Please try again later.";

    /**
     * Robolectric's application context, used for the files directory, the connectivity shadow and
     * the database helper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after AppTestBase's reset. Scroll positions left by an earlier test would move the
     * grids. Nulling tempWallpaper means assertPreview can only read a list set during this test.
     */
    @Before
    public void resetScrollState() {
        Utils.latestScrollMainpos = 0;
        Utils.categorScrollMainpos = 0;
        Utils.wallpaperScrollMainpos = 0;
        Utils.tempWallpaper = null;
    }

    // ---- one test per job ----

    @Test
    public void latestListsTheNewestWallpapers() {
        DrawerActivity activity = startApp();
        RecyclerView latest = activity.findViewById(R.id.recyclerLatestWallpapers);
        // The expected ids fix the order as highest number first, with latest101 the last of
        // fifteen.
        waitFor("the latest wallpapers", () -> itemCount(latest) == 15);
        assertTrue(latest.getAdapter() instanceof HomeLatest_Adapter);
        List<String> ids = ids(latest);
        assertEquals(List.of("latest503", "latest502", "latest501", "latest403"), ids.subList(0, 4));
        assertEquals("latest101", ids.get(14));
        // shown reads the adapter's own models, so this checks that each thumbnail's path is the
        // server's image URL.
        assertEquals("http://api.example/wallpapers/503.jpg", shown(latest).get(0).getPath());
    }

    /**
     * The category names are stored in category_mst by the first request. The unchanged count of
     * five at the end shows that the Wallpapers section reuses them rather than storing them
     * again.
     */
    @Test
    public void categoriesAreAskedOnceAndShownInBothSections() {
        DrawerActivity activity = startApp();
        RecyclerView[] home = homeCategories(activity);
        RecyclerView chips = home[0], grid = home[1];
        assertTrue(chips.getAdapter() instanceof Category_Adapter);
        assertTrue(grid.getAdapter() instanceof Default_Adapter);
        // The stored order matches the chip order, and the grid starts on the first name,
        // advanture, the value the base reset puts in Utils.
        assertEquals(List.of("advanture", "Animals", "Cars", "Nature", "Space"), storedCategories());
        assertEquals(List.of("advanture", "Animals", "Cars", "Nature", "Space"), chipTexts(chips));
        assertEquals(List.of("advanture101", "advanture102", "advanture103"), ids(grid));

        // Switching drawer sections replaces the fragment; idle lets the transaction and the first
        // layout run before views are looked up.
        activity.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        RecyclerView wallChips = activity.findViewById(R.id.recyclerCategories);
        RecyclerView wallGrid = activity.findViewById(R.id.recyclerFragWallpapers);
        waitFor("the Wallpapers section", () -> itemCount(wallChips) == 5 && itemCount(wallGrid) == 3);
        assertEquals(List.of("advanture", "Animals", "Cars", "Nature", "Space"), chipTexts(wallChips));
        assertEquals(List.of("advanture101", "advanture102", "advanture103"), ids(wallGrid));
        assertEquals(5, storedCategories().size());
    }

    @Test
    public void tappingAChipLoadsThatCategory() {
        DrawerActivity activity = startApp();
        RecyclerView[] home = homeCategories(activity);
        RecyclerView chips = home[0], grid = home[1];
        // Position 2 is Cars in the chip order above; tapping its llCategory row starts that
        // category's request.
        row(chips, 2).findViewById(R.id.llCategory).performClick();
        waitFor("the Cars wallpapers", () -> ids(grid).contains("Cars301"));
        // settle lets any earlier advanture answer still on its way arrive, so the assertion shows
        // that Cars is not overwritten by it.
        settle();
        assertEquals(List.of("Cars301", "Cars302", "Cars303"), ids(grid));
        assertEquals("Popular for Cars", ((TextView) activity.findViewById(R.id.txtPopular)).getText().toString());
        // Home's selection is kept in categoryname and categorypos, apart from the Wallpapers
        // section's wallpapercategoryname checked below.
        assertEquals("Cars", Utils.categoryname);
        assertEquals(2, Utils.categorypos);

        activity.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        RecyclerView wallChips = activity.findViewById(R.id.recyclerCategories);
        RecyclerView wallGrid = activity.findViewById(R.id.recyclerFragWallpapers);
        waitFor("the Wallpapers section", () -> itemCount(wallChips) == 5 && itemCount(wallGrid) == 3);
        // Position 3 is Nature.
        row(wallChips, 3).findViewById(R.id.llCategory).performClick();
        waitFor("the Nature wallpapers", () -> ids(wallGrid).contains("Nature401"));
        assertEquals(List.of("Nature401", "Nature402", "Nature403"), ids(wallGrid));
        assertEquals("Popular for Nature", ((TextView) activity.findViewById(R.id.txtPopular)).getText().toString());
        assertEquals("Nature", Utils.wallpapercategoryname);
    }

    @Test
    public void tappingAThumbnailOpensThePreview() {
        DrawerActivity activity = startApp();
        RecyclerView latest = activity.findViewById(R.id.recyclerLatestWallpapers);
        waitFor("the latest wallpapers", () -> itemCount(latest) == 15);
        // Tapping the third Latest thumbnail must start the preview with position 2 and frag
        // "home", and finish the drawer activity.
        row(latest, 2).findViewById(R.id.ImgLatest_Iv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertPreview(preview, 2, "home", "latest501");
        assertTrue(activity.isFinishing());

        // HomeTab is set back to 0 before starting again, so the new activity begins on the first
        // Home tab.
        Utils.HomeTab = 0;
        DrawerActivity again = startApp();
        again.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        RecyclerView grid = again.findViewById(R.id.recyclerFragWallpapers);
        waitFor("the Wallpapers grid", () -> itemCount(grid) == 3);
        // From the Wallpapers section the intent carries frag "wallpapers", and position is the
        // row index in that grid.
        row(grid, 1).findViewById(R.id.ImgDefault_Iv).performClick();
        assertPreview(shadowOf(again).getNextStartedActivity(), 1, "wallpapers", "advanture102");
    }

    @Test
    public void offlineGridsListTheCachedDownloads() throws IOException {
        // The categories are fetched while online, so the offline Wallpapers section has category
        // names to match files against.
        DrawerActivity activity = startApp();
        waitFor("the categories", () -> itemCount(activity.findViewById(R.id.recyclerCategories)) >= 5);
        settle();
        // Four cached files across three name groups; the advanture grid must list only
        // advanture101.
        cache("latest503.jpg", "latest402.jpg", "advanture101.jpg", "Cars302.jpg");
        goOffline();

        activity.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        RecyclerView grid = activity.findViewById(R.id.recyclerFragWallpapers);
        waitFor("the cached advanture wallpapers", () -> itemCount(grid) == 1);
        assertEquals(List.of("advanture101"), ids(grid));
        assertTrue(shown(grid).get(0).getPath().endsWith("/Surface Background/Wallpapers/advanture101.jpg"));

        // Offline, Home › Latest switches to SavedWallpaper_Adapter and lists the cached latest
        // files; latest402 comes before latest503 because they are sorted by name.
        activity.findViewById(R.id.llHome).performClick();
        idle(700);
        RecyclerView latest = activity.findViewById(R.id.recyclerLatestWallpapers);
        waitFor("the cached latest wallpapers", () -> itemCount(latest) == 2);
        assertTrue(latest.getAdapter() instanceof SavedWallpaper_Adapter);
        assertEquals(List.of("latest402", "latest503"), ids(latest));
        // The preview intent then carries the cached file's path instead of a server URL.
        row(latest, 1).findViewById(R.id.ImgsavedWallpaper_Iv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertPreview(preview, 1, "home", "latest503");
        assertTrue(preview.getStringExtra("path").endsWith("/Surface Background/Wallpapers/latest503.jpg"));
    }

    @Test
    public void aFailedRequestShowsTheToast() {
        // The default ProxySelector is shared by the whole process, so it is restored in finally
        // even when an assertion fails; otherwise later steps and tests could not reach the
        // server.
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(unreachableService(normal));
        DrawerActivity activity;
        try {
            activity = startApp();
            // from Home › Latest and Home › Categories (the pager builds each page twice)
            waitFor("the failure toasts", () -> ShadowToast.shownToastCount() >= 2);
            assertTrue(ShadowToast.showedToast(FAILED));
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
            // A failed request leaves both lists empty and stores no category names.
            assertEquals(0, itemCount(activity.findViewById(R.id.recyclerCategories)));
            assertEquals(0, itemCount(activity.findViewById(R.id.recyclerLatestWallpapers)));
            assertEquals(List.of(), storedCategories());
            // Favorites asks for the categories too, and its pages are also built twice.
            ShadowToast.reset();
            activity.findViewById(R.id.llFavorite).performClick();
            idle(700);
            waitFor("the Favorites failure toast", () -> ShadowToast.showedToast(FAILED));
            // settle lets the rebuilt Favorites page finish its failing request before the proxy
            // is removed.
            settle();
        } finally {
            ProxySelector.setDefault(normal);
        }
        // Nothing was stored, so the Wallpapers section asks for the categories itself.
        activity.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        RecyclerView chips = activity.findViewById(R.id.recyclerCategories);
        RecyclerView grid = activity.findViewById(R.id.recyclerFragWallpapers);
        // With the proxy gone, the Wallpapers request succeeds and stores all five names.
        waitFor("the Wallpapers section", () -> itemCount(chips) == 5 && itemCount(grid) == 3);
        assertEquals(List.of("advanture", "Animals", "Cars", "Nature", "Space"), storedCategories());
        assertEquals(List.of("advanture101", "advanture102", "advanture103"), ids(grid));
    }

    // ---- rules these rest on ----

    /** Offline: only .jpg names containing the category (as the chip spells it), sorted by name. */
    @Test
    public void offlineMatchingOfCachedFileNames() throws IOException {
        DrawerActivity activity = startApp();
        RecyclerView[] home = homeCategories(activity);
        RecyclerView chips = home[0], grid = home[1];
        // Cars302.png has another extension and latest301 holds no category name, so only Cars301
        // and Cars303 match Cars.
        cache("Cars303.jpg", "Cars301.jpg", "Cars302.png", "Space501.jpg", "latest301.jpg");
        goOffline();

        row(chips, 2).findViewById(R.id.llCategory).performClick();
        waitFor("the cached Cars wallpapers", () -> ids(grid).contains("Cars301"));
        // The order follows the file names, not the order in which the files were created.
        assertEquals(List.of("Cars301", "Cars303"), ids(grid));
        assertEquals("Popular for Cars", ((TextView) activity.findViewById(R.id.txtPopular)).getText().toString());

        // Animals has no cached file, so the grid empties and the no-connection toast shows.
        row(chips, 1).findViewById(R.id.llCategory).performClick();
        waitFor("the empty-cache toast", () -> "No Internet Connection!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, itemCount(grid));

        row(chips, 4).findViewById(R.id.llCategory).performClick();
        waitFor("the cached Space wallpaper", () -> ids(grid).contains("Space501"));
        row(grid, 0).findViewById(R.id.ImgDefault_Iv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The single Space file opens at position 0 with frag "home", and its path points into the
        // cached Wallpapers folder.
        assertPreview(preview, 0, "home", "Space501");
        assertTrue(preview.getStringExtra("path").endsWith("/Wallpapers/Space501.jpg"));
    }

    // ---- helpers ----

    /** Home › Categories once its answers are in: the pager builds its pages twice, so the lists are looked up after. */
    private static RecyclerView[] homeCategories(DrawerActivity activity) {
        // At least five chips and the three advanture wallpapers show that both of the page's
        // requests have answered.
        waitFor("Home › Categories", () -> itemCount(activity.findViewById(R.id.recyclerCategories)) >= 5
                && itemCount(activity.findViewById(R.id.recyclerCategoryWallpapers)) == 3);
        settle();
        return new RecyclerView[]{activity.findViewById(R.id.recyclerCategories), activity.findViewById(R.id.recyclerCategoryWallpapers)};
    }

    /** Lets answers still on their way arrive. */
    private static void settle() {
        // Ten rounds of 50 ms looper time and 60 ms of real sleep. Unlike waitFor, there is no
        // condition to stop early on.
        for (int i = 0; i < 10; i++) {
            idle(50);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Checks the intent's target class, the position and frag extras, and that the model
     * Utils.tempWallpaper holds at that position has the expected id and the same path as the
     * intent.
     */
    private void assertPreview(Intent intent, int position, String frag, String id) {
        assertNotNull(intent);
        assertEquals(PreviewWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        assertEquals(frag, intent.getStringExtra("frag"));
        assertEquals(id, Utils.tempWallpaper.get(position).getId());
        assertEquals(Utils.tempWallpaper.get(position).getPath(), intent.getStringExtra("path"));
    }

    private void goOffline() {
        // A null active network makes Utils.isNetworkAvailable return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Files as the preview's download cache leaves them. */
    private void cache(String... names) throws IOException {
        // The folder sits under the files directory, named after the app_name string, matching the
        // path suffix the offline tests assert.
        File dir = new File(context.getFilesDir(), context.getString(R.string.app_name) + "/Wallpapers");
        dir.mkdirs();
        for (String name : names) {
            // createNewFile returns false for a file that already exists, so a name cached twice
            // fails the test; the files are left empty.
            assertTrue(new File(dir, name).createNewFile());
        }
    }

    private List<String> storedCategories() {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor and the database. Querying a table that does not
        // exist throws, which is read as no categories stored yet.
        try (SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
             Cursor c = db.rawQuery("select name from category_mst order by id", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } catch (RuntimeException noTable) {
            // not created yet
        }
        return names;
    }

    private static List<String> chipTexts(RecyclerView chips) {
        List<String> names = new ArrayList<>();
        // row lays the list out at 1080×1920 each time, so every chip is bound before its text is
        // read.
        for (int i = 0; i < itemCount(chips); i++) {
            names.add(((TextView) row(chips, i).findViewById(R.id.txtCategory)).getText().toString());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<Wallpapermodel> shown(RecyclerView grid) {
        // No adapter yet means nothing is shown.
        if (grid.getAdapter() == null) {
            return List.of();
        }
        try {
            // Each adapter is expected to keep its models in a field named list. The copy keeps
            // the result unchanged if the adapter later changes that list.
            Field list = grid.getAdapter().getClass().getDeclaredField("list");
            list.setAccessible(true);
            return new ArrayList<>((List<Wallpapermodel>) list.get(grid.getAdapter()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> ids(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        shown(grid).forEach(w -> ids.add(w.getId()));
        return ids;
    }

    /**
     * A network on which the web service cannot be reached: the loopback address all its hosts map
     * to (stubs/hosts) is only reachable through a proxy that refuses connections.
     */
    private static ProxySelector unreachableService(ProxySelector normal) {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only socket connections to loopback port 80 are redirected; every other URI
                // keeps the normal selector's answer.
                if ("socket".equals(uri.getScheme()) && "127.0.0.1".equals(uri.getHost()) && uri.getPort() == 80) {
                    return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
                }
                // With no default selector, connections go direct.
                return normal == null ? List.of(Proxy.NO_PROXY) : normal.select(uri);
            }

            // Nothing is done when a connection through the proxy fails.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        };
    }

    // ---- a grid kept consistent, and answers that come late ----

    /** The grid keeps what it shows until a new list is ready: not on an error page, nor while cached files are read. */
    @Test
    public void theCategoryGridKeepsItsItemsUntilANewListIsReady() throws Exception {
        DrawerActivity activity = startApp();
        RecyclerView[] home = homeCategories(activity);
        RecyclerView chips = home[0], grid = home[1];
        List<String> shown = List.of("advanture101", "advanture102", "advanture103");
        // An error page delivered as a successful Cars response must not replace the advanture
        // items.
        handler(Category_Fragment.frag, "ResponseWallpaperHandler", "Cars").onSuccess("<html><body>502 Bad Gateway</body></html>");
        assertEquals(shown, ids(grid));

        cache("Cars301.jpg");
        goOffline();
        row(chips, 2).findViewById(R.id.llCategory).performClick();
        // Laying the grid out right after the tap, before the cached files have been read, must
        // still find the three current rows.
        row(grid, 2);
        assertEquals(shown, ids(grid));
        waitFor("the cached Cars wallpaper", () -> ids(grid).equals(List.of("Cars301")));
    }

    /** A request that fails (times out, say) once the app has closed neither toasts nor crashes. */
    @Test
    public void aRequestFailingAfterTheAppClosedIsDropped() throws Exception {
        // The controller is kept so that the activity can be destroyed. homeCategories waits until
        // both static frag fields point at the live fragments.
        ActivityController<DrawerActivity> app = Robolectric.buildActivity(DrawerActivity.class).setup();
        idle(700);
        homeCategories(app.get());
        Fragment latest = Latest_Fragment.frag, categories = Category_Fragment.frag;
        // The handlers belong to the destroyed fragments and are fed timeouts directly, as a late
        // answer would arrive.
        app.pause().stop().destroy();
        ShadowToast.reset();
        handler(latest, "ResponseLatestHandler").onFailure(new SocketTimeoutException(), null);
        handler(categories, "ResponseCategoryHandler").onFailure(new SocketTimeoutException(), null);
        handler(categories, "ResponseWallpaperHandler", "Cars").onFailure(new SocketTimeoutException(), null);
        // None of the three failures may show a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Favorites asks again on a later visit after its request failed, and lists the favourites. */
    @Test
    public void favoritesAskAgainAfterAFailedRequest() throws Exception {
        // A favourite stored before the start, with its file cached, is what the final visit must
        // list once the server can be reached.
        DatabaseHelper db = new DatabaseHelper(context);
        db.CreateTables();
        db.insertWallpaperList("Animals201", "u", "u");
        cache("Animals201.jpg");
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(unreachableService(normal));
        DrawerActivity activity;
        try {
            activity = startApp();
            settle();
            // The first visit builds the page twice and asks once; the second asks again.
            for (int visit = 0; visit < 2; visit++) {
                ShadowToast.reset();
                activity.findViewById(R.id.llFavorite).performClick();
                idle(700);
                waitFor("the Favorites failure toast", () -> ShadowToast.showedToast(FAILED));
                settle();
                // Switching to Saved and back makes each Favorites visit a new page.
                activity.findViewById(R.id.llSaved).performClick();
                idle(700);
            }
        } finally {
            ProxySelector.setDefault(normal);
        }
        // With the proxy removed, a third visit must ask again and list the one favourite.
        activity.findViewById(R.id.llFavorite).performClick();
        idle(700);
        waitFor("the favourite wallpaper", () -> itemCount(activity.findViewById(R.id.recyclerview_FavWallpapers)) == 1);
    }

    /** Offline, a thumbnail tapped while another category's cached files are read opens that thumbnail. */
    @Test
    public void offlineGridKeepsItsItemsWhileTheNextCategoryLoads() throws IOException {
        DrawerActivity activity = startApp();
        waitFor("the categories", () -> itemCount(activity.findViewById(R.id.recyclerCategories)) >= 5);
        settle();
        cache("advanture101.jpg", "Cars302.jpg");
        goOffline();
        activity.findViewById(R.id.llWallpapers).performClick();
        idle(700);
        RecyclerView grid = activity.findViewById(R.id.recyclerFragWallpapers);
        waitFor("the cached advanture wallpaper", () -> itemCount(grid) == 1);

        // The Cars tap starts reading cached files; the tap on row 0 that follows straight after
        // must still open advanture101, the item shown.
        row(activity.findViewById(R.id.recyclerCategories), 2).findViewById(R.id.llCategory).performClick();
        row(grid, 0).findViewById(R.id.ImgDefault_Iv).performClick();
        assertPreview(shadowOf(activity).getNextStartedActivity(), 0, "wallpapers", "advanture101");
    }

    /** A handler of the page's requests, as the page makes it. */
    private static AsyncHttpResponseHandler handler(Fragment page, String name, Object... args) throws Exception {
        // Takes the first declared constructor of the fragment's named inner class. As it is an
        // inner class, the fragment is passed as the outer instance, followed by an optional
        // argument such as the category name.
        Constructor<?> make = Class.forName(page.getClass().getName() + "$" + name).getDeclaredConstructors()[0];
        make.setAccessible(true);
        return (AsyncHttpResponseHandler) (args.length == 0 ? make.newInstance(page) : make.newInstance(page, args[0]));
    }
}

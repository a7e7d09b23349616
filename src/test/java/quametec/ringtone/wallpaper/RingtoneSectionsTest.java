/*
 * Drives the drawer's Ringtones and Notifications sections and the Favorites Ringtones tab under
 * Robolectric. It checks the listed names and durations, inline play and pause, the heart icons
 * against the ringtone_mst and notification_mst tables, and the hand-off to the two player
 * activities. Before each test the shared Utils scroll positions and temp lists are cleared, and
 * ShadowMediaPlayer is told each clip's length, so a player created for that URL reports it. Every
 * MediaPlayer created is collected in players, which player(url) then searches. Favourites are
 * seeded through DatabaseHelper and read back with raw SQL, so assertions check what was stored,
 * not only what is drawn.
 */
package quametec.ringtone.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.utils.Utils;

/** Ringtones and notification sounds: the two drawer sections and Favorites › Ringtones. */
public class RingtoneSectionsTest extends AppTestBase {

    /**
     * A sound's URL is this prefix plus its name plus ".mp3", the same form matched against
     * intents and data sources below.
     */
    private static final String RING = "http://ringtones.example/ringtones/";
    private static final String NOTI = "http://ringtones.example/notifications/";
    /**
     * Filled by the create listener set in resetSounds; JUnit makes a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void resetSounds() {
        // Utils keeps these as statics that outlive any one activity, so without this reset one
        // test's scroll positions and hand-off lists would carry into the next.
        Utils.RingtoneScrollpos = 0;
        Utils.NotificationScrollpos = 0;
        Utils.FavoriteRingtoneScrollPos = 0;
        Utils.tempRingtone = new ArrayList<>();
        Utils.tempNotification = new ArrayList<>();
        // What a device would decode from the server's files.
        String[] names = {RING + "Sunrise", RING + "Marimba", RING + "Harbour", RING + "Lullaby",
                NOTI + "Ping", NOTI + "Chime", NOTI + "Droplet"};
        // Lengths in seconds, index-aligned with names; Lullaby's 65 s is the case that must show
        // as 1:05, and Ping's 1 s as 0:01.
        int[] seconds = {12, 20, 27, 65, 1, 2, 3};
        for (int i = 0; i < names.length; i++) {
            // MediaInfo takes milliseconds, hence the factor of 1000 (Marimba gets 20000 ms); the
            // second argument is a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(names[i] + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(seconds[i] * 1000, 0));
        }
        // Records every MediaPlayer built from here on, whether by the drawer rows or the player
        // activities, so a test can find the one for a given URL.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    // ---- jobs ----

    @Test
    public void browseRingtones() {
        DrawerActivity a = startApp();
        RecyclerView list = open(a, R.id.llRingtones, R.id.recyclerview_Ringtone);
        // Names come from each row's FileName_Tv, in adapter order.
        assertEquals(List.of("Sunrise", "Marimba", "Harbour", "Lullaby"), names(list));
        // Lullaby's 65 s must render as minutes and zero-padded seconds, 1:05.
        assertEquals(List.of("Lullaby", "1:05"), texts(row(list, 3)));
        // The toolbar title must equal entry 2 of nav_item_activity_titles.
        assertEquals(a.getResources().getStringArray(R.array.nav_item_activity_titles)[2],
                ((TextView) a.findViewById(R.id.TextTitle)).getText().toString());
        assertFalse(liked(row(list, 0), R.id.Favorite_Iv));
        // Rows appearing is not enough: the test also requires the latest dialog to have been
        // dismissed.
        waitFor("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void browseNotificationSounds() {
        DrawerActivity a = startApp();
        RecyclerView list = open(a, R.id.llNotifications, R.id.recyclerview_Notification);
        assertEquals(List.of("Ping", "Chime", "Droplet"), names(list));
        assertEquals(List.of("Ping", "0:01"), texts(row(list, 0)));
        assertFalse(liked(row(list, 2), R.id.Favorite_Iv));
    }

    @Test
    public void playAndStopARingtoneInTheList() {
        RecyclerView list = open(startApp(), R.id.llRingtones, R.id.recyclerview_Ringtone);
        // While a row plays, Pause_Iv replaces Play_Iv; playing() reads exactly that swap.
        row(list, 1).findViewById(R.id.Play_Iv).performClick();
        // player() fails unless exactly one MediaPlayer was created for this URL.
        MediaPlayer player = player(RING + "Marimba.mp3");
        assertTrue(player.isPlaying());
        assertTrue(playing(row(list, 1)));
        // Only the clicked row may switch to its pause icon.
        assertFalse(playing(row(list, 0)));

        row(list, 1).findViewById(R.id.Pause_Iv).performClick();
        assertFalse(player.isPlaying());
        assertFalse(playing(row(list, 1)));
    }

    @Test
    public void favouriteAndUnfavouriteFromTheRow() {
        RecyclerView list = open(startApp(), R.id.llRingtones, R.id.recyclerview_Ringtone);
        row(list, 2).findViewById(R.id.Favorite_Iv).performClick();
        assertTrue(liked(row(list, 2), R.id.Favorite_Iv));
        assertFalse(liked(row(list, 1), R.id.Favorite_Iv));
        // The heart click stored the bare name Harbour, with no ".mp3" or URL.
        assertEquals(List.of("Harbour"), table("ringtone_mst"));

        row(list, 2).findViewById(R.id.Favorite_Iv).performClick();
        assertFalse(liked(row(list, 2), R.id.Favorite_Iv));
        // A second click deletes the row rather than adding a duplicate.
        assertEquals(List.of(), table("ringtone_mst"));
    }

    @Test
    public void openThePlayerFromARow() {
        DrawerActivity a = startApp();
        RecyclerView list = open(a, R.id.llRingtones, R.id.recyclerview_Ringtone);
        row(list, 1).findViewById(R.id.Relmain).performClick();
        // getNextStartedActivity only returns the intent the row sent; the test builds the player
        // itself from it below.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayRingtone_Activity.class.getName(), intent.getComponent().getClassName());
        // The player learns the row index through position, the section through frag, and the clip
        // URL through path.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("ringtones", intent.getStringExtra("frag"));
        assertEquals(RING + "Marimba.mp3", intent.getStringExtra("path"));
        // By the time the intent is sent, Utils.tempRingtone must hold the whole section in list
        // order.
        assertEquals(List.of("Sunrise", "Marimba", "Harbour", "Lullaby"), names(Utils.tempRingtone));
        // Opening the player finishes the drawer activity.
        assertTrue(a.isFinishing());
        // Built from the same intent, the player must title itself with the entry at position 1.
        assertEquals("Marimba", title(Robolectric.buildActivity(PlayRingtone_Activity.class, intent).setup().get()));

        // A fresh app start for the notifications half, because a has finished.
        DrawerActivity b = startApp();
        list = open(b, R.id.llNotifications, R.id.recyclerview_Notification);
        row(list, 2).findViewById(R.id.Relmain).performClick();
        intent = shadowOf(b).getNextStartedActivity();
        assertEquals(PlayNotification_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals("notifications", intent.getStringExtra("frag"));
        assertEquals(List.of("Ping", "Chime", "Droplet"), names(Utils.tempNotification));
        assertEquals("Droplet", title(Robolectric.buildActivity(PlayNotification_Activity.class, intent).setup().get()));
    }

    @Test
    public void favouriteRingtonesTabListsOnlyFavouritesAndRemovesOne() {
        // Seeded before startApp so the tab's first load already sees them.
        favour("Marimba", "Lullaby");
        DrawerActivity a = startApp();
        RecyclerView list = favouriteRingtones(a);
        assertEquals(List.of("Marimba", "Lullaby"), names(list));
        // This tab uses its own heart id, FavFavorite_Iv.
        assertTrue(liked(row(list, 0), R.id.FavFavorite_Iv));

        row(list, 0).findViewById(R.id.FavFavorite_Iv).performClick();
        // Un-liking here removes the row from the list at once, not just the heart.
        assertEquals(List.of("Lullaby"), names(list));
        assertEquals(List.of("Lullaby"), table("ringtone_mst"));
    }

    // ---- rules ----

    /** Offline: the sections say so; Favorites › Ringtones lists the player's saved favourites. */
    @Test
    public void offlineSections() throws Exception {
        DrawerActivity a = startApp();
        // With no active network the section's connectivity check sees the device as offline; this
        // is set only after startApp has run.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int[] section : new int[][] {{R.id.llRingtones, R.id.recyclerview_Ringtone},
                {R.id.llNotifications, R.id.recyclerview_Notification}}) {
            // Reset so the toast checked next comes from this section's click, not the previous
            // one.
            ShadowToast.reset();
            a.findViewById(section[0]).performClick();
            // Lets the click's handling run before the toast and the item count are read.
            idle(500);
            assertEquals("No Internet Conection", ShadowToast.getTextOfLatestToast());
            assertEquals(0, itemCount(a.findViewById(section[1])));
        }

        // Saved by the player under Music/<app>/Ringtones as "<name>.mp3", keyed without ".mp3".
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                a.getString(R.string.app_name) + "/Ringtones");
        // mkdirs returns false when the folder already exists, so this also fails if files remain
        // from an earlier run.
        assertTrue(folder.mkdirs());
        for (String name : new String[] {"Sunrise", "Marimba"}) {
            File file = new File(folder, name + ".mp3");
            // The file is empty; its duration comes only from the metadata registered next.
            assertTrue(file.createNewFile());
            // Duration metadata is a string of milliseconds: 12000 becomes 0:12.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(a, Uri.fromFile(file)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, name.equals("Sunrise") ? "12000" : "20000");
        }
        // Only Sunrise is a favourite, so the Marimba file on disk must not be listed.
        favour("Sunrise");
        RecyclerView list = favouriteRingtones(a);
        // Offline, the row shows the file name with its extension and the duration read from
        // metadata.
        assertEquals(List.of("Sunrise.mp3", "0:12"), texts(row(list, 0)));
        assertEquals(1, itemCount(list));
        row(list, 0).findViewById(R.id.FavFavorite_Iv).performClick();
        assertEquals(List.of(), table("ringtone_mst"));
        assertEquals(0, itemCount(list));
    }

    /** The player and the rows key favourites alike: a like in the player shows in the row and the row un-likes it. */
    @Test
    public void favouriteKeysAreSharedWithThePlayer() {
        DrawerActivity a = startApp();
        RecyclerView list = open(a, R.id.llNotifications, R.id.recyclerview_Notification);
        row(list, 1).findViewById(R.id.Relmain).performClick();
        Activity player = Robolectric.buildActivity(PlayNotification_Activity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Lets the player's setup finish before its heart icon is read.
        idle(300);
        // The player uses its own drawable, ic_unpressed_likeplay, not the rows' pair.
        assertEquals(R.drawable.ic_unpressed_likeplay, resId(player.findViewById(R.id.Iv_Favorite)));
        player.findViewById(R.id.Iv_Favorite).performClick();
        // The player stores the bare name Chime, the same key the rows use.
        assertEquals(List.of("Chime"), table("notification_mst"));

        // Iv_Close starts the drawer again; the test builds that activity from the sent intent.
        player.findViewById(R.id.Iv_Close).performClick();
        DrawerActivity again = Robolectric.buildActivity(DrawerActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        idle(700);
        // No drawer click is made here, so the relaunched drawer must open on the notifications
        // list by itself.
        list = waitForList(again, R.id.recyclerview_Notification);
        assertEquals(List.of("Ping", "Chime", "Droplet"), names(list));
        // Row 1 must show filled, taken from the table the player wrote.
        assertTrue(liked(row(list, 1), R.id.Favorite_Iv));
        assertFalse(liked(row(list, 0), R.id.Favorite_Iv));
        row(list, 1).findViewById(R.id.Favorite_Iv).performClick();
        assertEquals(List.of(), table("notification_mst"));
    }

    /**
     * A sound that can't be decoded leaves its row as it was; one row plays at a time; the row
     * resets when the clip has played; leaving the app or the section stops it.
     */
    @Test
    public void inlinePlaybackRules() {
        // ShadowMediaPlayer throws this IOException when Droplet's URL is set as a data source, so
        // that row must stay on its play icon.
        ShadowMediaPlayer.addException(DataSource.toDataSource(NOTI + "Droplet.mp3"), new IOException("unreadable"));
        // Built through a controller rather than startApp, so the test can pause and resume it
        // later.
        ActivityController<DrawerActivity> app = Robolectric.buildActivity(DrawerActivity.class).setup();
        DrawerActivity a = app.get();
        idle(700);
        RecyclerView list = open(a, R.id.llNotifications, R.id.recyclerview_Notification);
        row(list, 2).findViewById(R.id.Play_Iv).performClick();
        assertFalse(playing(row(list, 2)));
        row(list, 0).findViewById(R.id.Play_Iv).performClick();
        // Starting Chime must stop Ping and reset Ping's row.
        row(list, 1).findViewById(R.id.Play_Iv).performClick();
        assertFalse(playing(row(list, 0)));
        assertTrue(playing(row(list, 1)));
        MediaPlayer chime = player(NOTI + "Chime.mp3");
        long start = System.currentTimeMillis();
        RecyclerView shown = list;
        waitFor("the row to reset after the clip", () -> !playing(row(shown, 1)));
        // Chime lasts 2000 ms, so a reset in under a second would mean something other than the
        // clip ending cleared the row.
        assertTrue(System.currentTimeMillis() - start > 1000);
        assertFalse(chime.isPlaying());

        list = open(a, R.id.llRingtones, R.id.recyclerview_Ringtone);
        row(list, 3).findViewById(R.id.Play_Iv).performClick();
        MediaPlayer lullaby = player(RING + "Lullaby.mp3");
        assertTrue(lullaby.isPlaying());
        // Pausing the activity must stop the clip and reset the row's icon.
        app.pause();
        assertFalse(lullaby.isPlaying());
        assertFalse(playing(row(list, 3)));
        app.resume();
        row(list, 3).findViewById(R.id.Play_Iv).performClick();
        // The same MediaPlayer found before the pause plays again.
        assertTrue(lullaby.isPlaying());
        // Switching to Favorites must stop playback started in Ringtones.
        a.findViewById(R.id.llFavorite).performClick();
        idle(700);
        assertFalse(lullaby.isPlaying());
    }

    // ---- helpers ----

    private static RecyclerView open(DrawerActivity a, int drawerRow, int listId) {
        // Clicks the drawer entry, then waits until that section's list is shown with rows.
        a.findViewById(drawerRow).performClick();
        return waitForList(a, listId);
    }

    private static RecyclerView waitForList(Activity a, int listId) {
        waitFor("the list " + a.getResources().getResourceEntryName(listId), () -> {
            RecyclerView l = a.findViewById(listId);
            // The list must be both shown and non-empty, so a list still loading or hidden behind
            // another section does not count.
            return l != null && l.isShown() && itemCount(l) > 0;
        });
        return a.findViewById(listId);
    }

    private static RecyclerView favouriteRingtones(DrawerActivity a) {
        a.findViewById(R.id.llFavorite).performClick();
        idle(700);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.favoritetabs)).getChildAt(0)).getChildAt(1).performClick();
        idle(300);
        return waitForList(a, R.id.recyclerview_FavRingtone);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < itemCount(list); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.FileName_Tv)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<RingTones> sounds) {
        List<String> names = new ArrayList<>();
        // Same names, read from the list handed to the player rather than from the screen.
        sounds.forEach(s -> names.add(s.getListNames()));
        return names;
    }

    private static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.txtRingtoneTitle)).getText().toString();
    }

    private static int resId(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so icons can
        // be compared as ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The row adapters' heart: ic_pressed_like (filled) for a favourite. */
    private static boolean liked(View row, int heartId) {
        int res = resId(row.findViewById(heartId));
        // Any other icon fails the test instead of counting as not liked.
        assertTrue(res == R.drawable.ic_pressed_like || res == R.drawable.ic_unpressed_like);
        return res == R.drawable.ic_pressed_like;
    }

    private static boolean playing(View row) {
        // Section rows use Pause_Iv and Play_Iv, favourites rows FavPause_Iv and FavPlay_Iv.
        View pause = row.findViewById(R.id.Pause_Iv) != null ? row.findViewById(R.id.Pause_Iv) : row.findViewById(R.id.FavPause_Iv);
        View play = row.findViewById(R.id.Play_Iv) != null ? row.findViewById(R.id.Play_Iv) : row.findViewById(R.id.FavPlay_Iv);
        // Exactly one of the two icons must be visible; both or neither fails.
        assertTrue(pause.getVisibility() == View.VISIBLE ^ play.getVisibility() == View.VISIBLE);
        return pause.getVisibility() == View.VISIBLE;
    }

    private MediaPlayer player(String url) {
        MediaPlayer found = null;
        for (MediaPlayer p : players) {
            // Compared as DataSource values, the same form the shadow recorded from setDataSource.
            if (DataSource.toDataSource(url).equals(shadowOf(p).getDataSource())) {
                // A second player for one URL fails the test.
                assertNull("one player per url", found);
                found = p;
            }
        }
        assertTrue("a player for " + url, found != null);
        return found;
    }

    private static void favour(String... names) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        try {
            // Creates the tables so seeding works even when it runs before startApp; any failure
            // becomes a test failure.
            db.CreateTables();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (String name : names) {
            // The same name is passed for all three arguments.
            db.insertRingtoneList(name, name, name);
        }
    }

    private static List<String> table(String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name FROM " + table + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}

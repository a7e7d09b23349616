/*
 * Robolectric tests for the drawer's Favorites and Saved sections. Each test seeds data, either
 * favourite rows through DatabaseHelper or files on emulated storage whose durations and playback
 * are registered with Robolectric's media shadows. It then opens a section through the drawer and
 * waits for the lists to load in the background. Next it clicks row views and checks the
 * play/pause toggles, removals, delete dialogs, started intents and the Utils statics that
 * remember the tab and the listed items. savedSoundsJob runs the shared flow for the Ringtones and
 * Notifications tabs of Saved. resetScrollState clears the remembered scroll positions and creates
 * the tables before each test.
 */
package quametec.ringtone.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.utils.Utils;

/** The drawer's Favorites and Saved sections. */
public class FavoritesSavedTest extends AppTestBase {

    /**
     * A selected tab's text is this pink; the others are black.
     */
    private static final int PINK = Color.parseColor("#F0397D");
    /**
     * The folder name used under the app's files directory and under each public storage
     * directory.
     */
    private static final String APP = "Surface Background";
    /**
     * Rows inserted through a helper built on this context are the ones the sections list, as the
     * tests that wait for those rows confirm.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void resetScrollState() throws Exception {
        Utils.FavoriteWallpaperScrollPos = 0;
        Utils.FavoriteNotificationScrollPos = 0;
        Utils.SavedWallpaperScrollPos = 0;
        Utils.SavedRingtoneScrollpos = 0;
        Utils.SavedNotificationScrollPos = 0;
        db = new DatabaseHelper(context);
        // The tables are created here because several tests insert rows before any activity has
        // started.
        db.CreateTables();
    }

    @Test
    public void favoritesTabsSwitchAndRememberTheTab() {
        DrawerActivity app = section(R.id.llFavorite);
        ViewPager pager = app.findViewById(R.id.favoriteviewpager);
        assertEquals(List.of("Wallpapers", "Ringtones", "Notifications"), texts(app.findViewById(R.id.favoritetabs)));
        tab(app, R.id.favoritetabs, 2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Selecting tab 1 afterwards returns tab 2 to black, so only one tab is highlighted at a
        // time.
        assertEquals(PINK, tab(app, R.id.favoritetabs, 2).getCurrentTextColor());
        tab(app, R.id.favoritetabs, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.BLACK, tab(app, R.id.favoritetabs, 2).getCurrentTextColor());

        // An item opened on the Ringtones page leaves FavoriteTab 1; the drawer comes back there.
        Utils.FavoriteTab = 1;
        // A freshly started activity with FavoriteTab at 1 shows the Favorites pager on its second
        // page, with that tab pink.
        DrawerActivity back = startApp();
        assertEquals(1, ((ViewPager) back.findViewById(R.id.favoriteviewpager)).getCurrentItem());
        assertEquals(PINK, tab(back, R.id.favoritetabs, 1).getCurrentTextColor());
    }

    @Test
    public void favoriteWallpapersListRemoveAndOpen() throws IOException {
        // The preview caches what it shows and its heart stores the model id in wallpaper_mst.
        File cache = new File(context.getFilesDir(), APP + "/Wallpapers");
        for (String id : new String[]{"Animals201", "latest103", "Cars301"}) {
            jpeg(new File(cache, id + ".jpg"));
        }
        // Cars301 has a cached file but no favourite row, so the grid lists only the two
        // favourites.
        db.insertWallpaperList("Animals201", "u", "u");
        db.insertWallpaperList("latest103", "u", "u");

        DrawerActivity app = section(R.id.llFavorite);
        RecyclerView grid = app.findViewById(R.id.recyclerview_FavWallpapers);
        waitFor("the favourite wallpapers", () -> itemCount(grid) == 2);

        // Unliking removes the row from the grid and from the database at once, with no wait
        // needed.
        row(grid, 0).findViewById(R.id.ImgLikeWallpaper_Iv).performClick();
        assertEquals(1, itemCount(grid));
        assertFalse(db.checkIfWallpaperExistInFavourite("Animals201"));
        assertTrue(db.checkIfWallpaperExistInFavourite("latest103"));

        // The remaining row is now at index 0 and is latest103.
        row(grid, 0).findViewById(R.id.ImgWallpaper_Iv).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewWallpaperActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("favorites", preview.getStringExtra("frag"));
        // The "position" extra indexes Utils.tempWallpaper, which the grid filled, so it has to
        // name the item that was tapped.
        assertEquals("latest103", Utils.tempWallpaper.get(preview.getIntExtra("position", -1)).getId());
        // The drawer activity finishes when it opens the preview.
        assertTrue(app.isFinishing());
    }

    @Test
    public void favoriteNotificationsListPlayRemoveAndOpen() {
        db.insertNotificationList("Chime", "Chime", "Chime");
        db.insertNotificationList("Droplet", "Droplet", "Droplet");
        String url = "http://ringtones.example/notifications/Chime.mp3";
        // The 2000 ms registered here is the duration the first row shows as "0:02".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));

        DrawerActivity app = section(R.id.llFavorite);
        tab(app, R.id.favoritetabs, 2).performClick();
        RecyclerView list = app.findViewById(R.id.recyclerview_FavNotification);
        waitFor("the favourite notification sounds", () -> itemCount(list) == 2);
        // A row shows the name and then the duration as m:ss.
        assertEquals(List.of("Chime", "0:02"), texts(row(list, 0).findViewById(R.id.NotiRelmain)));

        // Play and pause swap visibility, so exactly one of the two is shown after each click.
        row(list, 0).findViewById(R.id.NotiFavPlay_Iv).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.NotiFavPause_Iv).getVisibility());
        row(list, 0).findViewById(R.id.NotiFavPause_Iv).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.NotiFavPlay_Iv).getVisibility());

        row(list, 0).findViewById(R.id.NotiFavFavorite_Iv).performClick();
        assertEquals(1, itemCount(list));
        assertFalse(db.checkIfNotificationExistInFavourite("Chime"));

        // After Chime is removed, Droplet is at index 0, which is where the tapped row's position
        // points.
        row(list, 0).findViewById(R.id.NotiRelmain).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayNotification_Activity.class.getName(), player.getComponent().getClassName());
        assertEquals("Droplet", Utils.tempNotification.get(player.getIntExtra("position", -1)).getListNames());
        // Opening an item from the Notifications page leaves FavoriteTab at 2, so the drawer can
        // return to that page.
        assertEquals(2, Utils.FavoriteTab);
    }

    @Test
    public void savedTabsSwitchAndRememberTheTab() {
        DrawerActivity app = section(R.id.llSaved);
        ViewPager pager = app.findViewById(R.id.Savedviewpager);
        // Only the number of Saved tabs is checked, not their labels.
        assertEquals(3, texts(app.findViewById(R.id.Savedtabs)).size());
        tab(app, R.id.Savedtabs, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(PINK, tab(app, R.id.Savedtabs, 1).getCurrentTextColor());
        tab(app, R.id.Savedtabs, 2).performClick();
        assertEquals(2, pager.getCurrentItem());

        Utils.SavedTab = 2;
        DrawerActivity back = startApp();
        assertEquals(2, ((ViewPager) back.findViewById(R.id.Savedviewpager)).getCurrentItem());
    }

    @Test
    public void savedWallpapersListAndOpenThePreview() throws IOException {
        // Where the preview's Save writes its copies.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP + "/Wallpapers");
        jpeg(new File(saved, "Space502.jpg"));
        jpeg(new File(saved, "latest101.jpg"));

        DrawerActivity app = section(R.id.llSaved);
        RecyclerView grid = app.findViewById(R.id.recyclerview_SavedWallpapers);
        waitFor("the saved wallpapers", () -> itemCount(grid) == 2);
        row(grid, 1).findViewById(R.id.ImgsavedWallpaper_Iv).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("saved", intent.getStringExtra("frag"));
        assertEquals("Space502", Utils.tempWallpaper.get(intent.getIntExtra("position", -1)).getId());

        // A preview started with frag "saved" offers Delete.
        PreviewWallpaperActivity preview = Robolectric.buildActivity(PreviewWallpaperActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.Iv_Delete).getVisibility());
    }

    @Test
    public void savedRingtonesListPlayDeleteAndOpen() throws IOException {
        // Saved ringtones live under the public Music directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), APP + "/Ringtones");
        savedSoundsJob(1, R.id.recyclerview_SavedRingtone, folder, PlayRingtone_Activity.class);
    }

    @Test
    public void savedNotificationsListPlayDeleteAndOpen() throws IOException {
        // Saved notification sounds live under the storage root, not under a public media
        // directory.
        File folder = new File(Environment.getExternalStorageDirectory(), APP + "/Notifications");
        savedSoundsJob(2, R.id.recyclerview_SavedNotification, folder, PlayNotification_Activity.class);
    }

    @Test
    public void emptyListsShowTheEmptyState() {
        DrawerActivity app = section(R.id.llSaved);
        for (int id : new int[]{R.id.recyclerview_SavedWallpapers, R.id.recyclerview_SavedRingtone, R.id.recyclerview_SavedNotification}) {
            RecyclerView list = app.findViewById(id);
            // The empty-state view sits in the page two levels above the list.
            View empty = ((View) list.getParent().getParent()).findViewById(R.id.TempLinear);
            // The list's resource name goes into the failure message, so a timeout names the page
            // that failed.
            waitFor("the empty state of " + app.getResources().getResourceEntryName(id), () -> empty.getVisibility() == View.VISIBLE);
            assertEquals(0, itemCount(list));
        }
    }

    @Test
    public void favouriteTablesInsertCheckAndDeleteByName() {
        // Each table answers only for itself; delete removes every row of that exact name.
        db.insertWallpaperList("Animals201", "a", "a");
        db.insertRingtoneList("Sailor's Song", "s", "s");
        db.insertRingtoneList("Sailor's Song", "s", "s");
        db.insertNotificationList("Ping", "p", "p");
        db.insertNotificationList("Chime", "c", "c");
        assertTrue(db.checkIfWallpaperExistInFavourite("Animals201"));
        assertFalse(db.checkIfRingtoneExistInFavourite("Animals201"));
        assertTrue(db.checkIfRingtoneExistInFavourite("Sailor's Song"));
        assertFalse(db.checkIfNotificationExistInFavourite("Droplet"));

        db.DeleteFavWallpaper("Animals201");
        // A single delete must remove both duplicate rows, since the check that follows expects
        // none left.
        db.DeleteFavRingtone("Sailor's Song");
        db.DeleteFavNotification("Ping");
        assertFalse(db.checkIfWallpaperExistInFavourite("Animals201"));
        assertFalse(db.checkIfRingtoneExistInFavourite("Sailor's Song"));
        assertFalse(db.checkIfNotificationExistInFavourite("Ping"));
        // Deleting Ping leaves Chime, so delete matches the exact name only.
        assertTrue(db.checkIfNotificationExistInFavourite("Chime"));
    }

    // ---- helpers ----

    /** Saved › Ringtones or Notifications: list, play and stop, delete with its dialog, open. */
    private void savedSoundsJob(int tab, int listId, File folder, Class<?> playerClass) throws IOException {
        // The two durations, 12 s and 27 s, let each row be identified by the time it shows.
        sound(folder, "Sunrise", 12000);
        sound(folder, "Harbour", 27000);
        DrawerActivity app = section(R.id.llSaved);
        tab(app, R.id.Savedtabs, tab).performClick();
        RecyclerView list = app.findViewById(listId);
        waitFor("the saved sounds", () -> itemCount(list) == 2);
        // Harbour, at 27 s, is listed first and shows "0:27".
        assertEquals(List.of("Harbour.mp3", "0:27"), texts(row(list, 0).findViewById(R.id.Relmain)));

        // Row 1 is Sunrise; play and pause are checked on it so that Harbour can be deleted
        // afterwards.
        row(list, 1).findViewById(R.id.Play_Iv).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.Pause_Iv).getVisibility());
        row(list, 1).findViewById(R.id.Pause_Iv).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.Play_Iv).getVisibility());

        MediaStoreStandIn.install();
        // Harbour's canonical path is recorded in MediaStoreStandIn so that the removal of that
        // entry by the delete can be checked.
        MediaStoreStandIn.add(new File(folder, "Harbour.mp3").getCanonicalPath());
        row(list, 0).findViewById(R.id.Delete_Iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion and its toast are posted, so a short idle lets them run.
        idle(10);
        assertFalse(new File(folder, "Harbour.mp3").exists());
        assertEquals(1, itemCount(list));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(MediaStoreStandIn.has(new File(folder, "Harbour.mp3").getCanonicalPath()));

        // After the delete, row 0 is Sunrise, the only sound left.
        row(list, 0).findViewById(R.id.Relmain).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(playerClass.getName(), intent.getComponent().getClassName());
        // Opening a saved sound records the Saved tab it came from.
        assertEquals(tab, Utils.SavedTab);
        @SuppressWarnings("unchecked")
        PlayRingtone_Activity player = Robolectric.buildActivity((Class<PlayRingtone_Activity>) playerClass, intent).setup().get();
        // A player opened from a saved file offers Delete and hides Save.
        assertEquals(View.VISIBLE, player.findViewById(R.id.Iv_Delete).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.Iv_Save).getVisibility());
    }

    private DrawerActivity section(int drawerRow) {
        // Every section helper call starts a new DrawerActivity and gives the swap 700 ms.
        DrawerActivity app = startApp();
        app.findViewById(drawerRow).performClick();
        idle(700);
        return app;
    }

    private static TextView tab(DrawerActivity app, int stripId, int index) {
        ViewGroup strip = app.findViewById(stripId);
        // The strip is the tab layout's first child, and each tab in it is a TextView.
        return (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(index);
    }

    private static void jpeg(File file) throws IOException {
        // Parent folders are created first, since the storage and files directories start empty in
        // each test.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 JPEG is enough for the grid and the preview to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A saved sound, with the duration and playback a device would find in it. */
    private void sound(File folder, String name, int millis) throws IOException {
        File file = new File(folder, name + ".mp3");
        // Only the folder has to exist; the file's contents carry no duration of their own, and
        // the duration the app finds comes from the registrations below.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x64});
        }
        Uri uri = Uri.fromFile(file);
        // The duration is registered for the file's Uri, where the list reads metadata from.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
        // Playback info is registered under both the file Uri and the plain path, so playing works
        // whichever form is passed to the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
    }

    @Test
    public void favoriteNotificationsListEachTimeTheSectionIsOpened() throws IOException {
        // The sound also exists as a saved file, so the favourite can still be listed while
        // offline.
        sound(new File(Environment.getExternalStorageDirectory(), APP + "/Notifications"), "Chime", 3000);
        db.insertNotificationList("Chime", "Chime", "Chime");
        DrawerActivity app = section(R.id.llFavorite);
        waitFor("the favourite notification sound", () -> itemCount(app.findViewById(R.id.recyclerview_FavNotification)) == 1);
        // Opened again twice online, then once offline.
        for (int i = 1; i <= 3; i++) {
            // On the third pass the active network is removed, so the section is reopened offline.
            if (i == 3) {
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            app.findViewById(R.id.llHome).performClick();
            idle(700);
            app.findViewById(R.id.llFavorite).performClick();
            idle(700);
            // Each reopen has to list the single favourite again.
            waitFor("the favourite notification sound again", () -> itemCount(app.findViewById(R.id.recyclerview_FavNotification)) == 1);
        }
    }

    @Test
    public void aSavedNotificationWithoutDurationThatCannotPlayIsListedAndLeftStopped() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), APP + "/Notifications");
        folder.mkdirs();
        File file = new File(folder, "Broken.mp3");
        // An empty file has no registered duration, so its row shows "0:00".
        new FileOutputStream(file).close();
        // Preparing this file throws, so Play has to stay visible instead of switching to Pause.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.fromFile(file)), new IOException("unreadable"));
        DrawerActivity app = section(R.id.llSaved);
        tab(app, R.id.Savedtabs, 2).performClick();
        RecyclerView list = app.findViewById(R.id.recyclerview_SavedNotification);
        waitFor("the saved notification sound", () -> itemCount(list) == 1);
        assertEquals(List.of("Broken.mp3", "0:00"), texts(row(list, 0).findViewById(R.id.Relmain)));
        row(list, 0).findViewById(R.id.Play_Iv).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.Play_Iv).getVisibility());
    }

    @Test
    public void savedWallpapersWhereTheFolderIsAFileShowTheEmptyState() throws IOException {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP + "/Wallpapers");
        saved.getParentFile().mkdirs();
        // A plain file sits where the Wallpapers folder should be, and listing it must fall back
        // to the empty state.
        assertTrue(saved.createNewFile());
        DrawerActivity app = section(R.id.llSaved);
        RecyclerView grid = app.findViewById(R.id.recyclerview_SavedWallpapers);
        View empty = ((View) grid.getParent().getParent()).findViewById(R.id.TempLinear);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, itemCount(grid));
    }

    @Test
    public void savedWallpapersListAfterTheScreenTurnsWhileTheyLoad() throws Exception {
        jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP + "/Wallpapers/Beach.jpg"));
        ActivityController<DrawerActivity> app = Robolectric.buildActivity(DrawerActivity.class).setup();
        idle(700);
        // The page's file list is read while the screen turns, and comes back after it turned.
        CountDownLatch hold = new CountDownLatch(1), read = new CountDownLatch(1);
        // A task blocked on hold is queued first, so the section's background file read has to
        // wait behind it on the serial executor.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        app.get().findViewById(R.id.llSaved).performClick();
        idle(700);
        // Releasing hold lets the read run. The countDown queued after it runs only once the read
        // is done, because the executor is serial.
        hold.countDown();
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        // The main looper is not idled between these steps, so the read's result is still
        // undelivered when the activity is recreated.
        read.await();
        app.recreate();
        // The recreated activity still has to end up listing the single saved wallpaper.
        waitFor("the saved wallpaper", () -> itemCount(app.get().findViewById(R.id.recyclerview_SavedWallpapers)) == 1);
    }
}

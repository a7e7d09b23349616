/*
 * Robolectric tests that drive the ringtone and notification-sound players the way a user reaches
 * them: each test opens a drawer section, taps a list row, and builds the player activity from the
 * intent that the row started. setUp registers a length for every catalogue URL, so shadow players
 * report real durations. It also appends each created MediaPlayer to `players`, so state() reads
 * the newest one. It then installs an empty MediaStoreStandIn and turns the write-settings switch
 * on. `controller` is replaced on every open() and is what the lifecycle tests pause, resume or
 * destroy.
 */
package quametec.ringtone.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.fragments.FavoriteFragment;
import quametec.ringtone.wallpaper.fragments.NotificationFragment;
import quametec.ringtone.wallpaper.fragments.RingtoneFragment;
import quametec.ringtone.wallpaper.fragments.SavedFragment;
import quametec.ringtone.wallpaper.utils.Utils;

/** The ringtone player and the notification-sound player, opened from their sections. */
public class PlayersTest extends AppTestBase {

    /**
     * Each job runs twice, ringtone first and then notification; throughout, k = noti ? 1 : 0
     * picks the matching row of NAMES and SECONDS.
     */
    private static final boolean[] BOTH = {false, true};
    // The catalogue: names and lengths in seconds, ringtones then notification sounds.
    private static final String[][] NAMES = {{"Sunrise", "Marimba", "Harbour", "Lullaby"}, {"Ping", "Chime", "Droplet"}};
    /**
     * Kept parallel to NAMES: SECONDS[k][i] is the length of NAMES[k][i], e.g. Lullaby is 65 s and
     * shows as "1:05".
     */
    private static final int[][] SECONDS = {{12, 20, 27, 65}, {1, 2, 3}};
    /**
     * Ordered like `types` in the popup test (alarm, notification, ringtone), so FLAGS[t] is the
     * column expected true for the default of type t.
     */
    private static final String[] FLAGS = {MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_RINGTONE};

    /**
     * The application context, shared by the settings, database, AppOps and RingtoneManager reads
     * below.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in the order players are made, so last() always means the most
     * recently created player, not one the activity already released.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Set by open(); only the last player opened in a test can be driven through its lifecycle.
     */
    private ActivityController<? extends PlayRingtone_Activity> controller;

    /**
     * Runs before each test, so every test starts from the same catalogue, media store and
     * permission.
     */
    @Before
    public void setUp() {
        // These are static, so a value left by an earlier test would otherwise carry into this
        // one.
        Utils.RingtoneScrollpos = 0;
        Utils.NotificationScrollpos = 0;
        // Registers every catalogue sound, e.g. k = 0, i = 2 maps the ringtones URL for Harbour to
        // 27000 ms with no preparation delay.
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < NAMES[k].length; i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(k == 1, NAMES[k][i])),
                        new ShadowMediaPlayer.MediaInfo(SECONDS[k][i] * 1000, 0));
            }
        }
        // A device's player answers 0 and reports an error event when asked for its length before it
        // has a source; the shadow would throw.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // mediaInfo is a private field of the shadow, so it is set through reflection to a
            // zero-length entry for the player's state before any source is set.
            ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0));
            players.add(player);
        });
        // Clears ROWS on each run, which the ROWS.isEmpty checks of the failure tests rely on.
        MediaStoreStandIn.install();
        // Granted by default; the test without the permission lowers it again before opening a
        // player.
        writeSettings(AppOpsManager.MODE_ALLOWED);
    }

    // ---- the jobs ----

    @Test
    public void playPauseAndSeek() {
        for (boolean noti : BOTH) {
            // Opens row 2: Harbour (27 s) or Droplet (3 s), both long enough for the 1 s and 90%
            // checks.
            PlayRingtone_Activity p = open(noti, 2, null);
            assertEquals(STARTED, state());
            assertEquals(R.drawable.pauseringtone, icon(p, R.id.Iv_Play));
            // length(0, 2) gives "0:27" and length(1, 2) gives "0:03".
            assertEquals(length(noti ? 1 : 0, 2), text(p, R.id.txtEndtime));
            idle(1000);
            assertEquals("0:01", text(p, R.id.txtStartTime));
            click(p, R.id.Iv_Play);
            assertEquals(PAUSED, state());
            assertEquals(R.drawable.playringtone, icon(p, R.id.Iv_Play));
            SeekBar seek = p.findViewById(R.id.seek_Ringrone);
            // A down then up at 90% of the bar's width moves the thumb; progress only has to pass
            // 80% of max, which allows for the bar's padding.
            touch(seek, MotionEvent.ACTION_DOWN, 0.9f);
            touch(seek, MotionEvent.ACTION_UP, 0.9f);
            assertTrue(seek.getProgress() > seek.getMax() * 8 / 10);
            click(p, R.id.Iv_Play);
            idle(100);
            assertEquals(STARTED, state());
            // Compared in whole seconds, because the 100 ms of playback after resuming can move
            // the position within a second.
            assertEquals(seek.getProgress() / 1000, shadowOf(last()).getCurrentPositionRaw() / 1000);
            // For Droplet, 90% of 3000 is about 2700, so 2700 / 1000 = 2 and the text is "0:" +
            // "0" + 2 = "0:02"; for Harbour about 24300 gives "0:24" with no extra zero.
            assertEquals("0:" + (noti ? "0" : "") + seek.getProgress() / 1000, text(p, R.id.txtStartTime));
        }
    }

    @Test
    public void previousAndNext() {
        for (boolean noti : BOTH) {
            // n is 4 ringtones or 3 notification sounds.
            int k = noti ? 1 : 0, n = NAMES[k].length;
            // Starting on row 1 so both arrows are shown at first.
            PlayRingtone_Activity p = open(noti, 1, null);
            assertEquals(View.VISIBLE, shown(p, R.id.Iv_Left));
            // Ends only because the right arrow hides on the last sound; from row 1 of the
            // ringtones this takes two taps.
            while (shown(p, R.id.Iv_Right) == View.VISIBLE) {
                click(p, R.id.Iv_Right);
            }
            // Gives the newly chosen sound time to load before its title, length and source are
            // read.
            idle(300);
            assertEquals(NAMES[k][n - 1], text(p, R.id.txtRingtoneTitle));
            assertEquals(length(k, n - 1), text(p, R.id.txtEndtime));
            assertEquals(DataSource.toDataSource(url(noti, NAMES[k][n - 1])), shadowOf(last()).getDataSource());
            // Steps back the same way until the left arrow hides at row 0.
            while (shown(p, R.id.Iv_Left) == View.VISIBLE) {
                click(p, R.id.Iv_Left);
            }
            idle(300);
            assertEquals(NAMES[k][0], text(p, R.id.txtRingtoneTitle));
            assertEquals(length(k, 0), text(p, R.id.txtEndtime));
            assertEquals(STARTED, state());
            assertEquals(View.VISIBLE, shown(p, R.id.Iv_Right));
        }
    }

    @Test
    public void favouriteAndUnfavourite() {
        for (boolean noti : BOTH) {
            PlayRingtone_Activity p = open(noti, 0, null);
            click(p, R.id.Iv_Favorite);
            // Favourites go into the table of their own kind only; one row makes group_concat
            // return just that name, e.g. "Sunrise".
            assertEquals(NAMES[noti ? 1 : 0][0], names(noti ? "notification_mst" : "ringtone_mst"));
            assertNull(names(noti ? "ringtone_mst" : "notification_mst"));
            assertEquals(R.drawable.ic_pressed_likeplay, icon(p, R.id.Iv_Favorite));
            click(p, R.id.Iv_Favorite);
            // The second tap removes the row, and group_concat over an empty table gives null.
            assertNull(names(noti ? "notification_mst" : "ringtone_mst"));
            assertEquals(R.drawable.ic_unpressed_likeplay, icon(p, R.id.Iv_Favorite));
        }
    }

    @Test
    public void saveAndDelete() throws Exception {
        for (boolean noti : BOTH) {
            PlayRingtone_Activity p = open(noti, 0, null);
            // Computed before the tap so the assertions name the same file the player writes.
            File f = saved(noti, 0);
            click(p, R.id.Iv_Save);
            // The download finishes off the main thread, so the test polls until the delete button
            // replaces save.
            waitFor("the download", () -> shown(p, R.id.Iv_Delete) == View.VISIBLE);
            assertEquals(View.GONE, shown(p, R.id.Iv_Save));
            assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
            // Reads the same URL again and compares byte for byte, so a partial copy would fail.
            try (InputStream in = new URL(url(noti, NAMES[noti ? 1 : 0][0])).openStream()) {
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(f.toPath()));
            }
            click(p, R.id.Iv_Delete);
            // Confirms the delete dialog; the file must be gone and the buttons swapped back.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            assertFalse(f.exists());
            assertEquals(View.VISIBLE, shown(p, R.id.Iv_Save));
            assertEquals(View.GONE, shown(p, R.id.Iv_Delete));
        }
    }

    @Test
    public void setAsRingtoneOrNotificationSound() {
        for (boolean noti : BOTH) {
            // The one default that this player's main button sets.
            int type = noti ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
            PlayRingtone_Activity p = open(noti, 1, null);
            click(p, R.id.btnSetRingtone);
            waitFor("the default sound", () -> defaultUri(type) != null);
            // The default URI is a key of ROWS because MediaStoreStandIn.insert builds it from the
            // URI and ++lastId.
            ContentValues row = MediaStoreStandIn.ROWS.get(defaultUri(type));
            // Setting a sound first saves it, so the row's _data is the saved file, which must not
            // be empty.
            assertEquals(saved(noti, 1).getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertTrue(saved(noti, 1).length() > 0);
            assertEquals(NAMES[noti ? 1 : 0][1], row.getAsString(MediaStore.MediaColumns.TITLE));
            assertTrue(row.getAsBoolean(noti ? MediaStore.Audio.Media.IS_NOTIFICATION : MediaStore.Audio.Media.IS_RINGTONE));
            // Only the flag of the chosen kind is true; the alarm default stays unset.
            assertFalse(row.getAsBoolean(noti ? MediaStore.Audio.Media.IS_RINGTONE : MediaStore.Audio.Media.IS_NOTIFICATION));
            assertNull(defaultUri(RingtoneManager.TYPE_ALARM));
            assertEquals(View.VISIBLE, shown(p, R.id.Iv_Delete));
        }
    }

    @Test
    public void popupSetsAlarmNotificationAllAndSharesTheApp() {
        // Parallel arrays: tapping items[i] should set the default of types[i]; Set as All is
        // tapped last and is awaited through the ringtone default.
        int[] items = {R.id.llSetasAlarm, R.id.llSetasNotification, R.id.llSetasAll};
        int[] types = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE};
        for (boolean noti : BOTH) {
            PlayRingtone_Activity p = open(noti, 0, null);
            for (int i = 0; i < 3; i++) {
                popup(p).getContentView().findViewById(items[i]).performClick();
                int type = types[i];
                waitFor("the set", () -> defaultUri(type) != null);
                // Re-checks every default set so far after each tap.
                for (int t = 0; t <= i; t++) {
                    // What was set before still names the saved file.
                    ContentValues row = MediaStoreStandIn.ROWS.get(defaultUri(types[t]));
                    assertEquals(saved(noti, 0).getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
                    // The flag check is waived only for earlier types before the last tap: at i =
                    // 1 the alarm row may have lost IS_ALARM, but at i = 2 (All) every t must hold
                    // FLAGS[t].
                    assertTrue(t < i && i < 2 || row.getAsBoolean(FLAGS[t]));
                }
            }
            // After Set as All, all three defaults name the same row, the one for the saved file.
            assertEquals(defaultUri(RingtoneManager.TYPE_ALARM), defaultUri(RingtoneManager.TYPE_RINGTONE));
            assertEquals(defaultUri(RingtoneManager.TYPE_NOTIFICATION), defaultUri(RingtoneManager.TYPE_RINGTONE));
            // Cleared so the notification pass waits for fresh sets instead of passing on what the
            // ringtone pass left.
            for (int t : types) {
                RingtoneManager.setActualDefaultRingtoneUri(ctx, t, null);
            }
            PopupWindow w = popup(p);
            w.getContentView().findViewById(R.id.llShareApp).performClick();
            // Choosing share must also close the popup.
            assertFalse(w.isShowing());
            Intent chooser = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            // The shared text ends with the app's store page path for its package.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=quametec.ringtone.wallpaper"));
        }
    }

    @Test
    public void withoutWriteSettingsSettingOpensTheSystemScreen() {
        // With the switch not allowed, the set button must send the user to the system screen for
        // this app and set nothing.
        writeSettings(AppOpsManager.MODE_DEFAULT);
        for (boolean noti : BOTH) {
            PlayRingtone_Activity p = open(noti, 0, null);
            click(p, R.id.btnSetRingtone);
            waitFor("the settings screen", () -> shadowOf(p).peekNextStartedActivity() != null);
            Intent intent = shadowOf(p).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            // The intent's data names this app's package, so the screen opens on its switch.
            assertEquals("package:quametec.ringtone.wallpaper", intent.getDataString());
            assertNull(defaultUri(noti ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE));
        }
    }

    @Test
    public void leaveReturnsToTheSectionNamedByFrag() {
        // Parallel to sections; i odd opens the notification player, so frags 1 and 3 come from it
        // and 0 and 2 from the ringtone player.
        String[] frags = {"ringtones", "notifications", "favorites", "saved"};
        Class<?>[] sections = {RingtoneFragment.class, NotificationFragment.class, FavoriteFragment.class, SavedFragment.class};
        for (int i = 0; i < 4; i++) {
            PlayRingtone_Activity p = open(i % 2 == 1, 0, frags[i]);
            // The first two leave by the close button, the others by back, so both exits are
            // covered.
            if (i < 2) {
                click(p, R.id.Iv_Close);
            } else {
                p.onBackPressed();
            }
            assertTrue(p.isFinishing());
            // Leaving releases the player, which the shadow reports as END.
            assertEquals(END, state());
            assertEquals(DrawerActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
            // The drawer's index is set per frag: ringtones 2, notifications 3, favorites 4, saved
            // 5.
            assertEquals(i + 2, DrawerActivity.navItemIndex);
            // A fresh drawer shows which section that index brings up.
            DrawerActivity drawer = startApp();
            assertEquals(sections[i], drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }
    }

    // ---- the rules they rest on ----

    @Test
    public void heartAndSavedCopyFollowTheSoundShown() {
        PlayRingtone_Activity p = open(false, 0, null);
        click(p, R.id.Iv_Favorite);
        click(p, R.id.Iv_Save);
        // Waits for both the file and the delete button, so the later checks do not race the
        // download.
        waitFor("the download", () -> saved(false, 0).exists() && p.findViewById(R.id.Iv_Delete).isShown());
        // On the next sound, the heart and save state must be that sound's, not the one just
        // changed.
        click(p, R.id.Iv_Right);
        assertEquals(R.drawable.ic_unpressed_likeplay, icon(p, R.id.Iv_Favorite));
        assertEquals(View.VISIBLE, shown(p, R.id.Iv_Save));
        click(p, R.id.Iv_Left);
        assertEquals(R.drawable.ic_pressed_likeplay, icon(p, R.id.Iv_Favorite));
        assertEquals(View.VISIBLE, shown(p, R.id.Iv_Delete));
        click(p, R.id.Iv_Delete);
        // Cancelling the dialog must keep the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(saved(false, 0).exists());
        // Opened again, the player shows both from the start.
        PlayRingtone_Activity again = open(false, 0, null);
        assertEquals(R.drawable.ic_pressed_likeplay, icon(again, R.id.Iv_Favorite));
        assertEquals(View.VISIBLE, shown(again, R.id.Iv_Delete));
    }

    @Test
    public void playbackStopsWhereItShould() {
        // Ping lasts 1 s, so 1500 ms runs past its end.
        PlayRingtone_Activity p = open(true, 0, null);
        idle(1500);
        assertEquals(PLAYBACK_COMPLETED, state());
        assertEquals(R.drawable.playringtone, icon(p, R.id.Iv_Play));
        // Play after completion starts the sound again.
        click(p, R.id.Iv_Play);
        assertEquals(STARTED, state());
        // Pausing the screen pauses playback and shows the play icon again.
        controller.pause();
        assertEquals(PAUSED, state());
        assertEquals(R.drawable.playringtone, icon(p, R.id.Iv_Play));
        controller.resume();
        // After resuming, play is tapped to start again; tapping save then pauses playback before
        // the download.
        click(p, R.id.Iv_Play);
        click(p, R.id.Iv_Save);
        assertEquals(PAUSED, state());
        waitFor("the download", () -> p.findViewById(R.id.Iv_Delete).isShown());
    }

    @Test
    public void aFailedDownloadIsNeitherSavedNorSet() {
        for (boolean noti : BOTH) {
            PlayRingtone_Activity p = open(noti, 0, null);
            // The server no longer has the sound.
            (noti ? Utils.tempNotification : Utils.tempRingtone).get(0).setPath(url(noti, "Gone"));
            click(p, R.id.Iv_Save);
            // Any toast ends the wait; it must not be the success message.
            waitFor("the download", () -> ShadowToast.getLatestToast() != null);
            assertFalse("Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, shown(p, R.id.Iv_Save));
            // Cleared so the next wait sees only the toast of the set attempt.
            ShadowToast.reset();
            click(p, R.id.btnSetRingtone);
            waitFor("the download", () -> ShadowToast.getLatestToast() != null);
            assertFalse(saved(noti, 0).exists());
            // Neither a file nor a media row is left, and no default is set.
            assertTrue(MediaStoreStandIn.ROWS.isEmpty());
            assertNull(defaultUri(noti ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE));
        }
    }

    // ---- helpers ----

    private static String length(int k, int i) {
        // Minutes, then zero-padded seconds: 65 gives "1" + ":" + "05", 3 gives "0:03".
        return SECONDS[k][i] / 60 + ":" + String.format("%02d", SECONDS[k][i] % 60);
    }

    private static String url(boolean noti, String name) {
        return "http://ringtones.example/" + (noti ? "notifications/" : "ringtones/") + name + ".mp3";
    }

    /** Opens the section, taps the row and starts the player with the intent the section built. */
    private PlayRingtone_Activity open(boolean noti, int pos, String frag) {
        // Each call starts a new drawer, so the list and intent are rebuilt each time.
        DrawerActivity drawer = startApp();
        drawer.findViewById(noti ? R.id.llNotifications : R.id.llRingtones).performClick();
        int list = noti ? R.id.recyclerview_Notification : R.id.recyclerview_Ringtone;
        // The list fills asynchronously; waits until it has a row at pos.
        waitFor("the list", () -> drawer.findViewById(list) != null && itemCount(drawer.findViewById(list)) > pos);
        row(drawer.findViewById(list), pos).findViewById(R.id.Relmain).performClick();
        // The row only records the started intent; the player is built from it below, after
        // checking which player class it names.
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        Class<? extends PlayRingtone_Activity> c = noti ? PlayNotification_Activity.class : PlayRingtone_Activity.class;
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // The frag extra is added only when the test names a section to return to.
        if (frag != null) {
            intent.putExtra("frag", frag);
        }
        // setup() runs create, start and resume, so playback begins as on a device.
        controller = Robolectric.buildActivity(c, intent).setup();
        PlayRingtone_Activity p = controller.get();
        // Lets the first sound load before the caller checks it.
        idle(300);
        return p;
    }

    private File saved(boolean noti, int i) {
        // Notification sounds go under the storage root, ringtones under Music; e.g. saved(false,
        // 0) ends in "Surface Background/Ringtones/Sunrise.mp3".
        File dir = noti ? new File(Environment.getExternalStorageDirectory(), "Surface Background/Notifications")
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Surface Background/Ringtones");
        return new File(dir, NAMES[noti ? 1 : 0][i] + ".mp3");
    }

    /** The user's "Modify system settings" switch for the app, which Settings.System.canWrite reads. */
    private void writeSettings(int mode) {
        ((ShadowAppOpsManager) Shadow.extract(ctx.getSystemService(AppOpsManager.class))).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), ctx.getPackageName(), mode);
    }

    /**
     * Fails with an index error if no player has been created yet.
     */
    private MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(last()).getState();
    }

    /**
     * Null means no default is set for that type.
     */
    private Uri defaultUri(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(ctx, type);
    }

    private PopupWindow popup(Activity p) {
        // Tapping more opens the popup; the newest popup window is taken and must be showing.
        click(p, R.id.Iv_More);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w;
    }

    private String names(String table) {
        // group_concat returns the names comma-joined, or null when the table is empty; the table
        // name only ever comes from the tests' own constants.
        return DatabaseUtils.stringForQuery(new DatabaseHelper(ctx).getReadableDatabase(),
                "SELECT group_concat(name) FROM " + table, null);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the drawable was made from, so icons are compared by id.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action, float fraction) {
        // x lies at the given fraction of the width, y mid-height; the event is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, v.getWidth() * fraction, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aSlowStreamLoadsWhileTheScreenGoesOn() {
        // Replaces Marimba's entry with a 3000 ms preparation delay, so its load is slow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(false, NAMES[0][1])),
                new ShadowMediaPlayer.MediaInfo(SECONDS[0][1] * 1000, 3000));
        PlayRingtone_Activity p = open(false, 0, null);
        // The clock is taken before the tap so any blocking wait would show in the elapsed time.
        long before = SystemClock.uptimeMillis();
        click(p, R.id.Iv_Right);
        idle(300);
        // Nothing held the main thread for the stream's load time.
        assertTrue(SystemClock.uptimeMillis() - before < 3000);
        // Once the delay has passed, the sound plays and shows its 20 s length.
        idle(3000);
        assertEquals(STARTED, state());
        assertEquals(length(0, 1), text(p, R.id.txtEndtime));
    }

    @Test
    public void thePlayerEndsWithTheScreenHoweverItCloses() {
        PlayRingtone_Activity p = open(false, 0, null);
        click(p, R.id.Iv_Right);
        // Back before the next sound was asked for.
        p.onBackPressed();
        idle(300);
        assertEquals(END, state());
        // Second way out: the lifecycle is run through pause, stop and destroy without back.
        open(false, 0, null);
        controller.pause().stop().destroy();
        assertEquals(END, state());
    }

    @Test
    public void aDownloadCutShortIsNeitherSavedNorSet() throws Exception {
        File f = saved(false, 0);
        // Port 0 takes any free port, bound only to loopback, with a backlog of 50.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Each connection drops once part of the sound has come and been written.
            new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        // Promises 100000 bytes but sends only 1000.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                        s.getOutputStream().write(new byte[1000]);
                        // Waits up to 50 × 20 ms = 1 s for the app to write part of the file.
                        for (int i = 0; i < 50 && f.length() == 0; i++) {
                            Thread.sleep(20);
                        }
                        // A linger time of 0 makes the close send a reset, so the client sees an
                        // error rather than a clean end of stream.
                        s.setSoLinger(true, 0);
                    } catch (Exception e) {
                        // on to the next connection, if the server is still open
                    }
                }
            }).start();
            PlayRingtone_Activity p = open(false, 0, null);
            // Points row 0 at the local server after the player opened, so only the download uses
            // it.
            Utils.tempRingtone.get(0).setPath("http://127.0.0.1:" + server.getLocalPort() + "/Sunrise.mp3");
            click(p, R.id.Iv_Save);
            waitFor("the download", () -> ShadowToast.getLatestToast() != null);
            // The partial file must be removed and the failure reported.
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            assertFalse(f.exists());
            ShadowToast.reset();
            click(p, R.id.btnSetRingtone);
            waitFor("the download", () -> ShadowToast.getLatestToast() != null);
            assertFalse(f.exists());
            // The set attempt, which downloads first, must also leave no file, row or default.
            assertTrue(MediaStoreStandIn.ROWS.isEmpty());
            assertNull(defaultUri(RingtoneManager.TYPE_RINGTONE));
        }
    }
}

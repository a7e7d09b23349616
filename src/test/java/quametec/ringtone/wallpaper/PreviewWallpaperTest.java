/*
 * Robolectric tests that drive the wallpaper preview the way a user does: open it from the Home
 * Latest grid, tap its views, and check the results. The results checked are Utils.bmp, the files
 * in the app's cache folder and the public Pictures folder, the bitmaps recorded per flag by
 * RecordingWallpaperManager, favourite rows in wallpaper_mst, toasts and the intents the activity
 * starts. The open, reopen and recreate helpers each re-point preview at the newest activity, so
 * the view and click helpers always read from the screen under test. Waits end on a condition,
 * usually that no dialog is showing, because loading, filtering and saving finish after the click
 * that starts them.
 */
package quametec.ringtone.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import com.google.gson.Gson;

import quametec.ringtone.wallpaper.ads.PrefUtils;
import quametec.ringtone.wallpaper.database.DatabaseHelper;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.Filter;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.NativeImageProcessor;
import quametec.ringtone.wallpaper.model.ApiResponseModel;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * The wallpaper preview, opened from Home › Latest as the app opens it. robolectric.properties
 * sets native graphics, so that drawing (rounded corners, blur) really paints pixels, and
 * installs RecordingWallpaperManager for every test.
 */
public class PreviewWallpaperTest extends AppTestBase {

    /**
     * Kept beside preview so a test can call recreate on the same activity and then take the new
     * instance from it.
     */
    private ActivityController<PreviewWallpaperActivity> controller;
    private PreviewWallpaperActivity preview;

    /**
     * Utils fields, PreviewWallpaperActivity.click and RecordingWallpaperManager.SET are static
     * and outlive a test. Without this reset, a test could start on the previous test's bitmap,
     * position or recorded wallpapers.
     */
    @Before
    public void resetPreviewState() {
        Utils.bmp = null;
        Utils.backupPositionOfPreview = 0;
        Utils.latestScrollMainpos = 0;
        PreviewWallpaperActivity.click = 0;
        RecordingWallpaperManager.SET.clear();
    }

    // ---- the jobs ----

    @Test
    public void viewDownloadsCachesAndShowsThePictureRoundedOverABlurredBackdrop() {
        // Position 0 of the Latest grid is the item with id latest503; the later tests rely on
        // this mapping.
        open(0);
        assertEquals("latest503", Utils.tempWallpaper.get(0).getId());
        File cached = cache("latest503");
        assertTrue(cached.exists());
        Bitmap bmp = Utils.bmp;
        // Utils.bmp must hold the same pixels as the file written to the cache, so setting and
        // saving use exactly what was downloaded.
        assertTrue(sameAs(BitmapFactory.decodeFile(cached.getPath()), bmp));
        Bitmap shown = shown(R.id.Iv_Main);
        // The centre pixel matches, but the shown corner is transparent while the source corner is
        // opaque. Rounding is therefore applied only to the displayed copy, and Utils.bmp keeps
        // square corners.
        assertEquals(bmp.getPixel(180, 320), shown.getPixel(180, 320));
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertNotEquals(0, Color.alpha(bmp.getPixel(0, 0)));
        assertNotNull("blurred backdrop", view(R.id.temp, ImageView.class).getDrawable());
        // Save is offered and Delete hidden because no Pictures copy of this item exists yet.
        assertEquals(View.VISIBLE, view(R.id.Iv_Save, View.class).getVisibility());
        assertEquals(View.GONE, view(R.id.Iv_Delete, View.class).getVisibility());
    }

    @Test
    public void previousAndNextPageWithArrowsHiddenAtTheEnds() {
        // Opening at 1 makes the left arrow visible. Going left to 0 hides it and loads a
        // different picture, and going right returns to the first picture.
        open(1);
        View left = view(R.id.Iv_Left, View.class), right = view(R.id.Iv_Right, View.class);
        Bitmap second = Utils.bmp;
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        waitForPicture();
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertTrue(cache("latest503").exists());
        assertFalse(sameAs(second, Utils.bmp));
        right.performClick();
        waitForPicture();
        assertTrue(sameAs(second, Utils.bmp));
        assertEquals(View.VISIBLE, left.getVisibility());
        // Reopening one before the last lets a single right click reach the end. There the right
        // arrow hides, and the last item's id is latest101.
        int last = Utils.tempWallpaper.size() - 1;
        reopen(last - 1);
        right = view(R.id.Iv_Right, View.class);
        right.performClick();
        waitForPicture();
        assertTrue(cache("latest101").exists());
        assertEquals(View.INVISIBLE, right.getVisibility());
    }

    @Test
    public void favouriteAndUnfavourite() {
        open(0);
        ImageView heart = view(R.id.Iv_Favorite, ImageView.class);
        // getCreatedFromResId tells which drawable resource the heart shows. Each tap flips both
        // the icon and the presence of a row for this id.
        assertEquals(R.drawable.ic_unpressed_likeplay, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_pressed_likeplay, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(1, favourites("latest503"));
        heart.performClick();
        assertEquals(R.drawable.ic_unpressed_likeplay, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, favourites("latest503"));
    }

    @Test
    public void setWallpaperPanelShowsAndHides() {
        open(0);
        View panel = view(R.id.llSetWallpaperPopup, View.class), button = view(R.id.btnSetWallpaper, View.class);
        assertFalse(panel.isShown());
        button.performClick();
        // Each click is followed by idle(1000) before isShown is read, so the panel is checked
        // after that time has passed. The last step shows that tapping the main picture also
        // closes an open panel.
        idle(1000);
        assertTrue(panel.isShown());
        button.performClick();
        idle(1000);
        assertFalse(panel.isShown());
        button.performClick();
        idle(1000);
        view(R.id.Iv_Main, View.class).performClick();
        idle(1000);
        assertFalse(panel.isShown());
    }

    @Test
    public void setAsHomeLockAndBoth() {
        open(0);
        Bitmap first = Utils.bmp;
        click(R.id.llHomeWallpaper);
        // assertSame requires the very object in Utils.bmp, and the lock flag stays unset when
        // only home is chosen.
        assertSame(first, wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
        // The toast and the closed dialog are checked only after idle(2100).
        idle(2100);
        assertEquals("Set home screen wallpaper", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());
        click(R.id.llLockWallpaper);
        assertSame(first, wallpaper(WallpaperManager.FLAG_LOCK));
        idle(2100);
        assertFalse(dialogShowing());
        view(R.id.Iv_Right, View.class).performClick();
        waitForPicture();
        Bitmap second = Utils.bmp;
        click(R.id.llBothWallpaper);
        // After moving right, both flags must get the second picture; sameAs compares pixels, not
        // identity.
        assertTrue(sameAs(second, wallpaper(WallpaperManager.FLAG_SYSTEM)));
        assertTrue(sameAs(second, wallpaper(WallpaperManager.FLAG_LOCK)));
        idle(2100);
        assertEquals("Wallpaper set Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());
    }

    @Test
    public void setAsThroughAnotherAppOffersTheCachedFileByFileProvider() {
        open(0);
        // Hand-off to another app goes through a chooser that wraps ACTION_ATTACH_DATA with a
        // content URI and a read grant. The space in the folder name appears encoded as %20 in the
        // URI path.
        click(R.id.llSystemWallpaper);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = attach.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("quametec.ringtone.wallpaper.fileProvider", uri.getAuthority());
        assertEquals("/files/Surface%20Background/Wallpapers/latest503.jpg", uri.getEncodedPath());
        // Querying the URI through the content resolver proves the provider serves the cached
        // file, with the same name and byte size.
        try (Cursor c = preview.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("latest503.jpg", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(cache("latest503").length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void saveToPicturesThenDeleteAfterYes() throws Exception {
        open(0);
        File saved = pictures("latest503");
        click(R.id.Iv_Save);
        // The wait needs both the saved file and a closed dialog, since the file can exist before
        // the save finishes.
        waitFor("the saved copy", () -> saved.exists() && !dialogShowing());
        assertTrue(sameAs(Utils.bmp, BitmapFactory.decodeFile(saved.getPath())));
        assertEquals(View.VISIBLE, view(R.id.Iv_Delete, View.class).getVisibility());
        assertEquals(View.GONE, view(R.id.Iv_Save, View.class).getVisibility());
        // The saved path is registered with MediaStoreStandIn so the positive answer can be
        // checked to remove it there as well as on disk.
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(saved.getCanonicalPath());
        click(R.id.Iv_Delete);
        // The negative answer must leave the file. Only the positive answer deletes it, shows the
        // toast and swaps Delete back to Save.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        click(R.id.Iv_Delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertFalse(MediaStoreStandIn.has(saved.getCanonicalPath()));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.Iv_Save, View.class).getVisibility());
        assertEquals(View.GONE, view(R.id.Iv_Delete, View.class).getVisibility());
    }

    @Test
    public void filterFromTheStripChangesShownSavedAndSetPictureAndNormalRestoresIt() {
        open(0);
        Bitmap original = Utils.bmp;
        RecyclerView strip = view(R.id.recyclerthumbs, RecyclerView.class);
        // The strip holds five entries, and the first is labelled Normal.
        waitFor("the filter strip", () -> itemCount(strip) == 5);
        assertEquals("Normal", texts(row(strip, 0)).get(0));
        // Filter 1 replaces Utils.bmp. The shown picture, the home wallpaper and the saved file
        // must all then carry the filtered pixels.
        applyFilter(strip, 1);
        Bitmap mono = Utils.bmp;
        assertTrue(visiblyDifferent(original, mono));
        assertEquals(mono.getPixel(180, 320), shown(R.id.Iv_Main).getPixel(180, 320));
        click(R.id.llHomeWallpaper);
        assertTrue(sameAs(mono, wallpaper(WallpaperManager.FLAG_SYSTEM)));
        click(R.id.Iv_Save);
        waitFor("the saved copy", () -> pictures("latest503").exists() && !dialogShowing());
        assertTrue(sameAs(mono, BitmapFactory.decodeFile(pictures("latest503").getPath())));
        // Normal must restore the exact original pixels, not an approximation.
        applyFilter(strip, 0);
        assertTrue(sameAs(original, Utils.bmp));
        assertEquals(original.getPixel(180, 320), shown(R.id.Iv_Main).getPixel(180, 320));
    }

    @Test
    public void closeAndBackReturnToTheSectionTheGridCameFrom() {
        open(0);
        // Closing from a preview opened on Home returns to nav index 0.
        click(R.id.Iv_Close);
        assertEquals(0, DrawerActivity.navItemIndex);
        assertReturnedToDrawer();
        // A preview opened with frag "wallpapers" returns on back to index 1 and TAG_Wallpapers
        // instead.
        Intent fromWallpapers = intent(0, "wallpapers");
        preview = Robolectric.buildActivity(PreviewWallpaperActivity.class, fromWallpapers).setup().get();
        waitForPicture();
        preview.onBackPressed();
        assertEquals(1, DrawerActivity.navItemIndex);
        assertEquals(DrawerActivity.TAG_Wallpapers, DrawerActivity.CURRENT_TAG);
        assertReturnedToDrawer();
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void lookupOrderIsCacheThenPicturesCopyThenDownload() throws Exception {
        open(0);
        Bitmap served = Utils.bmp;
        // Different solid colours in the cache and the Pictures copy show which source the preview
        // reads. Reopening at 1 shows red, so the cache wins, and Delete is offered because a
        // Pictures copy exists.
        writeSolid(Color.RED, cache("latest502"));
        writeSolid(Color.BLUE, pictures("latest502"));
        reopen(1);
        assertEquals(Color.RED, Utils.bmp.getPixel(5, 5));
        assertEquals(View.VISIBLE, view(R.id.Iv_Delete, View.class).getVisibility());
        // With the cache file gone, leaving and returning to item 1 must read the blue Pictures
        // copy. The clicks have no wait between them, so a picture found on disk is expected to be
        // in place at once.
        cache("latest502").delete();
        view(R.id.Iv_Left, View.class).performClick();
        view(R.id.Iv_Right, View.class).performClick();
        assertEquals(Color.BLUE, Utils.bmp.getPixel(5, 5));
        assertFalse(dialogShowing());
        // Item 0 is still served from its cache and matches the first picture shown.
        view(R.id.Iv_Left, View.class).performClick();
        assertTrue(sameAs(served, Utils.bmp));
    }

    @Test
    public void failedDownloadKeepsPositionPictureAndActionsTogether() {
        open(0);
        Bitmap first = Utils.bmp;
        // Item 1 now points to a URL whose download this test expects to fail.
        Utils.tempWallpaper.set(1, new Wallpapermodel("latest502", "http://api.example/wallpapers/999.jpg",
                "http://api.example/wallpapers/999.jpg", false));
        view(R.id.Iv_Right, View.class).performClick();
        waitForPicture();
        // After the failure the left arrow stays hidden, so the position stays at 0.
        assertEquals(View.INVISIBLE, view(R.id.Iv_Left, View.class).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.Iv_Right, View.class).getVisibility());
        // Save, favourite and set must all still act on item 0. Nothing is saved or favourited
        // under latest502, and home gets the first picture.
        click(R.id.Iv_Save);
        waitFor("the save", () -> !dialogShowing());
        assertFalse("old picture saved under the failed id", pictures("latest502").exists());
        click(R.id.Iv_Favorite);
        assertEquals(0, favourites("latest502"));
        click(R.id.llHomeWallpaper);
        assertTrue(sameAs(first, wallpaper(WallpaperManager.FLAG_SYSTEM)));
    }

    @Test
    public void filtersDoNotStackAndEachChangesThePictureDifferently() {
        open(0);
        Bitmap original = Utils.bmp;
        RecyclerView strip = view(R.id.recyclerthumbs, RecyclerView.class);
        waitFor("the filter strip", () -> itemCount(strip) == 5);
        // Strip entries 1 to 4 are expected to match these effects in this order.
        int[] effects = {NativeImageProcessor.GRAYSCALE, NativeImageProcessor.SEPIA,
                NativeImageProcessor.INVERT, NativeImageProcessor.WARM};
        Bitmap[] results = new Bitmap[4];
        for (int i = 0; i < 4; i++) {
            applyFilter(strip, i + 1);
            results[i] = Utils.bmp;
            // The expected result is the effect applied once to a mutable copy, so original itself
            // is never passed to processFilter and stays the baseline for every filter.
            Bitmap once = new Filter("", effects[i]).processFilter(original.copy(Bitmap.Config.ARGB_8888, true));
            // Equality with a single application shows that filters do not stack on the previous
            // result.
            assertTrue("filter " + (i + 1) + " applied once to the original", sameAs(once, results[i]));
            assertTrue(visiblyDifferent(original, results[i]));
            // Each result must also differ visibly from every earlier filter's result.
            for (int j = 0; j < i; j++) {
                assertTrue("filters " + (j + 1) + " and " + (i + 1), visiblyDifferent(results[j], results[i]));
            }
        }
    }

    @Test
    public void recreatedPreviewStaysOnTheWallpaperShownEvenTheFirst() {
        open(1);
        view(R.id.Iv_Left, View.class).performClick();
        waitForPicture();
        // After moving to item 0, recreating must keep item 0 with its arrow hidden rather than
        // fall back to the intent's position 1. Position 0 is the case the test name stresses.
        controller.recreate();
        preview = controller.get();
        waitForPicture();
        assertEquals(View.INVISIBLE, view(R.id.Iv_Left, View.class).getVisibility());
        assertTrue(sameAs(BitmapFactory.decodeFile(cache("latest503").getPath()), Utils.bmp));
        // A fresh intent for position 2 must still win over the position kept from before, showing
        // latest501.
        reopen(2);
        assertTrue(sameAs(BitmapFactory.decodeFile(cache("latest501").getPath()), Utils.bmp));
    }

    // ---- helpers ----

    /** Starts the app, waits for Home › Latest and taps thumbnail pos; opens the intent it sends. */
    private void open(int pos) {
        // Waits for all 15 Latest thumbnails before tapping one. It then captures the intent the
        // grid starts and builds the preview from it through setup, which runs the activity up to
        // resumed.
        DrawerActivity home = startApp();
        RecyclerView latest = home.findViewById(R.id.recyclerLatestWallpapers);
        waitFor("the latest wallpapers", () -> itemCount(latest) == 15);
        row(latest, pos).findViewById(R.id.ImgLatest_Iv).performClick();
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewWallpaperActivity.class.getName(), in.getComponent().getClassName());
        controller = Robolectric.buildActivity(PreviewWallpaperActivity.class, in).setup();
        preview = controller.get();
        waitForPicture();
    }

    /** The intent the Latest grid builds, for a preview opened again on the same list. */
    private Intent intent(int pos, String frag) {
        // Carries the same extras the grid sends: path, an empty title, position and frag.
        return new Intent(preview, PreviewWallpaperActivity.class).putExtra("path", Utils.tempWallpaper.get(pos).getPath())
                .putExtra("title", "").putExtra("position", pos).putExtra("frag", frag);
    }

    private void reopen(int pos) {
        // Reopens as if from Home, on the list the earlier open left in Utils.tempWallpaper.
        controller = Robolectric.buildActivity(PreviewWallpaperActivity.class, intent(pos, "home")).setup();
        preview = controller.get();
        waitForPicture();
    }

    private void waitForPicture() {
        // A picture counts as ready once no dialog is showing and the main view holds a drawable.
        waitFor("the picture", () -> !dialogShowing() && view(R.id.Iv_Main, ImageView.class).getDrawable() != null);
    }

    private void applyFilter(RecyclerView strip, int index) {
        // The wait ends only when Utils.bmp refers to another object. Every tap, including Normal,
        // must therefore assign a new bitmap, or the wait never ends.
        Bitmap before = Utils.bmp;
        row(strip, index).findViewById(R.id.thumbnail).performClick();
        waitFor("filter " + index, () -> Utils.bmp != before && !dialogShowing());
    }

    private void assertReturnedToDrawer() {
        // The preview must start DrawerActivity with CLEAR_TOP and finish itself. A drawer built
        // from that intent must then title itself from nav_item_activity_titles at navItemIndex.
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(preview.isFinishing());
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, back).setup().get();
        idle(700);
        String[] titles = drawer.getResources().getStringArray(R.array.nav_item_activity_titles);
        assertEquals(titles[DrawerActivity.navItemIndex], texts(drawer.findViewById(R.id.TextTitle)).get(0));
    }

    private <T extends View> T view(int id, Class<T> type) {
        return type.cast(preview.findViewById(id));
    }

    private void click(int id) {
        preview.findViewById(id).performClick();
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) view(id, ImageView.class).getDrawable()).getBitmap();
    }

    private static boolean dialogShowing() {
        // Reads the latest dialog shown anywhere; with none shown there is nothing to check, so it
        // returns false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the message first makes sure the button pressed belongs to the delete
        // confirmation and not to another dialog.
        assertEquals("Delete this Image from Your Folder?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(100);
    }

    private Bitmap wallpaper(int which) {
        // Null when that flag was never set since the last reset.
        return RecordingWallpaperManager.SET.get(which);
    }

    private int favourites(String id) {
        // Counts rows in wallpaper_mst whose name equals the id, passed as a bound argument; a
        // favourite gives 1 and none gives 0.
        try (Cursor c = new DatabaseHelper(preview).getReadableDatabase()
                .rawQuery("SELECT * FROM wallpaper_mst WHERE name = ?", new String[]{id})) {
            return c.getCount();
        }
    }

    private File cache(String id) {
        // The download cache under the app's private files folder, one file per id.
        return new File(preview.getFilesDir(), "Surface Background/Wallpapers/" + id + ".jpg");
    }

    private static File pictures(String id) {
        // The saved copy in the public Pictures folder, using the same relative path as the cache.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Surface Background/Wallpapers/" + id + ".jpg");
    }

    private static void writeSolid(int color, File f) throws Exception {
        // A small solid image for seeding the cache or Pictures copy.
        Bitmap b = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The folders may not exist before the first download or save.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Written as lossless PNG despite the .jpg name, so a later getPixel reads back
            // exactly the colour written, such as Color.RED.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean sameAs(Bitmap a, Bitmap b) {
        // Sizes are checked first. b is copied to a's config because Bitmap.sameAs also compares
        // configs, so equal pixels in different configs would otherwise fail.
        return a != null && b != null && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()
                && a.sameAs(b.copy(a.getConfig(), false));
    }

    /** Mean channel difference above 8 of 255 (3%): a change the eye sees. */
    private static boolean visiblyDifferent(Bitmap a, Bitmap b) {
        // Samples every eighth pixel in both directions and averages the absolute red, green and
        // blue differences with integer division. For a 16 by 16 bitmap, 4 samples give n = 12: a
        // sum of 108 gives 9 and counts, while 96 gives 8 and does not. b must be at least as
        // large as a.
        long sum = 0, n = 0;
        for (int y = 0; y < a.getHeight(); y += 8) {
            for (int x = 0; x < a.getWidth(); x += 8) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
                n += 3;
            }
        }
        return sum / n > 8;
    }

    @Test
    public void failedLockScreenSetDismissesTheDialogAndSaysSo() {
        open(0);
        // Every set now throws. The finally clears the failure even if the click throws, so the
        // next test is not affected.
        RecordingWallpaperManager.failure = new IOException("wallpaper service refused");
        try {
            click(R.id.llLockWallpaper);
        } finally {
            RecordingWallpaperManager.failure = null;
        }
        idle(2100);
        // After the refused lock set, the progress dialog must be gone and the failure toast
        // shown.
        assertFalse(dialogShowing());
        assertEquals("Wallpaper not Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFirstDownloadLeavesNoOtherPictureToSetOrSave() {
        // Opening at 1 leaves Utils.bmp holding item 1's picture. Item 0 is then pointed at a
        // failing URL, and the preview is rebuilt at 0.
        open(1);
        Utils.tempWallpaper.set(0, new Wallpapermodel("latest503", "http://api.example/wallpapers/999.jpg",
                "http://api.example/wallpapers/999.jpg", false));
        preview = Robolectric.buildActivity(PreviewWallpaperActivity.class, intent(0, "home")).setup().get();
        waitFor("the failed download", () -> !dialogShowing());
        // With no picture for item 0, home must record nothing and toast the failure rather than
        // set item 1's leftover picture. Save must write no file for latest503.
        click(R.id.llHomeWallpaper);
        assertFalse(RecordingWallpaperManager.SET.containsKey(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper not Set", ShadowToast.getTextOfLatestToast());
        click(R.id.Iv_Save);
        waitFor("the save", () -> !dialogShowing());
        assertFalse(pictures("latest503").exists());
    }

    /** The older preview screen, started as the others are, on an item whose file is missing. */
    @Test
    public void olderPreviewSetsAndSavesNoOtherPictureForAnItemWithoutItsFile() throws Exception {
        // Item a has a real file, and item b names a path in the same folder where no file is
        // written.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File shown = new File(dir, "a.jpg");
        writeSolid(Color.RED, shown);
        // The older screen reads its list as JSON from the bTempWallpaperList preference.
        PrefUtils.setPref(RuntimeEnvironment.getApplication(), "bTempWallpaperList", new Gson().toJson(Arrays.asList(
                new ApiResponseModel("a", "a", shown.getPath()), new ApiResponseModel("b", "b", dir + "/b.jpg"))));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DownloadPreviewWallpaperActivity.class)
                .putExtra("path", "").putExtra("title", "").putExtra("position", 0).putExtra("frag", "home");
        DownloadPreviewWallpaperActivity older = Robolectric.buildActivity(DownloadPreviewWallpaperActivity.class, in).setup().get();
        // Moving right selects b. Save must not create b_b and home must not set a wallpaper, so
        // the file from a is never used for b.
        older.findViewById(R.id.Iv_Right).performClick();
        older.findViewById(R.id.Iv_Save).performClick();
        waitFor("the save", () -> !dialogShowing());
        assertFalse(pictures("b_b").exists());
        older.findViewById(R.id.llHomeWallpaper).performClick();
        assertFalse(RecordingWallpaperManager.SET.containsKey(WallpaperManager.FLAG_SYSTEM));
    }
}

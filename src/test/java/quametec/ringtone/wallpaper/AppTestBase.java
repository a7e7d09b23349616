package quametec.ringtone.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Starts the app the way the launcher does and waits for the content server's answers, which
 * arrive on background threads and are handed to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAppState() {
        // Native graphics look up their JNI classes once, on first use: let that be on this
        // thread, not on a Glide worker, where the lookup fails and aborts the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        DrawerActivity.navItemIndex = 0;
        DrawerActivity.CURRENT_TAG = DrawerActivity.TAG_HOME;
        Utils.HomeTab = 0;
        Utils.FavoriteTab = 0;
        Utils.SavedTab = 0;
        Utils.categorypos = 0;
        Utils.categoryname = "advanture";
        Utils.wallpapercategorypos = 0;
        Utils.wallpapercategoryname = "advanture";
        Utils.isOffline = false;
    }

    /**
     * Ends a test only once the work that it started has come back: the requests, downloads, image
     * loads and filters still running on background threads, and what the main looper does with
     * their answers. Robolectric resets the main looper between tests, so an answer that came later
     * would be handled inside the next test's set-up. Done at two checks in a row, 20 ms apart, that
     * find no such thread busy and nothing due on the main looper.
     */
    @After
    public void awaitBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int quietChecks = 0;
        while (true) {
            if (shadowOf(Looper.getMainLooper()).isIdle() && !backgroundWorkRunning()) {
                if (++quietChecks == 2) {
                    return;
                }
            } else if (System.currentTimeMillis() < end) {
                quietChecks = 0;
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                throw new AssertionError("timed out waiting for the app's background work");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Whether a thread other than this one runs the app's code, an HTTP request, a Glide load or an
     * AsyncTask, rather than waiting in its pool for work.
     */
    private static boolean backgroundWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            boolean working = false;
            for (StackTraceElement frame : thread.getValue()) {
                String at = frame.getClassName() + "." + frame.getMethodName();
                if (at.endsWith("ThreadPoolExecutor.getTask") || at.endsWith("ActiveResources.cleanReferenceQueue")) {
                    working = false;
                    break;
                }
                working |= at.startsWith("quametec.ringtone.wallpaper.") || at.startsWith("com.loopj.")
                        || at.startsWith("com.bumptech.glide.") || at.startsWith("android.os.AsyncTask");
            }
            if (working) {
                return true;
            }
        }
        return false;
    }

    protected DrawerActivity startApp() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        idle(700);
        return activity;
    }

    /** Runs the main looper's due tasks while the clock moves on by the given milliseconds. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the background threads run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static int itemCount(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** Lays a list out at phone size so that its rows are bound and can be tapped. */
    protected static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

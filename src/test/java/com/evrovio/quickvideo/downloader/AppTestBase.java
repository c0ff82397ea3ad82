/*
 * Base for the Robolectric tests. Before each test it waits for any download worker left running,
 * resets the static state in DownManager and Common, and empties the video folder, since all of
 * these outlive a single test. start builds Baseactivity and settles posted work. openTab and
 * waitFor drive the main looper while background threads finish, and client, content and
 * lastLoaded read the web view client, the shown fragment and the last address loaded.
 */
package com.evrovio.quickvideo.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.downloaded.DownManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Starts Baseactivity as the system does and waits for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Baseactivity activity;

    @Before
    public void resetSharedState() {
        // DownManager's worker thread may still run from the previous test; clearing the list or
        // folder under it would mix the two tests.
        waitFor(() -> !Common.NOW_DOWNLOAD);
        DownManager.linkedList.clear();
        DownManager.setHandler(null);
        Common.SITE = "";
        Common.NOW_LOADING = false;
        // listFiles gives null when the folder does not exist yet, which the loop condition allows
        // for.
        File[] old = videoDir().listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    static File videoDir() {
        return new File(Common.getVideoDir(RuntimeEnvironment.getApplication()));
    }

    static Intent launcher() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }

    Baseactivity start(Intent intent) {
        // setup() takes the activity through creation to a resumed, visible state.
        activity = Robolectric.buildActivity(Baseactivity.class, intent).setup().get();
        settle();
        return activity;
    }

    WebViewClient client() {
        return shadowOf(activity.mWebView).getWebViewClient();
    }

    /** The fragment that content_frame shows. */
    Object content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks a bottom tab and waits until it has drawn a new fragment of the given class. */
    void openTab(int tab, Class<?> fragment) {
        Object before = content();
        activity.findViewById(tab).performClick();
        // Comparing with the fragment seen before the click keeps the wait going until a new
        // instance is drawn, even when the same class was already shown.
        waitFor(() -> !Common.NOW_LOADING && content() != before && fragment.isInstance(content()));
    }

    String lastLoaded() {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the deadline passes the assertion fails the test rather than looping on.
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** Lets posted redraws (uiChange's thread) and short loads run. */
    static void settle() {
        // Ten rounds of idle and a 20 ms sleep give background threads about 200 ms to post their
        // results; the last idle runs what they posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

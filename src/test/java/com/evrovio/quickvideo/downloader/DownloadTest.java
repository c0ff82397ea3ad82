/*
 * Runs downloads end to end against a local HTTP server. Pages offer the download dialog for video
 * links, resources and view intents, DownManager saves files into the video folder, and the
 * Downloads tab, the cancel button and failure handling are checked against the saved bytes and
 * the list rows. All tests share one server and one static queue, so each test waits for
 * Common.NOW_DOWNLOAD to clear before it checks the folder. The last test checks Common's
 * extension rules and DownAdapter's size text without starting the app.
 */
package com.evrovio.quickvideo.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.quickvideo.downloader.adpater.DownAdapter;
import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.download_fragment.DownFragment;
import com.evrovio.quickvideo.downloader.download_fragment.VideoFragment;
import com.evrovio.quickvideo.downloader.downloaded.DownManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class DownloadTest extends AppTestBase {
    /**
     * Each file served is this 5000-byte array, so a saved file can be compared byte for byte and
     * shows as 5KB.
     */
    static final byte[] CLIP = new byte[5000];
    static HttpServer server;
    static String base;

    /** Serves CLIP as video/mp4; /slow.mp4 sends it in 100-byte pieces every 40 ms. */
    @BeforeClass
    public static void serve() throws Exception {
        // A varying pattern rather than zeros, so a missing or misplaced piece changes the saved
        // bytes.
        for (int i = 0; i < CLIP.length; i++) {
            CLIP[i] = (byte) (i * 7);
        }
        // Port 0 lets the system choose a free port, which base then reads from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /chunked.mp4 declares length 0, which the server sends chunked with no
            // Content-Length. /page.mp4 is typed text/html and /missing.mp4 answers 404, while
            // every other path is a 5000-byte video/mp4.
            boolean chunked = path.equals("/chunked.mp4");
            exchange.getResponseHeaders().set("Content-Type",
                    path.equals("/page.mp4") ? "text/html" : "video/mp4");
            exchange.sendResponseHeaders(path.equals("/missing.mp4") ? 404 : 200,
                    chunked ? 0 : CLIP.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // 5000 bytes go out as 50 writes of 100; on /slow.mp4 each write is flushed, so
                // that file takes about two seconds, long enough to catch it mid-download.
                for (int i = 0; i < CLIP.length; i += 100) {
                    out.write(CLIP, i, 100);
                    if (path.equals("/slow.mp4")) {
                        out.flush();
                        Thread.sleep(40);
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types the save name and presses download; the app appends .mp4, so "clip" is saved as
     * clip.mp4.
     */
    static void download(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
        dialog.findViewById(R.id.layout_download).performClick();
    }

    static String[] savedNames() {
        String[] names = videoDir().list();
        // The folder listing comes in no set order, so it is sorted before positions are checked.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void videoLinkInPageOffersDownloadOnce() throws Exception {
        start(launcher());
        String clip = base + "/clip.mp4";
        // A link that is not a video is loaded in the same web view and reported as handled.
        assertTrue(client().shouldOverrideUrlLoading(activity.mWebView, base + "/index.html"));
        assertEquals(base + "/index.html", lastLoaded());
        int shown = ShadowDialog.getShownDialogs().size();

        client().shouldOverrideUrlLoading(activity.mWebView, clip);
        // Offering the same clip twice while its dialog is open adds only one dialog, and the page
        // stays where it was.
        client().shouldOverrideUrlLoading(activity.mWebView, clip);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(base + "/index.html", lastLoaded());
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.layout_cancel).performClick();
        assertFalse(dialog.isShowing());

        // After the dialog is cancelled, the same link is offered again.
        client().shouldOverrideUrlLoading(activity.mWebView, clip);
        download(latestDialog(), "clip");
        // DownManager clears NOW_DOWNLOAD when its worker finds the queue empty, so this wait ends
        // once the file is written.
        waitFor(() -> !Common.NOW_DOWNLOAD);
        assertArrayEquals(CLIP, Files.readAllBytes(new File(videoDir(), "clip.mp4").toPath()));

        client().shouldOverrideUrlLoading(activity.mWebView, clip);
        // An empty name falls back to HD_ and digits; that file sorts first because "H" comes
        // before "c" in the listing.
        download(latestDialog(), "");
        waitFor(() -> !Common.NOW_DOWNLOAD);
        String[] names = savedNames();
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("HD_\\d+\\.mp4"));
        // Both saved downloads are counted in the download_count preference.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("download_count", 0));
    }

    @Test
    public void pageResourceOffersDownloadOnlyForVideoWithLength() {
        start(launcher());
        int shown = ShadowDialog.getShownDialogs().size();
        client().onLoadResource(activity.mWebView, base + "/page.mp4");
        client().onLoadResource(activity.mWebView, base + "/chunked.mp4");
        // The HTML-typed resource and the one with no length offer nothing; settle gives any check
        // time to show a dialog before the count is compared.
        settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        client().onLoadResource(activity.mWebView, base + "/clip.mp4");
        // The dialog for a video with a length may come later, so the test waits for it.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 1);
        assertNotNull(latestDialog().findViewById(R.id.edt_save));
    }

    @Test
    public void viewIntentOffersDownloadThenShowsDownloadsAndVideos() {
        // Opening the app with a video VIEW intent shows the download dialog at once.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base + "/slow.mp4"), "video/mp4");
        start(view);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        Object before = content();
        download(dialog, "film");
        // Starting the download switches to the Downloads tab with the browser hidden, and the
        // Videos tab follows; film.mp4 exists by then.
        waitFor(() -> content() != before && content() instanceof DownFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.content_browser).getVisibility());
        waitFor(() -> content() instanceof VideoFragment);
        assertTrue(new File(videoDir(), "film.mp4").exists());
    }

    /**
     * Builds the list row at position fresh from the adapter and returns its name, size and
     * percent texts.
     */
    private String[] row(int position) {
        ListView lv = activity.findViewById(R.id.lv);
        View row = lv.getAdapter().getView(position, null, lv);
        return new String[] {((TextView) row.findViewById(R.id.txt_name)).getText().toString(),
                ((TextView) row.findViewById(R.id.txt_size)).getText().toString(),
                ((TextView) row.findViewById(R.id.txt_percent)).getText().toString()};
    }

    @Test
    public void downloadsTabShowsQueueStates() {
        start(launcher());
        openTab(R.id.layout_download, DownFragment.class);
        // With nothing queued the tab shows only the empty image; the list and the cancel button
        // stay invisible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_list).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_cancel).getVisibility());
        activity.findViewById(R.id.layout_search).performClick();
        settle();

        client().shouldOverrideUrlLoading(activity.mWebView, base + "/clip.mp4");
        download(latestDialog(), "done");
        waitFor(() -> !Common.NOW_DOWNLOAD);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A completed download posts its notification under Common.NOTI_ID.
        assertNotNull(shadowOf(nm).getNotification(Common.NOTI_ID));
        client().shouldOverrideUrlLoading(activity.mWebView, base + "/slow.mp4");
        download(latestDialog(), "running");
        client().shouldOverrideUrlLoading(activity.mWebView, base + "/clip.mp4?second");
        // The slow file runs while this item waits its turn behind it.
        download(latestDialog(), "waiting");

        openTab(R.id.layout_download, DownFragment.class);
        // Waits until the running row reads between 1/100 and 99/100, so it is caught
        // mid-download.
        waitFor(() -> row(1)[2].matches("[1-9]\\d?/100"));
        // 5000 bytes are about 4.9 KB and show as 5KB.
        assertArrayEquals(new String[] {"done.mp4", "5KB", "COMPLETE"}, row(0));
        // The running row already shows the full 5KB, from the length reported before any
        // progress.
        assertEquals("5KB", row(1)[1]);
        // The queued item has no size yet and stays READY.
        assertArrayEquals(new String[] {"waiting.mp4", "0KB", "READY"}, row(2));
        // Lets the queue drain before the test ends.
        waitFor(() -> !Common.NOW_DOWNLOAD);
    }

    @Test
    public void cancelButtonShowsOnceAnEmptyDownloadsTabResumesWithAQueue() {
        // A controller is kept so this activity can be paused and resumed around a second launch.
        ActivityController<Baseactivity> first = Robolectric.buildActivity(Baseactivity.class, launcher()).setup();
        activity = first.get();
        openTab(R.id.layout_download, DownFragment.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_cancel).getVisibility());
        first.pause();
        // The VIEW intent starts a second Baseactivity, whose dialog queues the slow download
        // while the first is paused.
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base + "/slow.mp4"), "video/mp4"));
        download(latestDialog(), "later");
        activity = first.resume().get();
        settle();
        // On resume, the first activity's Downloads tab shows the list and the cancel button for
        // the queued item.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void cancelStopsTheRunningDownloadOnlyOnYes() {
        start(launcher());
        client().shouldOverrideUrlLoading(activity.mWebView, base + "/slow.mp4");
        download(latestDialog(), "slow");
        openTab(R.id.layout_download, DownFragment.class);
        // The file appears once the worker has connected and opened it, so the download is under
        // way before cancel is pressed.
        waitFor(() -> new File(videoDir(), "slow.mp4").exists());

        activity.findViewById(R.id.btn_cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ru_cancel), shadowOf(ask).getMessage().toString());
        // Answering no leaves the download running and the item in the list.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(Common.NOW_DOWNLOAD);
        assertEquals(1, DownManager.linkedList.size());

        activity.findViewById(R.id.btn_cancel).performClick();
        // Yes removes the item; the worker stops, deletes the partial file and, with nothing left
        // in the queue, clears NOW_DOWNLOAD.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !Common.NOW_DOWNLOAD);
        assertEquals(0, DownManager.linkedList.size());
        assertFalse(new File(videoDir(), "slow.mp4").exists());
    }

    @Test
    public void failedAddressLeavesNoFileAndQueueGoesOn() {
        start(launcher());
        client().shouldOverrideUrlLoading(activity.mWebView, base + "/missing.mp4");
        download(latestDialog(), "missing");
        client().shouldOverrideUrlLoading(activity.mWebView, "http://127.0.0.1:1/refused.mp4");
        download(latestDialog(), "refused");
        client().shouldOverrideUrlLoading(activity.mWebView, base + "/clip.mp4");
        download(latestDialog(), "after");
        waitFor(() -> !Common.NOW_DOWNLOAD);
        // The 404 and the refused connection both fail before a file is opened, and the worker
        // goes on, so after.mp4 is the only file saved.
        assertArrayEquals(new String[] {"after.mp4"}, savedNames());
    }

    @Test
    public void extensionRulesAndSizeFormat() {
        // The .3gp before the query wins over the .mp4 inside it, and an address with no known
        // extension gets .mp4.
        assertEquals(".3gp", Common.checkVideoExtension("http://a/x.3gp?alt=y.mp4"));
        assertEquals(".mov", Common.checkVideoExtension("http://a/v.mov"));
        assertEquals(".ogg", Common.checkVideoExtension("http://a/v.ogg"));
        assertEquals(".mp4", Common.checkVideoExtension("http://a/page"));
        assertEquals(".flv", Common.checkAvailableDownload("http://a/v.flv"));
        // checkAvailableDownload accepts .flv but answers novideo for .ogg and for a page, even
        // though checkVideoExtension knows .ogg.
        assertEquals("novideo", Common.checkAvailableDownload("http://a/v.ogg"));
        assertEquals("novideo", Common.checkAvailableDownload("http://a/index.html"));

        DownAdapter adapter = new DownAdapter(RuntimeEnvironment.getApplication(), DownManager.linkedList);
        // 1536 bytes is 1.5 KB and shows as 2KB with no decimals; 5242880 is 5 × 1024² and
        // 3221225472 is 3 × 1024³, both shown with two decimals.
        assertEquals("2KB", adapter.sizeConverter("1536"));
        assertEquals("5.00MB", adapter.sizeConverter("5242880"));
        assertEquals("3.00GB", adapter.sizeConverter("3221225472"));
    }
}

/*
 * Checks the browser side of Baseactivity through Robolectric shadows: what launching shows and
 * clears, how the address bar turns text into pages, the home, refresh, clear and back controls,
 * the options menu's store links, and that PlayerActivity loads the address it is given. Tests
 * press views or call the web view client directly, then read the web view's last loaded address,
 * the started intents and the latest dialog.
 */
package com.evrovio.quickvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evrovio.quickvideo.downloader.common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@SuppressWarnings("deprecation")
public class BrowserTest extends AppTestBase {

    @Test
    public void startShowsBrowserAndRatingDialogAndClearsNotification() {
        Context c = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under Common.NOTI_ID is posted first so the test can see that launching
        // removes it.
        nm.notify(Common.NOTI_ID, new Notification.Builder(c)
                .setSmallIcon(R.drawable.bottom_download).build());

        start(launcher());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_browser).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_frame).getVisibility());
        assertNull(shadowOf(nm).getNotification(Common.NOTI_ID));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The rating dialog's add button starts a store page for the app and closes the dialog.
        rate.findViewById(R.id.add).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertFalse(rate.isShowing());
    }

    private void go(String text) {
        EditText edt = activity.findViewById(R.id.edt);
        edt.setText(text);
        // Sending IME_ACTION_GO runs the bar's editor action listener as the keyboard's Go key
        // would.
        edt.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void addressBarTurnsWordsHostsAndAddressesIntoPages() {
        start(launcher());
        go("cats");
        // A single word becomes a web search for it.
        assertEquals("http://www.google.com/m?q=cats", lastLoaded());
        go("funny cats");
        // The space in a search is sent as %20.
        assertEquals("http://www.google.com/m?q=funny%20cats", lastLoaded());
        go("example.com");
        assertEquals("http://example.com", lastLoaded());
        go("https://example.org/a");
        assertEquals("https://example.org/a", lastLoaded());

        // This host is not loaded: the last page and Common.SITE stay as they were, and a warning
        // dialog with alert_youtube is shown.
        go("www.youtube.com");
        assertEquals("https://example.org/a", lastLoaded());
        assertEquals("https://example.org/a", Common.SITE);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.alert_youtube),
                shadowOf(warning).getMessage().toString());
    }

    @Test
    public void homeRefreshAndClearButtons() {
        start(launcher());
        EditText edt = activity.findViewById(R.id.edt);
        View notice = activity.findViewById(R.id.layout_notice);
        // A page starting hides the notice layout; the home button shows it again.
        client().onPageStarted(activity.mWebView, "http://example.com/", null);
        assertEquals(View.GONE, notice.getVisibility());

        edt.setText("http://example.com/");
        // Home also empties the address bar.
        activity.findViewById(R.id.layout_home).performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("", edt.getText().toString());

        Common.SITE = "http://example.com/news";
        // Refresh reloads whatever Common.SITE holds rather than the web view's own address.
        activity.findViewById(R.id.layout_refresh).performClick();
        assertEquals("http://example.com/news", lastLoaded());
        Common.SITE = "http://m.youtube.com/watch";
        // With Common.SITE on the warned host, refresh loads nothing new and shows the warning
        // dialog.
        activity.findViewById(R.id.layout_refresh).performClick();
        assertEquals("http://example.com/news", lastLoaded());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        edt.setText("http://example.com/news");
        activity.findViewById(R.id.layout_clear).performClick();
        assertEquals("", edt.getText().toString());
    }

    @Test
    public void backGoesBackInHistoryElseFinishes() {
        start(launcher());
        ShadowWebView web = shadowOf(activity.mWebView);
        // ShadowWebView reports history only as it is told, so Back is tested both with and
        // without history.
        web.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back with history calls goBack once and keeps the activity open.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no history left, Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensStorePages() {
        start(launcher());
        // Rate us opens the store page of this package over http, and More apps opens the same
        // page with an empty id over https.
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        assertEquals("http://play.google.com/store/apps/details?id=com.evrovio.quickvideo.downloader",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.MoreApp);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=", more.getDataString());
    }

    @Test
    public void playerLoadsTheGivenAddress() {
        // PlayerActivity loads the "url" extra unchanged, percent-encoded space included, in its
        // webview_play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", "file:///sdcard/Video%20Downloader/clip.mp4");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("file:///sdcard/Video%20Downloader/clip.mp4",
                shadowOf((android.webkit.WebView) player.findViewById(R.id.webview_play)).getLastLoadedUrl());
    }
}

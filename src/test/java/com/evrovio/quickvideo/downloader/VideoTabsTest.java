/*
 * Robolectric tests for the video list tab, the viewer and player screens it leads to, and
 * switching between the bottom tabs. saveVideo writes a dummy file into videoDir() and registers
 * metadata and a frame for its path with ShadowMediaMetadataRetriever, so the app's thumbnail
 * decoding returns a 64x64 bitmap instead of failing on the dummy bytes. Each test launches with
 * start(launcher()) and drives the screen with helpers inherited from AppTestBase. The tab helper
 * waits until the clicked tab shows its selected icon, then checks whether the browser content is
 * shown.
 */
package com.evrovio.quickvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.download_fragment.DownFragment;
import com.evrovio.quickvideo.downloader.download_fragment.MenuFragment;
import com.evrovio.quickvideo.downloader.download_fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoTabsTest extends AppTestBase {

    /** A saved video: its bytes, its age, and the frame that the platform's decoder finds in it. */
    static File saveVideo(String name, long modified) throws IOException {
        File f = new File(videoDir(), name);
        // Creates the video directory if it is missing; the result is ignored because mkdirs also
        // returns false when the directory already exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[100]);
        }
        // The modification time set here decides the list order that
        // videosTabListsSavedFilesNewestFirst checks.
        f.setLastModified(modified);
        String path = f.getAbsolutePath();
        // Metadata is keyed by the absolute path string, so the app must query this same path to
        // get it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The frame time is in microseconds, so 500000 is 0.5 s, halfway through the 1000 ms
        // duration.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        return f;
    }

    private GridView openVideos() {
        openTab(R.id.layout_video, VideoFragment.class);
        return activity.findViewById(R.id.gv);
    }

    @Test
    public void videosTabListsSavedFilesNewestFirst() throws Exception {
        start(launcher());
        openVideos();
        // With no saved files, the placeholder is shown and the grid is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gv).getVisibility());

        // The files are saved out of order. Newest first by time is new (1.70e12), mid (1.65e12),
        // old (1.60e12), while name order would give mid, new, old. The expected string therefore
        // proves the sort uses lastModified.
        saveVideo("old.mp4", 1_600_000_000_000L);
        File newest = saveVideo("new.mp4", 1_700_000_000_000L);
        saveVideo("mid.mp4", 1_650_000_000_000L);
        // Switching to the search tab and back makes the video tab list its directory again and
        // pick up the new files.
        activity.findViewById(R.id.layout_search).performClick();
        settle();
        GridView gv = openVideos();
        assertEquals(View.VISIBLE, gv.getVisibility());
        assertEquals(3, gv.getAdapter().getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((com.evrovio.quickvideo.downloader.data.MyListItem) gv.getAdapter().getItem(i)).getName();
        }
        assertEquals("new.mp4 mid.mp4 old.mp4", String.join(" ", names));

        // A null convertView builds a fresh cell for position 0, which is the newest file.
        View cell = gv.getAdapter().getView(0, null, gv);
        ImageView thumb = cell.findViewById(R.id.item_img);
        // The thumbnail appears asynchronously, so the test polls for a drawable instead of
        // asserting at once.
        waitFor(() -> thumb.getDrawable() != null);

        cell.findViewById(R.id.item_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(newest), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void cellOpensViewerWhoseThumbnailPlaysTheFile() throws Exception {
        // The file is saved before launch, so the first listing already holds one item.
        File clip = saveVideo("clip.mp4", 1_700_000_000_000L);
        start(launcher());
        GridView gv = openVideos();
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
        // The viewer is started for a result, which lets a later result trigger a refresh of the
        // list.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ViewActivity.class.getName(), open.getComponent().getClassName());

        ViewActivity viewer = Robolectric.buildActivity(ViewActivity.class, open).setup().get();
        viewer.findViewById(R.id.iv).performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        // The player receives the file URI as a string extra named url, not as intent data.
        assertEquals(Uri.fromFile(clip).toString(), player.getStringExtra("url"));
        PlayerActivity playing = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        assertEquals(Uri.fromFile(clip).toString(),
                shadowOf((WebView) playing.findViewById(R.id.webview_play)).getLastLoadedUrl());

        // A file added while the viewer is open appears once even a cancelled result returns, so
        // the count goes from 1 to 2.
        saveVideo("later.mp4", 1_710_000_000_000L);
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        waitFor(() -> gv.getAdapter().getCount() == 2);
    }

    /** Clicks a tab and waits for its icon to turn selected and its content to be drawn. */
    private void tab(int id, int iconView, int icon, Class<?> fragment, int browser) {
        // A null fragment marks the search tab, which only shows the browser, so it is clicked
        // directly.
        if (fragment != null) {
            openTab(id, fragment);
        } else {
            activity.findViewById(id).performClick();
        }
        ImageView selected = activity.findViewById(iconView);
        // Waits for loading to finish and for the icon to be drawn from the expected resource.
        waitFor(() -> !Common.NOW_LOADING && shadowOf(selected.getDrawable()).getCreatedFromResId() == icon);
        assertEquals(browser, activity.findViewById(R.id.content_browser).getVisibility());
    }

    @Test
    public void tabsKeepSwitchingAndMenuOpensHelp() {
        start(launcher());
        tab(R.id.layout_video, R.id.iv2, R.drawable.bottom_video, VideoFragment.class, View.GONE);
        tab(R.id.layout_download, R.id.iv3, R.drawable.bottom_download, DownFragment.class, View.GONE);
        tab(R.id.layout_menu, R.id.iv4, R.drawable.bottom_menu, MenuFragment.class, View.GONE);
        tab(R.id.layout_search, R.id.iv1, R.drawable.bottomengine, null, View.VISIBLE);
        // The menu tab is opened again after search to check that switching keeps working.
        tab(R.id.layout_menu, R.id.iv4, R.drawable.bottom_menu, MenuFragment.class, View.GONE);

        activity.findViewById(R.id.layout_help).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(HelpActivity.class).setup().get());
        tab(R.id.layout_video, R.id.iv2, R.drawable.bottom_video, VideoFragment.class, View.GONE);
    }
}

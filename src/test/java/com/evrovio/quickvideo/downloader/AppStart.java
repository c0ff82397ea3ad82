package com.evrovio.quickvideo.downloader;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric and prints what its screen shows. Not a test: surefire's default
 * run skips it. mvn -q test -Dtest=AppStart [-Durl=ADDRESS], where ADDRESS is offered as a video
 * that the app was opened with.
 */
public class AppStart extends AppTestBase {
    static final String[] TABS = {"Search", "Video", "Download", "Menu"};

    @Test
    public void run() {
        String url = System.getProperty("url", "");
        start(url.isEmpty() ? launcher()
                : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
        System.out.println("tab: " + TABS[Baseactivity.SELECTMODE]
                + (activity.findViewById(R.id.content_browser).getVisibility() == View.VISIBLE
                        ? " (browser shown)" : " (content_frame shown)"));
        System.out.println("content_frame: " + content().getClass().getSimpleName());
        System.out.println("address bar: \"" + ((EditText) activity.findViewById(R.id.edt)).getText() + "\"");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) {
                continue;
            }
            EditText name = d.findViewById(R.id.edt_save);
            TextView message = d.findViewById(android.R.id.message);
            System.out.println("dialog: " + (name != null ? "download, default name " + name.getHint()
                    : d.findViewById(R.id.add) != null ? "rating"
                    : message != null ? message.getText() : d.getClass().getSimpleName()));
        }
    }
}

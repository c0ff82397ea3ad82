/*
 * Declares an Activity subclass that adds no behaviour, so it runs with the platform defaults.
 */
package com.evrovio.quickvideo.downloader;

import android.app.Activity;

public class HelpActivity extends Activity {
}

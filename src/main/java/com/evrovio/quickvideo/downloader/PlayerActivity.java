/*
 * Shows a single web page: onCreate reads the "url" string extra, so the launching intent must
 * carry extras, loads it in the layout's WebView, and then enables zoom controls and JavaScript
 * for that view.
 */
package com.evrovio.quickvideo.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PlayerActivity extends Activity {
    String url;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        url = getIntent().getExtras().getString("url");

        mWebView = (WebView) findViewById(R.id.webview_play);

        mWebView.loadUrl(url);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }
}

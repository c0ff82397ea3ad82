/*
 * Hosts a tabbed screen that combines an in-app web browser with video, download and menu
 * fragments, and turns links that Common.checkAvailableDownload does not mark "novideo" into
 * download requests. onCreate shows a rating prompt and clears the notification under
 * Common.NOTI_ID. Then init picks the starting tab, which is downloads when the launching intent
 * carries a data URI (that URI is also offered for download), and initWebBrowser wires the
 * browser. Tab clicks store the chosen mode in the static SELECTMODE and call uiChange, which
 * posts to mHandler so the bottom bar and content are rebuilt on the main thread. MyWebViewClient
 * either opens a download dialog for matching links or checks resource headers on a background
 * thread and reports video responses through downloadHandler, and checkUrl stops the same URL
 * being offered twice in a row.
 */
package com.evrovio.quickvideo.downloader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.download_fragment.DownFragment;
import com.evrovio.quickvideo.downloader.download_fragment.MenuFragment;
import com.evrovio.quickvideo.downloader.download_fragment.VideoFragment;
import com.evrovio.quickvideo.downloader.downloaded.DownManager;
import com.evrovio.quickvideo.downloader.downloaded.ItemDownloaded;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

@SuppressWarnings("deprecation")
public class Baseactivity extends FragmentActivity {

    /**
     * Tab modes stored in SELECTMODE. mHandler tests for SEARCH, VIDEO and MENU and treats every
     * other value, including DOWNLOAD, as the downloads tab.
     */
    public static final int SEARCH = 0;
    public static final int VIDEO = 1;
    public static final int DOWNLOAD = 2;
    public static final int MENU = 3;


    FragmentManager mFragmentManager;

    RelativeLayout layoutSearch, layoutVideo, layoutDownload, layoutMenu;

    TextView txtSearch, txtVideo, txtDownload, txtMenu;

    FrameLayout contentFrame, layoutBackground;

    RelativeLayout contentBrowser;

    /**
     * Current tab, static so all instances share it. It is written before uiChange and read when
     * mHandler runs, so the last value written before the message is handled is the one shown.
     */
    public static int SELECTMODE;

    /**
     * Static reference to the title TextView, assigned in init, so it can be reached without an
     * activity instance.
     */
    public static TextView txtStatus;

    Uri dataUri;

    /**
     * Name for the file being offered. showDownloadDialog sets a default, and the download button
     * may replace it with the typed name.
     */
    String fileName;


    AudioManager audioManager;

    LinearLayout layoutAds;

    Dialog exitDialog;

    InterstitialAd interstitialAd;
    InterstitialAd mInterstitialAd;

    /**
     * Working copy of the "download_count" preference, reread and incremented on each confirmed
     * download.
     */
    int downloadCount;


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which is why the title is dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.baseactivity);

        // Runs on every creation of the activity, including recreation.
        showRateDialog();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(Common.NOTI_ID);

        // init runs before initWebBrowser. The tab switch that init requests through uiChange is
        // handled only after onCreate returns, because mHandler runs on this same main thread.
        init();

        initWebBrowser();

    }

    ProgressBar mProgressBar;
    EditText edtUrl;
    RelativeLayout btnClear, btnRefresh, btnHome, btnManual;
    private AdView mAdView1;

    /**
     * Default preferences and a single editor kept for the activity. init creates both, and the
     * download button uses them to persist the counter.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    /**
     * Binds the browser views and wires the address bar and the home, refresh and clear buttons.
     * The WebChromeClient feeds load progress (0 to 100) into mProgressBar, while MyWebViewClient
     * shows and hides it.
     */
    public void initWebBrowser() {

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.prg);
        edtUrl = (EditText) findViewById(R.id.edt);
        btnClear = (RelativeLayout) findViewById(R.id.layout_clear);
        btnRefresh = (RelativeLayout) findViewById(R.id.layout_refresh);
        btnHome = (RelativeLayout) findViewById(R.id.layout_home);
        layoutNotice = (ScrollView) findViewById(R.id.layout_notice);


        // WebView 세팅
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);

                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.requestFocus();
        edtUrl.setText(Common.SITE);
        // Gaining focus selects the whole address so it can be typed over. Losing focus discards
        // any unsubmitted edit by restoring Common.SITE.
        edtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edtUrl.selectAll();
                } else {
                    edtUrl.setText(Common.SITE);
                }
            }
        });
        edtUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Go action is handled. Returning false below lets the editor continue
                // its default handling for every action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String text = edtUrl.getText().toString();

                    // Any text containing "youtube", in any letter case, shows the warning and
                    // loads nothing.
                    if (text.matches("(?i).*youtube.*")) {
                        showYoutubeAlert();
                    } else {
                        if (text.matches(
                                "[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*") || text.matches(".* .*")) {
                            Common.SITE = "http://www.google.com/m?q=" + Uri.encode(text);
                        } else if (text.matches("http.*")) {
                            Common.SITE = text;
                        } else {
                            Common.SITE = "http://" + text;
                        }

                        mWebView.loadUrl(Common.SITE);
                    }

                    // The keyboard is hidden after every Go, whether or not a page was loaded.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtUrl.getWindowToken(), 0);
                }
                return false;
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Shows the notice layer again (onPageStarted hides it), empties the address field
                // and clears back history, so canGoBack has no earlier pages to return to.
                layoutNotice.setVisibility(View.VISIBLE);
                edtUrl.setText("");
                mWebView.loadUrl("");
                mWebView.clearHistory();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the last address kept in Common.SITE rather than the field's text, with
                // the same youtube check as the address bar.
                if (Common.SITE.matches("(?i).*youtube.*")) {
                    showYoutubeAlert();
                } else {
                    mWebView.loadUrl(Common.SITE);
                }
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focusing the emptied field lets the user type at once. If focus later moves
                // away, the focus listener restores Common.SITE.
                edtUrl.setText("");
                edtUrl.requestFocus();
            }
        });
        // Clears the loading flag so that tab clicks reach uiChange, and empties the address field
        // that was filled above, so the bar starts blank.
        Common.NOW_LOADING = false;
        edtUrl.setText("");
    }

    public WebView mWebView;
    ScrollView layoutNotice;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back first walks the WebView history and finishes the activity once there is none.
        // Returning true consumes the key, so the default back handling is not started from this
        // event.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {


            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads preferences, chooses the starting tab from the launching intent, binds the tab bar
     * views and places a VideoFragment, which uiChange then swaps for the fragment of the chosen
     * mode.
     */
    void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // Hands DownManager the context it downloads with, before any download is offered.
        DownManager.getInstance(this);

        // A data URI on the intent selects the downloads tab and opens the dialog with fromWeb
        // false, so confirming the download also calls uiChange.
        if (getIntent().getData() != null) {
            SELECTMODE = Baseactivity.DOWNLOAD;
            dataUri = getIntent().getData();
            // file: URIs are rewritten from the "_data" column returned by the content resolver.
            // If that lookup throws, the empty catch keeps the original URI.
            if (dataUri.toString().matches("file:.*")) {
                try {
                    dataUri = Uri.parse("file://" + getPathFromUri(dataUri));
                } catch (Exception e) {
                }
            }
            showDownloadDialog(false, dataUri.toString());
        } else {
            SELECTMODE = Baseactivity.SEARCH;
        }
        // Background Layer
        contentBrowser = (RelativeLayout) findViewById(R.id.content_browser);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutMenu = (RelativeLayout) findViewById(R.id.layout_menu);
        layoutAds = (LinearLayout) findViewById(R.id.layout_ads);

        txtSearch = (TextView) findViewById(R.id.txt_search);
        txtVideo = (TextView) findViewById(R.id.txt_video);
        txtDownload = (TextView) findViewById(R.id.txt_download);
        txtMenu = (TextView) findViewById(R.id.txt_menu);

        txtStatus = (TextView) findViewById(R.id.txt_title);

        ivBottomSearch = (ImageView) findViewById(R.id.iv1);
        ivBottomVideo = (ImageView) findViewById(R.id.iv2);
        ivBottomDownload = (ImageView) findViewById(R.id.iv3);
        ivBottomMenu = (ImageView) findViewById(R.id.iv4);
        // Content Layer
        Fragment videoFragment = new VideoFragment();
        mFragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of losing it across a restore.
        mFragmentManager.beginTransaction().replace(R.id.content_frame, videoFragment)
                .commitAllowingStateLoss();

        uiChange();

    }

    /**
     * Reads the "_data" column of the first row the resolver returns. A null cursor or an empty
     * result makes a call here throw, and init's catch absorbs it.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return path;
    }

    /**
     * Same as a click on the video tab. While Common.NOW_LOADING is true, only SELECTMODE changes
     * and the screen is not rebuilt until a later uiChange.
     */
    public void switchVideoAfterDownload() {
        SELECTMODE = Baseactivity.VIDEO;
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    /**
     * The View parameter matches the signature that an android:onClick layout attribute requires,
     * and the four click methods differ only in the mode they store.
     */
    public void clickEventSearch(View v) {
        SELECTMODE = Baseactivity.SEARCH;
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    public void clickEventVideo(View v) {
        SELECTMODE = Baseactivity.VIDEO;
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    ImageView ivBottomSearch, ivBottomVideo, ivBottomDownload, ivBottomMenu;

    public void clickEventMenu(View v) {
        SELECTMODE = Baseactivity.MENU;
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    public void clickEventDownload(View v) {
        SELECTMODE = Baseactivity.DOWNLOAD;
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    /**
     * Starts a short-lived thread whose only job is to post message 0 to mHandler. The actual
     * switch therefore runs later on the main thread, after the current callback returns.
     */
    void uiChange() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper. It sets icons, label colours and the visible layer for SELECTMODE, and
     * for every tab except search it replaces the fragment in content_frame with a new instance.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                // Marks a switch in progress. The search branch clears the flag at once, the other
                // branches leave it true, and the click methods call uiChange only while it is
                // false.
                Common.NOW_LOADING = true;

                Fragment fragment;
                if (SELECTMODE == Baseactivity.SEARCH) {
                    ivBottomSearch.setImageResource(R.drawable.bottomengine);
                    ivBottomVideo.setImageResource(R.drawable.bottom_video_none);
                    ivBottomDownload.setImageResource(R.drawable.bottom_download_none);
                    ivBottomMenu.setImageResource(R.drawable.bottom_menu_none);

                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);
                    txtMenu.setTextColor(Color.BLACK);

                    // Search has no fragment, so the browser layer is shown and the fragment frame
                    // is hidden.
                    contentFrame.setVisibility(View.GONE);
                    contentBrowser.setVisibility(View.VISIBLE);
                    Common.NOW_LOADING = false;
                } else if (SELECTMODE == Baseactivity.VIDEO) {
                    ivBottomSearch.setImageResource(R.drawable.bottom_search_none);
                    ivBottomVideo.setImageResource(R.drawable.bottom_video);
                    ivBottomDownload.setImageResource(R.drawable.bottom_download_none);
                    ivBottomMenu.setImageResource(R.drawable.bottom_menu_none);

                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);
                    txtMenu.setTextColor(Color.BLACK);

                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);

                    fragment = new VideoFragment();
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                            .commitAllowingStateLoss();
                } else if (SELECTMODE == Baseactivity.MENU) {
                    ivBottomSearch.setImageResource(R.drawable.bottom_search_none);
                    ivBottomVideo.setImageResource(R.drawable.bottom_video_none);
                    ivBottomDownload.setImageResource(R.drawable.bottom_download_none);
                    ivBottomMenu.setImageResource(R.drawable.bottom_menu);

                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);
                    txtMenu.setTextColor(Color.BLACK);

                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);

                    fragment = new MenuFragment();
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                            .commitAllowingStateLoss();
                } else {
                    // Any mode value other than the three above lands here. This is the only
                    // branch that colours its label, turning the download label red.
                    ivBottomSearch.setImageResource(R.drawable.bottom_search_none);
                    ivBottomVideo.setImageResource(R.drawable.bottom_video_none);
                    ivBottomDownload.setImageResource(R.drawable.bottom_download);
                    ivBottomMenu.setImageResource(R.drawable.bottom_menu_none);

                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.RED);
                    txtMenu.setTextColor(Color.BLACK);

                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);
                    fragment = new DownFragment();
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * Last URL offered or checked for download. Both WebViewClient paths skip a URL equal to it,
     * and the dialog buttons reset it to "" so the same link can be offered again.
     */
    String checkUrl = "";

    /**
     * Lets the header-check thread in onLoadResource open the dialog on the main thread. It offers
     * the URL that the thread checked, carried in msg.obj.
     */
    final Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showDownloadDialog(true, (String) msg.obj);
            }
        }
    };


    /**
     * Shows a dialog for naming and confirming a download of url. The default name is "HD_" plus
     * the current time in milliseconds plus the extension that Common.checkVideoExtension picks
     * for url, and it is shown as the hint.
     */
    public void showDownloadDialog(final boolean fromWeb, final String url) {

        fileName = "HD_" + System.currentTimeMillis() + Common.checkVideoExtension(url);
        try {
            final Dialog dlg = new Dialog(this);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);


            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.download_dialouge, null);

            final EditText edt = (EditText) dialogLayout.findViewById(R.id.edt_save);
            edt.setHint(fileName);
            RelativeLayout btnCancel = (RelativeLayout) dialogLayout.findViewById(R.id.layout_cancel);
            RelativeLayout btnDownload = (RelativeLayout) dialogLayout
                    .findViewById(R.id.layout_download);

            // Not cancelable, so a back press or an outside touch cannot dismiss it. One of the
            // two buttons must be used, and each one clears checkUrl.
            dlg.setCancelable(false);

            dlg.setContentView(dialogLayout);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkUrl = "";
                    dlg.dismiss();
                }
            });

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkUrl = "";
                    ItemDownloaded item = new ItemDownloaded();

                    // A typed name replaces the default but still gets the extension for url, so
                    // "clip" becomes "clip" plus that extension. An empty field keeps the default
                    // name.
                    if (!edt.getText().toString().equals("")) {
                        fileName = edt.getText().toString() + Common.checkVideoExtension(url);
                    }

                    item.setName(fileName);
                    item.setURL(url);
                    // Each item is queued with status 0 before requestDownload is called.
                    item.setStatus(0);
                    DownManager.addItem(item);
                    DownManager.requestDownload();

                    // Rereads the stored counter, adds one and commits synchronously, so the
                    // preference counts every confirmed download across restarts.
                    downloadCount = sp.getInt("download_count", 0);
                    downloadCount++;
                    editor.putInt("download_count", downloadCount);
                    editor.commit();

                    dlg.dismiss();

                    if (!fromWeb) {
                        uiChange();
                    }
                }
            });
            dlg.show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the download is queued at once under the
            // default name, without updating the counter or switching tabs.
            ItemDownloaded item = new ItemDownloaded();
            item.setName(fileName);
            item.setURL(url);
            item.setStatus(0);
            DownManager.addItem(item);
            DownManager.requestDownload();
        }

    }

    /**
     * Applies the same rule as onKeyDown: step back in web history when possible, otherwise take
     * the default back action.
     */
    @Override
    public void onBackPressed() {

        /** WebView 가 Back버튼을 통해 이전 페이지로 넘어갈 수 있다면 Back수행 **/
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Shows a warning with one OK button that only closes it. Callers show it instead of loading
     * any URL that contains "youtube".
     */
    private void showYoutubeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.alert_youtube);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the store listing for this app's own package name.
            case R.id.rate_us:
                Uri uri = Uri
                        .parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
                return true;
            case R.id.MoreApp:
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="));
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a dialog from rate_dialog2 whose image opens a store page and then cancels the
     * dialog. AlertDialog is cancelable by default, so a back press or an outside touch also
     * closes it.
     */
    public void showRateDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.rate_dialog2, null);

        alertbox.setView(view);

        ImageView add = (ImageView) view.findViewById(R.id.add);



        final AlertDialog dialog = alertbox.create();
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.example.otherapp"));

                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {

                    Intent i2 = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.example.otherapp"));

                    startActivity(i2);
                }
                dialog.cancel();
            }
        });



        dialog.show();
    }






    /**
     * Decides for each page, link and resource whether to load it, block it or offer a download.
     * All its callbacks share checkUrl with the activity.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * URL of the page that finished most recently, compared with Common.SITE.
         */
        String compareText = "";

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A page whose URL contains "youtube" in any letter case is stopped as it starts and
            // the warning is shown. Any other page hides the notice layer and shows the progress
            // bar.
            if (url.matches("(?i).*youtube.*")) {
                mWebView.stopLoading();
                showYoutubeAlert();
            } else {
                layoutNotice.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            compareText = url;
            mProgressBar.setVisibility(View.INVISIBLE);

            // about:blank, or a URL already equal to Common.SITE, returns early (for example on a
            // reload of the current address), so the field is not rewritten and the super call is
            // skipped.
            if (url.equals("about:blank") || Common.SITE.equals(compareText)) {
                return;
            }

            // Redirects and followed links become the new current site, which is shown in the
            // field from its start.
            Common.SITE = url;

            edtUrl.setText(url);
            edtUrl.setSelection(0);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onLoadResource(WebView view, String url) {



            // Only resources that Common.checkAvailableDownload does not mark "novideo" are
            // checked, and only when the URL differs from checkUrl. A resource requested several
            // times in a row therefore starts one check.
            if (!Common.checkAvailableDownload(url).equals("novideo")) {


                if (!checkUrl.equals(url)) {
                    checkUrl = url;
                    final String probe = url;
                    // The header request runs off the main thread. Only a response whose
                    // Content-Type starts with "video" is passed to downloadHandler, which opens
                    // the dialog on the main thread.
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            URLConnection urlc = null;
                            try {
                                // Checks the url that onLoadResource received, even if checkUrl
                                // has moved on since.
                                URL url = new URL(probe);
                                urlc = url.openConnection();
                                // A missing or non-numeric Content-Length makes parseLong throw,
                                // and a missing Content-Type fails the match. Such resources are
                                // never offered, and the catch ends the check quietly.
                                long fileSize = Long.parseLong(urlc.getHeaderField("Content-Length"));
                                String contentType = urlc.getHeaderField("Content-Type");

                                if (contentType.matches("video.*")) {
                                    downloadHandler.obtainMessage(0, probe).sendToTarget();
                                }
                            } catch (Exception e) {
                            } finally {
                                // Only the headers are read, so the connection is released here.
                                if (urlc instanceof HttpURLConnection) {
                                    ((HttpURLConnection) urlc).disconnect();
                                }
                            }
                        }
                    });
                    t.start();
                }
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Always returning true keeps the WebView from loading by itself. Links marked
            // "novideo" are loaded explicitly, while any other link opens the download dialog
            // instead, once for each distinct URL in a row.
            if (Common.checkAvailableDownload(url).equals("novideo")) {
                view.loadUrl(url);
            } else {
                if (!checkUrl.equals(url)) {
                    checkUrl = url;

                    showDownloadDialog(true, url);
                }

            }
            return true;
        }
    }

}

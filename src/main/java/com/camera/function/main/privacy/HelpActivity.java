/*
 * Builds a full-screen WebView, picks one of two bundled asset pages and a matching title from the
 * intent's integer extras, and loads the page. The action bar is hidden unless the caller asks for
 * it.
 */
package com.camera.function.main.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The help and privacy pages in a web view: extra switch_webview_select picks the page (205 the
 * privacy policy, else help), show_or_hide_title 101 shows the title.
 */
public class HelpActivity extends Activity {
    public static final String PRIVACY_URL = "file:///android_asset/privacy.html";
    public static final String HELP_URL = "file:///android_asset/help.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A missing extra reads as 0, so any value but 205 shows the help page.
        boolean privacy = getIntent().getIntExtra("switch_webview_select", 0) == 205;
        setTitle(privacy ? "Privacy policy" : "Help");
        // getActionBar() is null under themes without an action bar, so the check avoids a crash
        // there.
        if (getIntent().getIntExtra("show_or_hide_title", 0) != 101 && getActionBar() != null) {
            getActionBar().hide();
        }
        webView.loadUrl(privacy ? PRIVACY_URL : HELP_URL);
    }
}

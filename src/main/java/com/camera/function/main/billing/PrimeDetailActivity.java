/*
 * Shows a bundled HTML page in a WebView: the subscription page when the launching intent carries
 * is_prime_detail equal to prime, and the privacy page otherwise. The WebViewClient shows a
 * loading dialog while a page starts in the default cache mode and dismisses it on finish or
 * error. On a load error it switches to a cache-first mode and reloads. Back steps through the
 * WebView history before closing the screen, and onDestroy detaches and destroys the WebView.
 */
package com.camera.function.main.billing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.s.camera.v2.R;

import common.util.ActivityUtils;
import app.base.common.util.ImageSaver;

public class PrimeDetailActivity extends AppCompatActivity {
    public String pageType;
    public WebView webView;
    public static final int NO_FLAG = 0;

    /**
     * The retry changes the cache mode away from LOAD_DEFAULT, so afterwards both the loading
     * dialog and the retry are skipped, and a failing page is reloaded at most once.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                try {
                    ImageSaver.showLoading(PrimeDetailActivity.this, "Loading...");
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ImageSaver.dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // on a failed network load, retry from the cache
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                WebSettings settings = view.getSettings();
                settings.setCacheMode(1);
                view.loadUrl(failingUrl);
            }
            ImageSaver.dismissLoading();
        }
    };

    public final void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // A missing extra leaves pageType null, which TextUtils.equals treats as unequal, so the
        // privacy page loads.
        if (TextUtils.equals(pageType, "prime")) {
            webView.loadUrl("file:///android_asset/subcription.html");
        } else {
            webView.loadUrl("file:///android_asset/privacy.html");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while setting up the layout or the WebView closes the screen.
        try {
            ActivityUtils.setStatusBarColor(this, -1);
            setContentView(R.layout.activity_prime_detail);

            Intent intent = getIntent();
            pageType = intent.getStringExtra("is_prime_detail");

            initWebView();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The WebView is removed from its parent before being destroyed. The surrounding catch
            // ignores failures such as a missing parent.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each back press returns to the previous page in the WebView history. The screen
            // closes only once there is no history left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

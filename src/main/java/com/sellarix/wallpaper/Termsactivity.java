/*
 * Shows the terms of use or, when the launch extras carry privacy=true, the privacy policy in a
 * WebView, with a matching toolbar title and a banner ad container. Links open inside the same
 * WebView, Back steps through its history before leaving, and the toolbar Up button finishes the
 * activity.
 */
package com.sellarix.wallpaper;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.ads.MaxAdView;

import app.ui.BillingActivity;
import app.util.AppUtils;

public class Termsactivity extends BillingActivity {

    WebView webView;
    private class TermsWebViewClient extends WebViewClient {
        private TermsWebViewClient() {
        }

        /**
         * Loading the URL in the same view and returning true keeps every followed link inside
         * this screen rather than passing it to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    boolean privacyMode;
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsactivity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras or a missing key leave privacyMode false, so the terms page is the
            // default.
            privacyMode = bundle.getBoolean("privacy");
        }
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (privacyMode) {
            getSupportActionBar().setTitle("Privacy Policy");
        } else {
            getSupportActionBar().setTitle("Terms of Use");
        }
        this.webView = findViewById(R.id.wvTerms);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermsWebViewClient());
        loadPage();

        FrameLayout adContainer1=findViewById(R.id.AdContainer1);
        loadBannerAd((MaxAdView) adContainer1);
    }

    private void loadPage() {
        if (privacyMode) {
            this.webView.loadUrl(AppUtils.getBaseUrl() + "privacy_policy.html");
        } else {
            this.webView.loadUrl(AppUtils.getBaseUrl() + "terms.html");
        }
        this.webView.requestFocus();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than Up goes to the superclass; Up finishes the activity and reports the
        // event as handled.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}

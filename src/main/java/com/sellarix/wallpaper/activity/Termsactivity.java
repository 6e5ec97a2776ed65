/*
 * Shows the terms, the privacy policy or the live wallpaper help page from the server base URL in
 * a WebView, with a matching toolbar title and a banner ad. The intent extras "auto_wallpaper" and
 * "privacy" choose the page: auto_wallpaper wins over privacy, and with neither the terms page
 * loads. Links open inside the same WebView, and back walks its history before leaving.
 */
package com.sellarix.wallpaper.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.ads.MaxAdView;
import com.sellarix.wallpaper.R;

import app.ui.BillingActivity;
import app.util.AppUtils;

public class Termsactivity extends BillingActivity {

    WebView webView;
    /**
     * Only autoWallpaperMode has an explicit initialiser; privacyMode starts at the boolean
     * default false. onCreate overwrites both from the extras when extras are present.
     */
    boolean privacyMode, autoWallpaperMode = false;


    private void loadContentUrl() {
        if (autoWallpaperMode) {
            this.webView.loadUrl(AppUtils.getBaseUrl() + "liv_help_mi.html");
        } else if (privacyMode) {
            this.webView.loadUrl(AppUtils.getBaseUrl() + "privacy_policy.html");
        } else {
            this.webView.loadUrl(AppUtils.getBaseUrl() + "terms.html");
        }
        this.webView.requestFocus();
    }

    @Override
    public void onBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loading the url in the same view and returning true keeps every clicked link inside this
     * screen instead of handing it to another app.
     */
    private class TermsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        applySystemUiTheme(this);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            privacyMode = extras.getBoolean("privacy", false);
            autoWallpaperMode = extras.getBoolean("auto_wallpaper", autoWallpaperMode);
        }



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        if (autoWallpaperMode) {
            getSupportActionBar().setTitle(getString(R.string.live_wallpaper_help));
        } else if (privacyMode) {
            getSupportActionBar().setTitle(getString(R.string.privacy_policy));
        } else {
            getSupportActionBar().setTitle(getString(R.string.terms_and_conditions));
        }


        this.webView = findViewById(R.id.webView_terms);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermsWebViewClient());

        loadContentUrl();

        MaxAdView adView = findViewById(R.id.adView);
        loadBannerAd(adView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen directly, without walking back through the
        // WebView history as the back button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

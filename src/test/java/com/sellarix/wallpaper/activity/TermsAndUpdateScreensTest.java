/*
 * Robolectric checks of the terms screen and the store update screen. openTerms builds
 * Termsactivity from an intent, and shownUrl reads the address its WebView last loaded. Boolean
 * extras on the intent choose the page. Back presses step through the WebView's page history
 * before they finish the activity. The update test builds PlaystoreUpdateActivity with a link
 * extra and checks that its button starts a view intent for that same link.
 */
package com.sellarix.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;


import com.sellarix.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPreferences;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class TermsAndUpdateScreensTest {

    /**
     * Clears the static AppPreferences instance before each test, so no preferences object from an
     * earlier test's application carries over.
     */
    @Before
    public void freshPreferences() {
        AppPreferences.instance = null;
    }

    private Termsactivity openTerms(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the WebView has already
        // loaded its first page when this returns.
        return Robolectric.buildActivity(Termsactivity.class, intent).setup().get();
    }

    private static String shownUrl(Termsactivity activity) {
        // The shadow records the last URL passed to the WebView, which is the page the activity
        // chose.
        return shadowOf((WebView) activity.findViewById(R.id.webView_terms)).getLastLoadedUrl();
    }

    @Test
    public void eachExtraShowsItsPageFromTheBackend() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), Termsactivity.class);
        assertEquals(AppUtils.getBaseUrl() + "terms.html", shownUrl(openTerms(terms)));
        // new Intent(terms) copies the earlier intent, so extras build up. The help intent below
        // still carries privacy=true, so auto_wallpaper must win over it for liv_help_mi.html to
        // load.
        Intent privacy = new Intent(terms).putExtra("privacy", true);
        Termsactivity privacyScreen = openTerms(privacy);
        assertEquals(AppUtils.getBaseUrl() + "privacy_policy.html", shownUrl(privacyScreen));
        assertEquals("Privacy Policy", privacyScreen.getSupportActionBar().getTitle());
        Intent help = new Intent(privacy).putExtra("auto_wallpaper", true);
        assertEquals(AppUtils.getBaseUrl() + "liv_help_mi.html", shownUrl(openTerms(help)));
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        Termsactivity activity = openTerms(new Intent(RuntimeEnvironment.getApplication(), Termsactivity.class));
        WebView webView = activity.findViewById(R.id.webView_terms);
        String link = AppUtils.getBaseUrl() + "privacy_policy.html";
        // True means the activity's client handled the link itself, loading it into the same
        // WebView, as the next assertion confirms.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shownUrl(activity));
        // the shadow keeps no history of its own: record the two pages as loaded
        shadowOf(webView).pushEntryToHistory(AppUtils.getBaseUrl() + "terms.html");
        shadowOf(webView).pushEntryToHistory(link);

        // With two history entries the WebView can go back, so the first press calls goBack once
        // and keeps the activity open. The second press finds no page to return to and finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateButtonOpensTheGivenLink() {
        String link = "https://play.google.com/store/apps/details?id=com.sellarix.wallpaper";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaystoreUpdateActivity.class)
                .putExtra("link", link);
        PlaystoreUpdateActivity activity = Robolectric.buildActivity(PlaystoreUpdateActivity.class, intent).setup().get();
        // The background image must already have a drawable once the screen is set up.
        assertNotNull(((ImageView) activity.findViewById(R.id.background)).getDrawable());

        activity.findViewById(R.id.update).performClick();
        // getNextStartedActivity takes the intent the click started off the shadow's queue,
        // without launching anything.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(link), opened.getData());
    }
}

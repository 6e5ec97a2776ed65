/*
 * Shows a seven-page onboarding pager with a row of dot indicators and moves the user on when the
 * pages end. onCreate builds the pager, the dots and the button listeners, then starts loading an
 * interstitial in the background. The page listener swaps Next for Done on the last page. Done
 * goes through proceedAfterIntro, which leaves at once when the intent carries FromMain; otherwise
 * it tries to show the stored interstitial first. Every exit ends in openMainScreen, which records
 * the IsIntro preference, may start the main activity with the forwarded extras, and finishes.
 */
package com.sellarix.wallpaper.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.activity.MainBottomNavigationActivity;

import app.prefs.AppPreferences;
import app.util.InterstitialAds;

import cards.GlideFadeCardFragment;
import cards.GlideSizedCardFragment;
import cards.PhotoCardFragment;
import cards.PreviewCardFragment;
import cards.SlideshowCardFragment;
import cards.ThemeCardFragment;
import cards.VideoCardFragment;

import kotlin.Unit;

public class IntroActivity extends FragmentActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * One indicator per page, indexed by page position. onPageSelected indexes it with the pager
     * position, so it needs at least as many entries as the adapter has pages.
     */
    public ImageView[] dotImages;
    public int dotCount;

    private LinearLayout dotContainer;

    private ImageView nextButton, doneButton, skipButton;
    private FirebaseAnalytics analytics;


    /**
     * Set by the load callback once an ad arrives and null until then; showInterstitialThenOpen
     * passes whatever it holds at that moment.
     */
    MaxInterstitialAd interstitialAd;

    /**
     * Stores the loaded ad for later showing. The Unit return type matches the Kotlin function
     * type this is passed as.
     */
    private Unit setInterstitialAd(MaxInterstitialAd loadedAd) {
        interstitialAd = loadedAd;
        return null;
    }

    private void loadInterstitialAd() {
        InterstitialAds.loadInterstitial(this, new InterstitialAds.InterstitialListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdLoadFailed() {

            }

            // Once an interstitial has been shown, closing it is what continues to the main
            // screen; the loaded and failed callbacks do nothing.
            @Override
            public void onAdClosed() {
                openMainScreen();
            }

        }, this::setInterstitialAd);
    }

    /**
     * The IsIntro flag is written before any branch, so both the FromMain exit and the normal exit
     * record it.
     */
    private void openMainScreen() {
        Log.e("SplashActivity", "Move Next from Intro =====================");
        saveIntroShown(true);
        // With the FromMain extra the main screen is not started again; the intro just finishes.
        if (!getIntent().hasExtra("FromMain")) {
            Intent i = new Intent(this, MainBottomNavigationActivity.class);
            // Copies the intro's extras onto the new intent, so values given to the intro reach
            // the main screen; with no extras the intent goes out bare.
            if (getIntent() != null && getIntent().getExtras() != null) {
                i.putExtras(getIntent().getExtras());
            }
            startActivity(i);
        }
        finish();
    }

    private void showInterstitialThenOpen() {
        // When this returns false the main screen opens at once; when it returns true, navigation
        // waits for onAdClosed.
        boolean shown = InterstitialAds.showInterstitialIfReady(null, interstitialAd);
        if (!shown) {
            openMainScreen();
        }
    }

    private void proceedAfterIntro() {
        // Opened with the FromMain extra: leave without an interstitial
        if (getIntent().hasExtra("FromMain")) {
            openMainScreen();
            return;
        }
        showInterstitialThenOpen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs an event named IntroActivity with an empty bundle each time onCreate runs,
        // including after recreation.
        analytics.logEvent("IntroActivity", bundle);

        AppPreferences.getInstance(this).setUserInSplashIntro(true);
        viewPager = findViewById(R.id.viewPager);
        nextButton = findViewById(R.id.nextButton);
        doneButton = findViewById(R.id.doneButton);
        skipButton = findViewById(R.id.skipButton);
        // The start state matches the first page, with only Next visible.
        doneButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        dotContainer = findViewById(R.id.dotsLayout);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // dotCount comes from the adapter's fixed count of 7, and the loop below creates exactly 7
        // dots, so the two numbers have to change together.
        dotCount = pagerAdapter.getCount();
        dotImages = new ImageView[dotCount];
        for (int i = 0; i < 7; i++) {
            dotImages[i] = new ImageView(this);
            dotImages[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_selected_items));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, 8 on each side, not dp.
            params.setMargins(8, 0, 8, 0);

            dotContainer.addView(dotImages[i], params);
        }

        // ViewPager does not call onPageSelected for the initial page 0, so its dot is highlighted
        // here by hand.
        dotImages[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_item));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 7 pages the last index is 6. Landing there shows only Done, and any other
                // page restores Next; Skip stays hidden in both branches.
                if (position == pagerAdapter.getCount() - 1) {
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                } else {
                    doneButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);

                }


                // Every dot is reset before the selected one is lit, so only one shows as
                // selected. For example, moving from page 2 to 3 clears dot 2 and lights dot 3.
                for (int dot = 0; dot < dotCount; dot++) {
                    dotImages[dot].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_selected_items));
                }
                dotImages[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_item));
            }
        });

        nextButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        doneButton.setOnClickListener(v -> {
            // The stopAnimation broadcast goes out before any navigation starts.
            sendBroadcast(new Intent("stopAnimation"));
            proceedAfterIntro();
        });
        // Takes the same exit as Done but without the stopAnimation broadcast.
        skipButton.setOnClickListener(v -> {
            proceedAfterIntro();
        });

        // Loading starts last, so the ad has all the time the user spends paging to become ready.
        loadInterstitialAd();


    }

    /**
     * FragmentStatePagerAdapter drops pages far from the current one and rebuilds them through
     * getItem, so each call must return a new instance.
     */
    private class IntroPagerAdapter extends FragmentStatePagerAdapter {

        IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps a page index to a card type, with one card each for 0 to 6. Any index above 6
            // also falls back to a slideshow card.
            if (position == 0) {
                return new GlideSizedCardFragment();
            } else if (position == 1) {
                return new PhotoCardFragment();
            } else if (position == 2) {
                return new PreviewCardFragment();
            } else if (position == 3) {
                return new VideoCardFragment();
            } else if (position == 4) {
                return new ThemeCardFragment();
            } else if (position == 5) {
                return new GlideFadeCardFragment();
            } else if (position == 6) {
                return new SlideshowCardFragment();
            } else{
                return new SlideshowCardFragment();
            }
        }

        @Override
        public int getCount() {
            return 7;
        }
    }

    /**
     * Writes IsIntro into the default shared preferences. apply updates memory at once and saves
     * to disk in the background.
     */
    public void saveIntroShown(boolean newIntroShown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsIntro", newIntroShown);
        editor.apply();
    }
}

/*
 * Hosts three pages in a view pager: the theme list, the wallpaper settings and the settings.
 * Three tab views jump to a page, and the pager's page changes mark the matching tab, so taps and
 * swipes keep the marker in step. While the activity lives it listens on channel 4 of AdManager;
 * proListener is registered in onCreate and removed in onDestroy.
 */
package com.sellarix.wallpaper.edge.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sellarix.wallpaper.R;

import ads.AdEventListener;
import ads.AdManager;
import app.databinding.ActivityShowThemesBindingBase;
import app.themes.home.SettingsFragment;
import app.themes.home.ThemeListFragment;
import app.themes.home.WallpaperSettingsFragment;
import app.ui.BillingActivity;

/**
 * The edge lighting screen: the saved themes, the switches of the edge wallpaper and the overlay,
 * and the settings, one page each under its tab button.
 */
public class ShowThemesActivity extends BillingActivity {
    private ActivityShowThemesBindingBase binding;
    /**
     * Tab views indexed by page: the layout's third view opens page 1 and its second view opens
     * page 2.
     */
    private View[] tabs;

    /** Event 8 of channel 4: the user turned pro, so the settings page hides its remove-ads button. */
    private final AdEventListener proListener = (event, data) -> {
        if (event != 8) {
            return 3;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A settings page whose view isn't created yet is skipped.
            if (fragment instanceof SettingsFragment && fragment.getView() != null) {
                ((SettingsFragment) fragment).updateAdVisibility();
            }
        }
        return 2;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_show_themes, null, false);
        setContentView(binding.getRoot());

        // A limit of 2 keeps both neighbours of any page, so all three pages stay built while
        // swiping.
        binding.customViewPager.setOffscreenPageLimit(2);
        binding.customViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the themes, 1 the wallpaper settings and 2 the settings, matching the
                // tabs array.
                if (position == 0) {
                    return new ThemeListFragment();
                }
                return position == 1 ? new WallpaperSettingsFragment() : new SettingsFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        tabs = new View[]{binding.firstLinearLayout, binding.thirdLinearLayout, binding.secondLinearLayout};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(v -> binding.customViewPager.setCurrentItem(page));
        }
        binding.customViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The marker follows swipes as well as tab taps.
                markTab(position);
            }
        });
        // The pager opens on page 0, which no page change reports, so its tab is marked here.
        markTab(0);
        // Registered once per creation; onDestroy removes it, so the channel keeps no listener of
        // a destroyed activity.
        AdManager.getInstance().getChannel(4).register(proListener, 1000);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    /** The settings page's remove-ads button. */
    public void purchase4k() {
        // Starts the purchase flow inherited from BillingActivity.
        startPurchase();
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().getChannel(4).unregister(proListener);
        super.onDestroy();
    }
}

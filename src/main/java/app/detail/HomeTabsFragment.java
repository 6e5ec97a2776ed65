/*
 * Hosts a tabbed pager of wallpaper pages. When the view is created, setupPager builds eight child
 * fragments, gives each an argument bundle that selects what it lists, and binds the tab strip to
 * the pager. The adapter keeps those fragments in a list, and refreshFragments and updateFragments
 * walk that list to call into the pages. Both rely on onViewCreated having run, because the
 * adapter is created there and cleared again in onDestroy. Each view creation also starts an
 * interstitial ad load.
 */
package app.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dueeeke.tablayout.SlidingTabLayout;
import com.sellarix.wallpaper.R;

import app.util.InterstitialAds;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsFragment extends BaseRefreshFragment {

    /**
     * Tab labels come from this array by position, not from the titles passed to addFragment, so
     * its order must match the order of addFragment calls in setupPager. Its length also sets the
     * offscreen page limit.
     */
    private String[] tabTitles = new String[]{"Trending", "Exclusive", "Double", "Live Wallpaper", "Wallpaper", "Quotes Wallpaper", "Clock Wallpaper", "Category"};
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View rootView;
    /**
     * Created in setupPager and set to null in onDestroy. A refresh or update call made outside
     * that window throws a NullPointerException, which the catch blocks print.
     */
    TabPagerAdapter pagerAdapter;

    @Override
    public void loadData() {
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {



            }
        }, 2000);
    }

    /**
     * Calls refreshContent on every page that is a CategoryDetailFragment; the instanceof test
     * passes over pages of other types.
     */
    public void refreshFragments() {
        try {
            {
                for (int index = 0; index < pagerAdapter.fragments.size(); index++) {
                    if (pagerAdapter.fragments.get(index) instanceof CategoryDetailFragment) {
                        ((CategoryDetailFragment) pagerAdapter.fragments.get(index)).refreshContent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls updateContent on CategoryDetailFragment pages and removeNativeAds on
     * DoubleWallpaperFragment pages. Both tests are checked for every index, and pages of neither
     * type are left alone.
     */
    public void updateFragments() {
        try {
            {
                for (int index = 0; index < pagerAdapter.fragments.size(); index++) {
                    if (pagerAdapter.fragments.get(index) instanceof CategoryDetailFragment) {
                        ((CategoryDetailFragment) pagerAdapter.fragments.get(index)).updateContent();
                    }
                    if (pagerAdapter.fragments.get(index) instanceof DoubleWallpaperFragment) {
                        ((DoubleWallpaperFragment) pagerAdapter.fragments.get(index)).removeNativeAds();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(R.layout.fragment_home_tabs, viewGroup, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping these references lets the views and adapter be collected along with the
        // fragment.
        rootView = null;
        tabLayout = null;
        viewPager = null;
        pagerAdapter = null;
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setupPager must run before setViewPager, because the tab strip reads its page count and
        // titles from the adapter already set on the pager.
        viewPager = rootView.findViewById(R.id.view_pager);
        setupPager(viewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);
        // Runs on every view creation, so returning to this fragment starts another ad load.
        showInterstitialAd();
    }

    private void setupPager(ViewPager viewPager) {
        // The limit equals the title count (eight), so every page stays alive while swiping and
        // the fragments list never points at a torn-down page.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        Fragment trending = new CategoryDetailFragment();
        Bundle bundle = new Bundle();
        // Each listing bundle carries a flag that selects its feed, a screenType label and its own
        // OFFLINE key; the page classes read these keys.
        bundle.putString("category", "-1");
        bundle.putBoolean("isTrending", true);
        bundle.putString("screenType", "Trending");
        bundle.putString("OFFLINE", "TAB_1");
        trending.setArguments(bundle);
        pagerAdapter.addFragment(trending, "Trending");


        Fragment exclusive = new CategoryDetailFragment();
        Bundle exclusiveBundle = new Bundle();
        exclusiveBundle.putBoolean("isExclusive", true);
        exclusiveBundle.putString("screenType", "Exclusive");
        exclusiveBundle.putString("OFFLINE", "TAB_2");
        exclusive.setArguments(exclusiveBundle);

        pagerAdapter.addFragment(exclusive, "Exclusive");

        Fragment doubleFragment = new DoubleWallpaperFragment();
        Bundle doubleBundle = new Bundle();
        doubleBundle.putBoolean("isDouble", true);
        // The Double page gets a flag and an OFFLINE key but no screenType, unlike the
        // CategoryDetailFragment pages.
        doubleBundle.putString("OFFLINE", "TAB_2_1");
        doubleFragment.setArguments(doubleBundle);

        pagerAdapter.addFragment(doubleFragment, "Double");

        Fragment live = new CategoryDetailFragment();
        Bundle liveBundle = new Bundle();
        liveBundle.putBoolean("isVideoWall", true);
        liveBundle.putString("screenType", "Live");
        liveBundle.putString("OFFLINE", "TAB_3");
        live.setArguments(liveBundle);

        pagerAdapter.addFragment(live, "Live Wallpaper");

        Fragment homeFragment = new CategoryDetailFragment();
        Bundle bundleHome = new Bundle();
        bundleHome.putBoolean("isHome", true);
        bundleHome.putString("screenType", "Wallpaper");
        bundleHome.putString("OFFLINE", "TAB_4");
        homeFragment.setArguments(bundleHome);

        pagerAdapter.addFragment(homeFragment, "Wallpaper");

        Fragment quotesWall = new CategoryDetailFragment();
        Bundle quotesBundle = new Bundle();
        quotesBundle.putBoolean("isQuotesWall", true);
        quotesBundle.putString("screenType", "Quotes");
        quotesBundle.putString("OFFLINE", "TAB_5");
        quotesWall.setArguments(quotesBundle);

        pagerAdapter.addFragment(quotesWall, "Quotes Wallpaper");

        Fragment clockWall = new CategoryDetailFragment();
        Bundle clockBundle = new Bundle();
        clockBundle.putBoolean("isClockWall", true);
        clockBundle.putString("screenType", "Clock");
        clockBundle.putString("OFFLINE", "TAB_6");
        clockWall.setArguments(clockBundle);

        pagerAdapter.addFragment(clockWall, "Clock Wallpaper");

        // The last page takes no arguments and is titled Category through the eighth tabTitles
        // entry.
        pagerAdapter.addFragment(new HomeFragment(), "Category");

        // The adapter is set only after all pages are added, so getCount already reports eight on
        // the first layout.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * This method is responsible to show ADs
     */
    private void showInterstitialAd() {
        // The listener and the toAdResult mapper are handed to InterstitialAds.loadInterstitial,
        // which decides when each one runs.
        InterstitialAds.loadInterstitial(getActivity(), new InterstitialAds.InterstitialListener() {
            @Override
            public void onAdClosed() {


            }

            @Override
            public void onAdLoaded() {


            }

            @Override
            public void onAdLoadFailed() {


            }

        }, HomeTabsFragment::toAdResult);
    }

    private static Unit toAdResult(MaxInterstitialAd ad) {
        return null;
    }


    /**
     * An inner, non-static class, so getPageTitle can read the outer fragment's tabTitles. It
     * keeps fragments in a list indexed by page position, in the order of addFragment calls.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            // Receives the child fragment manager, so pages are owned by this fragment and
            // restored with it.
            super(fragmentManager);
        }

        /**
         * The position of each page equals its call order, which must line up with tabTitles.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            // Called only when the fragment manager holds no fragment under the tag for this
            // position. Restored pages arrive through instantiateItem instead.
            return fragments.get(index);
        }

        /**
         * A rebuilt view, or a recreated activity, gets back the pages the child fragment manager
         * still holds instead of those from getItem; the list takes them, so the refresh and
         * update loops reach the pages shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            Fragment fragment = (Fragment) super.instantiateItem(container, index);
            // Uses set rather than add, since setupPager already filled a slot for every index.
            fragments.set(index, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            // The index stays in range only while the page count does not exceed tabTitles.length;
            // eight pages and eight titles match.
            return tabTitles[index];
        }
    }

}

/*
 * Exercises CategoryListingActivity and CategoryDetailActivity through the PostScreens helpers and
 * the rule they provide. Each test clears AppDataManager's static instance so the categories are
 * loaded again instead of reused. Rows are reached by scrolling the list and idling the main
 * looper, because RecyclerView binds view holders only for positions that have been laid out. A
 * tap is read back as the next activity the hosting screen started. The tab test also shows that
 * the same rows come back offline, rebuilt from a cache.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.ids;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.CustomView.RecyclerViewPager;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Category;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.adapter.PostGridAdapter;
import data.AppDataManager;

/** The categories (HomeFragment): the Category tab and the listing of live or quotes categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    @Before
    public void forgetTheCategories() {
        // Clears the static singleton so the next screen loads categories afresh instead of from a
        // previous test's memory.
        ReflectionHelpers.setStaticField(AppDataManager.class, "instance", null);
    }

    /** The categories screen, holding the tab (no display_data) or a listing; its list once shown. */
    private static RecyclerView open(Intent intent) {
        RecyclerView list = PostScreens.open(CategoryListingActivity.class, intent).findViewById(R.id.recycler_list);
        // The adapter is set only once the categories arrive, so its presence marks the load as
        // done.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        // Reads the adapter's private categories list by reflection; the carousel and quotes rows
        // have null names, which the expected lists rely on.
        List<Category> rows = ReflectionHelpers.getField(list.getAdapter(), "categories");
        return rows.stream().map(Category::getName).collect(Collectors.toList());
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // scrollToPosition plus an idle lays the row out; without it
        // findViewHolderForAdapterPosition gives null for a row off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(RecyclerView list, View view) {
        view.performClick();
        // The list's context is the hosting activity, whose shadow records the intent the click
        // started.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheLiveCarouselTheQuotesAndTheGridFromTheBackendAndFromItsCacheOffline() {
        PackageInfo hustle = new PackageInfo();
        hustle.packageName = "com.example.hustle";
        hustle.applicationInfo = new ApplicationInfo();
        hustle.applicationInfo.packageName = hustle.packageName;
        // With this app installed its link row is expected to drop out, leaving the one link in
        // the expected list; the next test, without the install, finds the link to it at row 2.
        shadowOf(PostScreens.context().getPackageManager()).installPackage(hustle);
        Intent tab = new Intent(PostScreens.context(), CategoryListingActivity.class);
        RecyclerView list = open(tab);
        // the carousel and the quotes rows, the link of the app not installed, then the categories
        List<String> expected = Arrays.asList(null, null, "More Tabs", "Nature", "City", "Abstract", "Animals");
        assertEquals(expected, names(list));

        RecyclerViewPager carousel = row(list, 0).findViewById(R.id.pager_home);
        // The carousel need not rest at position 0, so positions are compared with wherever it
        // first rests.
        int first = carousel.getCurrentPosition();
        assertEquals("Nature", ((TextView) carousel.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.title)).getText());
        // Nothing moves by 4.9 s and one page has passed by 5.9 s, so the carousel advances about
        // five seconds after coming to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(first, carousel.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(first + 1, carousel.getCurrentPosition());
        assertEquals("Abstract", ((TextView) carousel.findViewHolderForAdapterPosition(first + 1).itemView.findViewById(R.id.title)).getText());
        // and on again five seconds after it came to rest
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(first + 2, carousel.getCurrentPosition());
        RecyclerView quotes = row(list, 1).findViewById(R.id.quotes_list);
        assertEquals(2, quotes.getAdapter().getItemCount());

        ImageView nature = row(list, 3).findViewById(R.id.thumbnail);
        waitFor(() -> nature.getDrawable() != null);
        // The link row shows its badge.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.link_badge).getVisibility());

        // With no network and the singleton cleared, reopening the tab must rebuild the same rows
        // from the cache written by the first load.
        shadowOf(PostScreens.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ReflectionHelpers.setStaticField(AppDataManager.class, "instance", null);
        assertEquals(expected, names(open(tab)));
    }

    @Test
    public void aCategoryOpensItsScreenMoreOpensTheListingsAndALinkOpensItsApp() {
        RecyclerView list = open(new Intent(PostScreens.context(), CategoryListingActivity.class));
        // Without the install both link rows are present, so Nature sits at row 4 here instead of
        // row 3.
        Intent category = tap(list, row(list, 4).findViewById(R.id.container));
        assertEquals(CategoryDetailActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Nature", category.getStringExtra("category"));
        assertTrue(category.getBooleanExtra("isFromCategory", false));
        assertFalse(category.getBooleanExtra("isVideoWall", true));

        RecyclerViewPager carousel = row(list, 0).findViewById(R.id.pager_home);
        // The carousel page on screen opens a category screen for videos.
        Intent live = tap(list, carousel.findViewHolderForAdapterPosition(carousel.getCurrentPosition()).itemView);
        assertTrue(live.getBooleanExtra("isVideoWall", false));
        RecyclerView quotes = row(list, 1).findViewById(R.id.quotes_list);
        // The second quotes card opens the Love category as a quotes wall.
        Intent quote = tap(list, quotes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rel));
        assertEquals("Love", quote.getStringExtra("category"));
        assertTrue(quote.getBooleanExtra("isQuotesWall", false));

        Intent moreLive = tap(list, row(list, 0).findViewById(R.id.btn_show_more));
        assertEquals(CategoryListingActivity.class.getName(), moreLive.getComponent().getClassName());
        // The live section's More opens the listing with display_data "1" and the quotes section's
        // More with "2", the values the listing test below opens directly.
        assertEquals("1", moreLive.getStringExtra("display_data"));
        assertEquals("2", tap(list, row(list, 1).findViewById(R.id.btn_show_more)).getStringExtra("display_data"));

        Intent link = tap(list, row(list, 2).findViewById(R.id.container));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.hustle&hl=en", link.getDataString());
    }

    @Test
    public void theLiveListingShowsTheLiveCategoriesWhoseScreensShowTheirVideos() {
        Intent listing = new Intent(PostScreens.context(), CategoryListingActivity.class)
                .putExtra("title", "Live Wallpaper").putExtra("display_data", "1");
        RecyclerView list = open(listing);
        assertEquals("Live Wallpaper", ((CategoryListingActivity) list.getContext()).getSupportActionBar().getTitle());
        assertEquals(List.of("Nature", "Abstract"), names(list));

        Intent nature = tap(list, row(list, 0).findViewById(R.id.container));
        CategoryDetailActivity screen = PostScreens.open(CategoryDetailActivity.class, nature);
        assertEquals("Nature", screen.getSupportActionBar().getTitle());
        PostGridAdapter posts = (PostGridAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        // The Nature screen opened from it is expected to load a single post, id 21, into its
        // grid.
        waitFor(() -> ids(posts.posts).equals(List.of("21")));
    }

    @Test
    public void aRotationKeepsOneListingAndOneCategoryGrid() {
        CategoryListingActivity listing = PostScreens.open(CategoryListingActivity.class, new Intent(PostScreens.context(), CategoryListingActivity.class));
        // After recreation framed must report exactly one, so rebuilding the screen does not leave
        // a second copy of its content.
        assertEquals(1, PostScreens.framed(PostScreens.recreate(listing)));
        CategoryDetailActivity nature = PostScreens.open(CategoryDetailActivity.class,
                new Intent(PostScreens.context(), CategoryDetailActivity.class).putExtra("category", "Nature"));
        assertEquals(1, PostScreens.framed(PostScreens.recreate(nature)));
    }
}

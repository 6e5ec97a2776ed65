/*
 * Pages search results into one shared post list. search resets it and asks for page 1, and
 * scrolling to the end asks for the next page. Each reply removes the loading row, appends its
 * posts, and adds a new loading row while pages remain. A post whose id is "-99" marks that row
 * throughout, and the grid spans it across all three columns. The loading and lastPage flags keep
 * scrolling from asking twice or asking past the end.
 */
package com.sellarix.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.SearchInfoModel;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import app.adapter.PostGridAdapter;
import app.prefs.AppPreferences;
import app.ui.BillingActivity;
import network.ApiCallbacks;
import network.ApiError;

/**
 * Search: the text of the query field goes to the server with the user id, page by page as the
 * list scrolls to its end; the matching posts show in the post grid, a tap opens the post in
 * IntermediateDetailActivityNew, and no match shows the empty message.
 */
public class SearchActivity extends BillingActivity implements ApiCallbacks.ApiListener {
    private EditText searchText;
    private ProgressBar progress;
    private TextView emptyText;
    private GridLayoutManager layoutManager;
    private PostGridAdapter adapter;
    private final List<Post> posts = new ArrayList<>();
    private String query = "";
    private int currentPage = 1;          // the page asked for last (starts from 1)
    private boolean loading;              // a page is on its way
    private boolean lastPage;             // the server has no more pages

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        applySystemUiTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchText = findViewById(R.id.search_text);
        progress = findViewById(R.id.progress);
        emptyText = findViewById(R.id.empty_text);
        searchText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(view.getText().toString().trim());
                return true;
            }
            return false;
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(this, 3);
        // The loading row takes the whole width; each post one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup indexes posts directly, so it relies on the adapter showing exactly
                // this list.
                return "-99".equals(posts.get(position).getPostId()) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostGridAdapter(this, posts, (post, reviewMode) -> openPost(post), false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last item is on screen.
                if (layoutManager.findLastVisibleItemPosition() == posts.size() - 1 && !loading && !lastPage) {
                    currentPage++;
                    loadPage();
                }
            }
        });
        loadBannerAd(findViewById(R.id.adView));
    }

    /** A new search starts from the first page. */
    private void search(String text) {
        // An empty or blank query is ignored and the current results stay.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        query = text;
        currentPage = 1;
        lastPage = false;
        // Clearing and notifying at once shows an empty grid while the first page loads.
        posts.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        loadPage();
    }

    private void loadPage() {
        loading = true;
        // The page number is sent as a string; query holds the last searched text, so later pages
        // continue the same search.
        new ApiClient(this).searchPosts("" + currentPage, AppPreferences.getInstance(this).getUserId(), query, this);
    }

    private void openPost(Post post) {
        Intent intent = new Intent(this, IntermediateDetailActivityNew.class);
        intent.putExtra("post", post);
        intent.putExtra("category", "" + post.getCategory());
        startActivity(intent);
    }

    /**
     * Nothing shows here because search sets the progress bar itself before the first page.
     */
    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(IModel response, int requestCode) {
        loading = false;
        progress.setVisibility(View.GONE);
        // The cast assumes every reply reaching this screen comes from searchPosts.
        SearchInfoModel model = (SearchInfoModel) response;
        // The old loading row is removed first, so the new posts follow the real ones and not the
        // placeholder.
        if (!posts.isEmpty() && "-99".equals(posts.get(posts.size() - 1).getPostId())) {
            posts.remove(posts.size() - 1);
        }
        if (model.getPost() != null) {
            posts.addAll(model.getPost());
        }
        // With a page count of 3, page 3 is the last and no loading row follows; a missing count
        // also ends the paging.
        lastPage = model.getPageCount() == null || currentPage >= model.getPageCount();
        if (!lastPage) {
            Post loadingRow = new Post();
            loadingRow.setPostId("-99");
            posts.add(loadingRow);
        }
        emptyText.setText(R.string.search_no_match);
        // The message shows only when no posts have come at all, not for an empty later page.
        emptyText.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError error) {
        loading = false;
        progress.setVisibility(View.GONE);
        // When results are already shown, an error keeps them and shows no message.
        if (posts.isEmpty()) {
            emptyText.setText(error.getErrorMessage());
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

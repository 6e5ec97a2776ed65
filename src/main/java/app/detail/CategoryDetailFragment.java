/*
 * Runs a paged grid. loadPosts asks for currentPage, and onSuccess or onError then clears the
 * loading flag. onSuccess either replaces the list with page 1 or appends a later page after
 * removing the trailing "-99" loading row. The scroll listener calls loadNextPage, which moves to
 * the next page only when no request is in flight and no short page has arrived yet. The list is
 * shared with the adapter, so each change is followed by notifyDataSetChanged.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.activity.IntermediateDetailActivityNew;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.PostInfoModel;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import app.adapter.PostGridAdapter;
import app.api.PostInfoRequest;
import app.prefs.AppPreferences;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import network.ApiCallbacks;
import network.ApiError;

/**
 * A grid of posts: of the type that the arguments give (video, quotes, clock or photo; all types
 * when none), of one category or all ("-1" or none). Pages come from the server as the list
 * scrolls to its end; the first page is kept under the OFFLINE key and shown when offline. A tap
 * opens the post among its similar ones in IntermediateDetailActivityNew.
 */
public class CategoryDetailFragment extends BaseRefreshFragment implements ApiCallbacks.ApiListener {
    private View rootView;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout, errorLayout;
    private TextView errorText;
    private GridLayoutManager layoutManager;
    private PostGridAdapter adapter;
    /**
     * The same object the adapter holds. It is changed in place and never replaced.
     */
    private final List<Post> posts = new ArrayList<>();
    private String category;
    /**
     * Read once from the arguments. wallType uses the wall flags, and openPost forwards all of
     * them except home.
     */
    private boolean trending, exclusive, videoWall, home, quotesWall, clockWall, fromCategory;
    private String screenType;
    /**
     * When empty, no offline copy is saved or read.
     */
    private String offlineKey = "";
    private int currentPage = 1;          // the page asked for last (starts from 1)
    private boolean loading;              // a page is on its way
    private boolean lastPage;             // the server has no more pages
    private int paginationCount;          // posts in a full page, from the app settings

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This listener fires many times during one fling. loadNextPage's loading check drops
            // the repeats. Example: 30 items with 12 children shown from position 18 gives 12 + 18
            // = 30, which reaches the count.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // The next page is asked for once the last item is on screen, never offline.
            if (firstVisible >= 0 && layoutManager.getChildCount() + firstVisible >= layoutManager.getItemCount()
                    && AppUtils.isNetworkAvailable(activity)) {
                loadNextPage();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments become an empty Bundle, so every flag reads false and category reads
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        category = args.getString("category");
        trending = args.getBoolean("isTrending");
        exclusive = args.getBoolean("isExclusive");
        videoWall = args.getBoolean("isVideoWall");
        home = args.getBoolean("isHome");
        quotesWall = args.getBoolean("isQuotesWall");
        clockWall = args.getBoolean("isClockWall");
        fromCategory = args.getBoolean("isFromCategory");
        screenType = args.getString("screenType");
        offlineKey = args.getString("OFFLINE", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        errorText = rootView.findViewById(R.id.errorText);
        // Read once per view. A page with fewer posts than this ends the paging.
        paginationCount = WallpaperApplication.getAppSettings().getPost_count();
        layoutManager = new GridLayoutManager(activity, 3);
        // The loading row takes the whole width; each post one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: nine posts and a loading row fill three rows of three, and position 9
                // takes a row of its own.
                return "-99".equals(posts.get(position).getPostId()) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The tap's reviewMode is dropped, and a tap only opens the post. false for fromHomeList
        // lets a quotes post turn on the adapter's quote folders.
        adapter = new PostGridAdapter(activity, posts, (post, reviewMode) -> openPost(post), false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        loadPosts();
    }

    private void openPost(Post post) {
        Intent intent = new Intent(activity, IntermediateDetailActivityNew.class);
        intent.putExtra("post", post);
        intent.putExtra("isTrending", trending);
        intent.putExtra("isQuotesWall", quotesWall);
        intent.putExtra("isVideoWall", videoWall);
        intent.putExtra("isClockWall", clockWall);
        intent.putExtra("isExclusive", exclusive);
        intent.putExtra("isFromCategory", fromCategory);
        // Sent as a string even when the category is missing: "" + null gives "null".
        intent.putExtra("category", "" + post.getCategory());
        startActivity(intent);
    }

    /** The type the server is asked for: 2 video, 3 quotes, 4 clock, 1 photo, or all. */
    private String wallType() {
        if (videoWall) {
            return "2";
        } else if (quotesWall) {
            return "3";
        } else if (clockWall) {
            return "4";
        }
        // The flags are tested in this order, so videoWall wins when several are set.
        return home ? "1" : "";
    }

    /** The ids of the posts shown, as '7','9', so the next page leaves them out; "" on page 1. */
    private String usedIds() {
        List<String> ids = new ArrayList<>();
        // On page 1 an empty list is walked, which yields the empty string. From page 2 on every
        // shown post except the loading row is listed, so the request grows with the list.
        for (Post post : currentPage == 1 ? new ArrayList<Post>() : posts) {
            if (!"-99".equals(post.getPostId())) {
                ids.add("'" + post.getPostId() + "'");
            }
        }
        return TextUtils.join(",", ids);
    }

    private void loadPosts() {
        // Set before the network check so that no second request starts meanwhile. Each path below
        // either gets a callback, which clears the flag, or clears it directly.
        loading = true;
        Logger.logDebug("CategoryDetail", screenType + " page " + currentPage);
        if (AppUtils.isNetworkAvailable(activity)) {
            // Only page 1 covers the screen with the loading layout. Later pages show the "-99"
            // row at the end of the grid.
            if (currentPage == 1) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new ApiClient(activity).fetchSimilarPosts(AppUtils.getBaseUrl() + AppConfig.similarUrl, "" + currentPage,
                    AppUtils.getDeviceId(activity), wallType(), category, usedIds(), "", this);
        } else {
            Toast.makeText(activity, R.string.str_connection_message, Toast.LENGTH_SHORT).show();
            // The stored copy goes to onSuccess as if the server had sent it for currentPage.
            // onSuccess does not read the request code.
            String cached = TextUtils.isEmpty(offlineKey) ? "" : AppPreferences.getInstance(activity).getString(offlineKey);
            if (!cached.isEmpty()) {
                onSuccess(PostInfoRequest.parsePostInfo(cached), 106);
            } else {
                // With no stored copy no callback will come, so the flag is cleared here.
                loading = false;
                stopRefreshing();
            }
        }
    }

    public void loadNextPage() {
        // Together these guards allow one request at a time and none after the last page.
        if (loading || lastPage) {
            return;
        }
        // The page number moves forward before the request, and onError leaves it as it is.
        currentPage++;
        loadPosts();
    }

    /** Loads the list again from its first page. */
    public void refreshContent() {
        // lastPage is reset so paging can start again. The old posts stay on screen until page 1
        // arrives in onSuccess.
        currentPage = 1;
        lastPage = false;
        loadPosts();
    }

    /** Draws the list again, so that the pro badges follow the user's state. */
    public void updateContent() {
        // adapter is null until onViewCreated runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadData() {
        refreshContent();
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(IModel response, int requestCode) {
        // Both are cleared before the view check, so a response that arrives after onDestroyView
        // still leaves the fragment able to load again.
        loading = false;
        stopRefreshing();
        if (rootView == null) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        PostInfoModel model = (PostInfoModel) response;
        // A status other than "1", or a missing list, leaves the current posts on screen.
        if (!"1".equals(model.getStatus()) || model.getPost() == null) {
            showError(model.getMsg());
            return;
        }
        // Only a first page from the server is kept for offline use.
        if (currentPage == 1 && !TextUtils.isEmpty(model.getResponse()) && !TextUtils.isEmpty(offlineKey)) {
            AppPreferences.getInstance(activity).setStringValue(offlineKey, model.getResponse());
        }
        // Example: page 2 arrives while the list ends in the loading row. The row is removed, the
        // new posts are appended, and a fresh row is added if the page was full.
        if (currentPage == 1) {
            posts.clear();
        } else if (!posts.isEmpty() && "-99".equals(posts.get(posts.size() - 1).getPostId())) {
            posts.remove(posts.size() - 1);
        }
        posts.addAll(model.getPost());
        // A page shorter than a full one, or empty, is the last.
        lastPage = model.getPost().isEmpty() || model.getPost().size() < paginationCount;
        if (!lastPage) {
            Post loadingRow = new Post();
            loadingRow.setPostId("-99");
            posts.add(loadingRow);
        }
        errorLayout.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        // The text goes back to no_posts on every success, even while the layout is hidden.
        errorText.setText(R.string.no_posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError error) {
        loading = false;
        stopRefreshing();
        if (rootView != null) {
            loadingLayout.setVisibility(View.GONE);
            showError(error.getErrorMessage());
        }
    }

    /**
     * When a later page fails, the posts already loaded stay visible. The message shows only over
     * an empty list.
     */
    private void showError(String message) {
        if (posts.isEmpty()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks that arrive after this see rootView as null and skip all view work.
        rootView = null;
    }
}

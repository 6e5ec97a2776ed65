/*
 * Shows the user's favourite wallpapers in a three-column grid that joins posts stored in the
 * local database with liked posts fetched page by page from the server. A refresh resets paging
 * and reads the stored posts on a background task, reversing their order. It then sends the page-1
 * request, whose callbacks merge the results into the shared posts list that the adapter displays.
 * updateList either builds the grid or notifies it of inserted rows. Scrolling to the end asks for
 * the next page while loading and lastPage allow it, and a footer row with id "-99" marks that
 * more may follow.
 */
package app.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.activity.IntermediateDetailActivityNew;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.UserProfileModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.OnPostClickListener;
import app.adapter.PostGridAdapter;
import app.api.UserProfileRequest;
import data.AppDataManager;
import app.db.dao.DatabaseHelper;
import network.ApiError;
import network.ResponseListener;
import app.prefs.AppPreferences;
import app.util.AppUtils;
import app.util.Logger;

/**
 * Registered as the listener of each UserProfileRequest it sends, so onRequestStart, onSuccess and
 * onError receive the results for the favourites pages.
 */
public class FavouriteFragment extends BaseRefreshFragment implements ResponseListener {

    ImageView scrollTopButton;
    /**
     * Set by refresh and cleared by the next onRequestStart, so it marks only the first request
     * after a refresh.
     */
    boolean reloading;
    RelativeLayout progressLayout;
    LinearSmoothScroller smoothScroller;
    /**
     * Page size from the app settings; a page holding exactly this many liked posts is taken to
     * mean another page may follow.
     */
    int postCount;
    RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Set once a touch drag starts and not cleared by this code; onScrolled uses it only to decide
     * whether to hide the top button when the list is back at the top.
     */
    boolean userScrolling;
    GridLayoutManager layoutManager;
    private PostGridAdapter adapter;
    private List<Post> posts = new ArrayList<>();
    /**
     * Posts read from the local database, in reversed order; they lead the list on every page-1
     * load.
     */
    private List<Post> cachedPosts = new ArrayList<>();
    private int previousItemCount = 0;
    /**
     * Rows added by the latest page, counting the footer: onSuccess sets it to the page size,
     * updateList adds one for a footer and removeFooter takes one off; it is the count passed to
     * notifyItemRangeInserted.
     */
    private int likedItemCount;
    TextView emptyText;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a touch drag sets this flag.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrolling = true;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This listener is attached in updateList only after layoutManager is created there,
            // so layoutManager is set whenever this runs.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Only logged; the paging test below uses the first partly visible position instead.
            int pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.e("Scrolling pastVisi", "" + pastVisiblesItems);
            if (dy > 0) {
                scrollTopButton.setVisibility(View.GONE);
                Log.e("Scrolling down: ", "" + dy);

            } else if (dy < 0) {
                scrollTopButton.setVisibility(View.VISIBLE);
                Log.e("Scrolling up: ", "" + dy);
            }
            // canScrollVertically(-1) is false when the first row is at the top, so the button
            // hides there even though the upward scroll just showed it.
            if (userScrolling && dy <= 0 && !recyclerView.canScrollVertically(-1)) {
                scrollTopButton.setVisibility(View.GONE);
            }

            // Loads when the visible rows reach the end: 9 children shown from position 52 in a
            // 61-row list give 61 >= 61. When nothing is laid out the first position is -1
            // (NO_POSITION), which the second test excludes.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && AppUtils.isNetworkAvailable(getActivity())) {
                loadNextPage();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because onViewCreated looks up every child view through this root.
        rootView = inflater.inflate(R.layout.fragment_fav, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later callbacks check posts for null, so clearing it here makes them skip list work
        // after the fragment is gone.
        if (posts != null) {
            posts.clear();
            posts = null;
        }
        rootView = null;
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the first request so onSuccess can compare each page's size with it.
        postCount = WallpaperApplication.getAppSettings().getPost_count();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.relMessage);
        emptyText = rootView.findViewById(R.id.txtCatName);
        scrollTopButton = rootView.findViewById(R.id.imgScrollTop);
        progressLayout = rootView.findViewById(R.id.progressBottom);

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smoothScroller and layoutManager are created with the adapter in updateList; the
                // same scroller is pointed at row 0 on each click.
                if (recyclerView != null) {
                    smoothScroller.setTargetPosition(0);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });

        // The progress view stays until hideProgress runs from a response, an error or an empty
        // list.
        showProgress();
        refresh(false);
    }

    public void refresh(boolean forcedRefresh) {
        reloading = true;
        // resetPaging sets loading, so scroll-triggered page loads are held back until the page-1
        // response has been drawn.
        resetPaging();
        if (forcedRefresh && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(false);
        }
        // The chain continues asynchronously: the database read finishes and then calls loadPosts
        // for page 1.
        loadCachedPosts();
    }

    public void hideProgress() {
        if (rootView != null && progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    // A post with id "-99" is the loading footer row at the end of the list
    private void removeFooter() {
        if (posts != null && posts.size() > 0) {
            // Only the last row is checked, since updateList only ever appends the footer at the
            // end.
            if (!TextUtils.isEmpty(posts.get(posts.size() - 1).getPostId()) && posts.get(posts.size() - 1).getPostId().equalsIgnoreCase("-99")) {
                Log.e("notifyRemoveItem ", "Fragment1 " + posts.size());
                adapter.removeItemAt(posts.size() - 1);
                Log.e("notifyRemoveItem ", "Fragment2 " + posts.size());
                likedItemCount--;
            }
        }
    }

    private int currentPage = 1;
    private boolean loading = false;
    private boolean lastPage = false;
    private boolean footerEnabled = true;

    public void loadNextPage() {
        Logger.logDebug("FAv", "onLoadMoreRequested isLoading: " + loading +
                " isLastPage " + lastPage + " currentPage " + currentPage);
        // Incrementing before the request makes currentPage name the page in flight; onError steps
        // it back if that request fails.
        if (!loading && !lastPage) {
            loading = true;
            currentPage += 1;
            loadPosts();
        }
    }

    private void loadPosts() {
        loading = true;
        AppPreferences appPrefs = AppPreferences.getInstance(getActivity());
        // The page number is sent as a string, and request code 106 tags this request.
        UserProfileRequest request = new UserProfileRequest(getActivity(), appPrefs.getUserId(), "" + currentPage, appPrefs.getUserId(), this);
        request.setRequestCode(106);
        request.sendRequest();
    }

    private void updateList() {
        if (posts != null && posts.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            Logger.logDebug("results.size()", "" + posts.size());
            Logger.logDebug("difference", "" + posts.size());
            // The footer joins the shared list before the adapter is created or notified, so it is
            // counted in the row total and in likedItemCount.
            if (footerEnabled) {
                Post footer = new Post();
                footer.setPostId("-99");
                posts.add(footer);
                likedItemCount++;
            }
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                // previousItemCount is where the next page's rows go: the footer's place, which
                // they take once it is removed; for example, 20 cached, 20 liked and a footer
                // give 41 rows, so 40 is stored.
                previousItemCount = posts.size() - 1;
                adapter = new PostGridAdapter(getActivity(), posts, new OnPostClickListener() {
                    @Override
                    public void onPostClick(Post selectedPost, Boolean reviewMode) {
                        // A post with id "-111" opens the external link from the app settings
                        if (!TextUtils.isEmpty(selectedPost.getPostId()) && selectedPost.getPostId().equalsIgnoreCase("-111")) {
                            try {
                                // If reading the link or starting the view fails, the exception is
                                // printed and the click falls through to opening the detail screen
                                // below.
                                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataManager.getInstance(activity).getData().getApp_settings().get(0).getP_link()));
                                activity.startActivity(callIntent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(activity, IntermediateDetailActivityNew.class);
                        intent.putExtra("post", selectedPost);
                        intent.putExtra("isTrending", reviewMode);
                        intent.putExtra("isQuotesWall", false);
                        intent.putExtra("isVideoWall", false);
                        intent.putExtra("isClockWall", false);
                        intent.putExtra("isFromCategory", false);
                        intent.putExtra("category", "" + selectedPost.getCategory());
                        // The result comes back to onActivityResult, which only passes it to
                        // super.
                        startActivityForResult(intent, 100);
                    }
                }, true);
                recyclerView.setHasFixedSize(true);
                // Three columns; the span lookup below gives full-width rows to the footer and to
                // native ads.
                layoutManager = new GridLayoutManager(getActivity(), 3);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                if (layoutManager != null) {
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                if (posts != null && posts.size() > 0 && !TextUtils.isEmpty(posts.get(position).getPostId()) && posts.get(position).getPostId().equalsIgnoreCase("-99")) {
                                    return 3;
                                } else if (posts != null && posts.size() > 0 && posts.get(position).getNativeAd()) {
                                    return 3;
                                } else {
                                    return 1;
                                }
                            } catch (Exception e) {
                                // A position beyond the list makes posts.get throw, and this
                                // fallback then gives that position a single column.
                                return 1;
                            }
                        }
                    });
                }
                // Clearing loading here lets the scroll listener, attached just below, ask for
                // page 2.
                loading = false;
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(null);
                recyclerView.addOnScrollListener(scrollListener);
                smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // calculateSpeedPerPixel returns milliseconds per pixel, so this means 5
                        // ms per inch of travel: at 480 dpi about 0.0104 ms per pixel, keeping
                        // long jumps back to the top short.
                        return 5f / displayMetrics.densityDpi;
                    }
                };
                recyclerView.setAdapter(adapter);
            } else {
                // A page-1 load rebuilt the whole list, so every row is redrawn; later pages only
                // appended rows at the end.
                if (currentPage == 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: with 40 rows before the old footer, a new page of 20 plus its
                    // footer gives likedItemCount 21, so rows 40 to 60 are announced and
                    // previousItemCount then becomes 60.
                    adapter.notifyItemRangeInserted(previousItemCount, likedItemCount);
                }
                previousItemCount = posts.size() - 1;
                loading = false;
            }
        } else {
            // Reached when neither the cache nor the server supplied posts, or after onDestroy has
            // set posts to null.
            showMessage("No data available for favourite.");
            removeFooter();
            hideProgress();
        }
    }

    private void loadCachedPosts() {
        class RetrieveLiked extends AsyncTask<Void, Void, List<Post>> {

            @Override
            protected List<Post> doInBackground(Void... voids) {
                // The database read runs on the AsyncTask's background thread; onPostExecute then
                // runs on the main thread.
                return DatabaseHelper.getInstance(activity).getDatabase().postDao().getAll();
            }

            @Override
            protected void onPostExecute(List<Post> postList) {
                super.onPostExecute(postList);
                if (postList == null)
                    postList = new ArrayList<>();
                cachedPosts = postList;
                // Reversing puts the rows the DAO returns last at the top of the grid.
                if (cachedPosts.size() > 0)
                    Collections.reverse(cachedPosts);
                // The request is sent only after the cache is in place, so page 1 can put
                // cachedPosts ahead of the server's liked posts.
                loadPosts();
            }
        }
         new RetrieveLiked().execute();
    }

    private void showMessage(String message) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(message);
    }

    public void resetPaging() {
        currentPage = 1;
        // loading starts true so no scroll can request a page before the page-1 response is
        // handled.
        loading = true;
        lastPage = false;
        footerEnabled = true;
        previousItemCount = 0;
    }

    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestStart() {
        if (!reloading && currentPage == 0) {
            showProgress();
        }
        // Clearing reloading means only the first request after a refresh is kept from showing
        // progress.
        reloading = false;
    }

    @Override
    public void onSuccess(IModel response, int requestID) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);

        // The response may arrive after the screen has closed; in that case nothing is drawn.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        UserProfileModel profile = (UserProfileModel) response;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logDebug("onSuccess User", "" + profile.getStatus());
                    if (profile.getStatus().equalsIgnoreCase("1")) {
                        removeFooter();
                        AppDataManager dataManager = AppDataManager.getInstance(getActivity());
                        if (dataManager.getData() != null) {
                            if (currentPage == 1) {
                                // Only page 1 replaces the stored like list in the app data, with
                                // that page's posts.
                                dataManager.getData().setLike(profile.getLiked_post());
                            }
                            if (posts != null && currentPage == 1) {
                                posts.clear();
                                // Page 1 starts over from the cached posts, so database posts come
                                // first and server posts after them: 20 cached plus 20 liked give
                                // 40 rows before the footer.
                                posts.addAll(cachedPosts);

                            }
                            if (profile.getLiked_post() != null) {
                                likedItemCount = profile.getLiked_post().size();
                                posts.addAll(profile.getLiked_post());
                                // A full page means more pages may follow
                                if (postCount == profile.getLiked_post().size()) {
                                    lastPage = false;
                                    footerEnabled = true;
                                } else {
                                    lastPage = true;
                                    footerEnabled = false;
                                }
                            }
                            hideProgress();
                            stopRefreshing();
                            // An empty later page adds no rows, so the grid is only redrawn; since
                            // 0 differs from postCount (unless postCount is 0), lastPage was just
                            // set and no further pages are asked for.
                            if (currentPage > 1 && (profile.getLiked_post() == null || profile.getLiked_post().size() == 0)) {
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            } else {
                                updateList();
                            }
                        }
                    } else {
                        // If the server reports a non-success status for page 1, only the cached
                        // posts are shown, and only if there are any. A later page's list holds
                        // them already.
                        if (currentPage == 1 && cachedPosts.size() > 0) {
                            posts.clear();
                            posts.addAll(cachedPosts);
                            updateList();
                        }

                        // On page 1 this takes off the footer that updateList just added
                        // (footerEnabled is still true from resetPaging), so the cached rows end
                        // the list; on a later page it drops the previous page's footer.
                        removeFooter();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(ApiError error) {
        hideProgress();
        removeFooter();
        // On failure the list is redrawn with whatever it already holds: no rows arrived, so only
        // the footer that updateList adds again is new. The failed page is asked for again by a
        // later scroll, which clearing loading lets send another request.
        likedItemCount = 0;
        updateList();
        // For example, a failed page 3 sets currentPage back to 2, so the next loadNextPage
        // increment asks for page 3 again.
        currentPage--;
        loading = false;
    }

    @Override
    public void loadData() {
        // The handler uses the calling thread's looper; after 2000 ms refresh(true) restarts
        // paging with the pull-to-refresh spinner shown.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        }, 2000);
    }


}

/*
 * Shows a grid of categories built from a user-info response. The response comes from the copy
 * held by AppDataManager, a new ApiClient request, or, when offline, the response text saved in
 * AppPreferences under "106". Every route ends in onSuccess or showCategories, which fill the
 * categories list that HomeContentAdapter holds by reference. The display_data argument picks the
 * list: "1" shows trending categories, "2" shows quotes categories, and an empty value shows the
 * main list with app links reordered and two header rows added. Pull-to-refresh goes through
 * loadData, which waits two seconds and calls reload.
 */
package app.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.activity.CategoryDetailActivity;
import com.sellarix.wallpaper.activity.MainBottomNavigationActivity;
import com.sellarix.wallpaper.model.Category;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.UserInfoModel;

import app.util.CategoryCallback;
import app.util.AppUtils;
import app.util.Logger;

import data.AppDataManager;
import api.ApiClient;

import network.ApiCallbacks.ApiListener;
import network.ApiError;

import app.prefs.AppPreferences;

import app.api.UserInfoRequest;

import app.adapter.HomeContentAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseRefreshFragment implements CategoryCallback, ApiListener {
    RelativeLayout emptyLayout;
    /**
     * Default only; onCreateView replaces it with getSpanCount, which gives 2, 3 or 4.
     */
    int spanCount = 3;
    /**
     * Set by loadData and reload(true); loadCategories resets it after calling clearPending.
     */
    boolean pendingRefresh;
    /**
     * While true, the next onRequestStart shows emptyLayout and clears the flag; reload always
     * leaves it false.
     */
    boolean needsLoad = true;
    /**
     * Read from the "display_data" argument in onCreate; it stays empty when there are no
     * arguments.
     */
    private String displayType = "";
    private View rootView;
    private RecyclerView recyclerView;
    private List<Category> categories = new ArrayList<>();
    private HomeContentAdapter adapter;

    /**
     * Online, this requests user info, and the result arrives in onSuccess or onError. Offline,
     * it does nothing.
     */
    private void loadCategories(boolean b) {
        Logger.logDebug("ParentHomeFragment", "CallToGetList");

        if (pendingRefresh) {
            clearPending();
            pendingRefresh = false;
        }
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new ApiClient(getActivity()).fetchUserInfo(this);
        }
    }

    private void showCategories(List<Category> carouselCategories, List<Category> quotesCategories) {

        // stopRefreshing is null-safe, so this also works when called from onCreateView before
        // onViewCreated has found the refresh view.
        hideEmpty();
        stopRefreshing();


        // Other non-empty displayType values keep the list filled by onSuccess.
        if (!TextUtils.isEmpty(displayType) && displayType.equalsIgnoreCase("1")) {
            categories.clear();
            categories.addAll(carouselCategories);

        } else if (!TextUtils.isEmpty(displayType) && displayType.equalsIgnoreCase("2")) {
            categories.clear();
            categories.addAll(quotesCategories);

        }


        // Holds for "1" and "2" too, where the list has just been replaced by the trending or
        // quotes list.
        if (categories != null && categories.size() > 0) {

            Logger.logDebug("results.size()", "" + categories.size());
            if (TextUtils.isEmpty(displayType)) {
                try {
                    // Entries with a link point to an app: drop installed ones, move the others to the top.
                    for (int i = 0; i < categories.size(); i++) {

                        String link = categories.get(i).getLink();

                        if (!TextUtils.isEmpty(link)) {
                            // Takes the text between "id=" and the next "&", or the end. For
                            // example, "...?id=com.example.app&hl=en" gives "com.example.app".
                            int idStart = link.indexOf("id=") + 3;
                            int idEnd = link.indexOf("&", idStart);
                            String packageName = link.substring(idStart, idEnd < 0 ? link.length() : idEnd);
                            Logger.logDebug("CategoryHome", "" + packageName);


                            boolean appInstalled = AppUtils.isPackageInstalled(getActivity(), packageName);


                            if (!appInstalled) {

                                Category item = categories.get(i);
                                // Example: with [A, B] where B links to an app that is not
                                // installed and i=1, B is taken out and put at 0, giving [B, A].
                                // Index 1 now holds A, which was already checked, so the loop goes
                                // on to index 2.
                                categories.remove(i);
                                categories.add(0,item);
                            } else {
                                // An installed app's entry is dropped, and i is stepped back so
                                // that the entry sliding into position i is still checked.
                                categories.remove(i);
                                i--;
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hides any message left there by an earlier showMessage call.
                rootView.findViewById(R.id.layout_result_missing).setVisibility(View.GONE);
                // Two marker entries with ids "-1" and "-2" go to positions 0 and 1, after the
                // reordering, so they always lead. For example, [B, A] becomes [-1, -2, B, A]. The
                // span lookup gives both a full row.
                Category item = new Category();
                item.setCat_id("-1");
                categories.add(0, item);

                Category item2 = new Category();
                item2.setCat_id("-2");
                categories.add(1, item2);
            }
            // The adapter keeps the categories list itself. Later responses refill that list in
            // place and only notify; a rebuilt view (a new list, without adapter) gets a new one.
            if (adapter == null || recyclerView.getAdapter() != adapter) {

                // The flags below are set only on creation, from the displayType of this fragment.
                // "1" gets carousel and premium, and "2" gets carousel and ads.
                adapter = new HomeContentAdapter(getActivity(), categories, spanCount, displayType);

                if (!TextUtils.isEmpty(displayType) && (displayType.equalsIgnoreCase("1") || displayType.equalsIgnoreCase("2"))) {
                    adapter.setShowCarousel(true);
                }

                if (!TextUtils.isEmpty(displayType) && displayType.equalsIgnoreCase("2")) {
                    adapter.setAllowAds(true);
                }

                if (!TextUtils.isEmpty(displayType) && displayType.equalsIgnoreCase("1")) {
                    adapter.setPremium(true);
                }
                adapter.setCarouselCategories(carouselCategories);
                adapter.setQuotesCategories(quotesCategories);
                adapter.setCategoryListener(this);


                final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                mLayoutManager.setOrientation(RecyclerView.VERTICAL);

                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {

                            // Header entries and app links take the full row.
                            if (categories != null && categories.size() > 0 && !TextUtils.isEmpty(categories.get(position).getCat_id())
                                    && (categories.get(position).getCat_id().equalsIgnoreCase("-1") ||
                                    categories.get(position).getCat_id().equalsIgnoreCase("-2"))) {
                                return spanCount;
                            } else if (categories != null && categories.size() > 0 && !TextUtils.isEmpty(categories.get(position).getLink())) {
                                return spanCount;
                            }


                            return 1;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
                mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(null);
                recyclerView.setAdapter(adapter);

            } else
                adapter.notifyDataSetChanged();

        } else {
            // Reached when the chosen list is empty; the message goes to the layout_result_missing
            // area.
            showMessage("No data available. pls try later.");
        }
    }

    /**
     * Uses the shorter screen side in dp, so the column count does not change on rotation.
     * Example: 1080×1920 px at density 3.0 gives 360 dp and 2 columns; 1600×2560 px at density 2.0
     * gives 800 dp and 4 columns.
     */
    public static int getSpanCount(Context context) {
        float width = getScreenWidthDp(context);
        int columns;
        if (width >= 720) {
            columns = 4;
        } else if (width >= 600) {
            columns = 3;
        } else {
            columns = 2;
        }
        return columns;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float density = displayMetrics.density;

        float dpWidth = widthPixels / density;
        float dpHeight = heightPixels / density;

        // Returns the shorter of the two sides in dp, not always the width.
        return Math.min(dpWidth, dpHeight);
    }

    private void showMessage(String message) {
        rootView.findViewById(R.id.layout_result_missing).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_msg_result)).setText(message);
    }

    /**
     * Called by the request listener. Only the first call after needsLoad is set shows
     * emptyLayout, because the flag is cleared here.
     */
    @Override
    public void onRequestStart() {
        if (needsLoad) {
            needsLoad = false;

            showContent();
        }
    }

    @Override
    public void onSuccess(IModel response, int responseCode) {

        // Runs on the calling thread, before the hop to the UI thread below.
        stopRefreshing();

        if (getActivity() != null) {
            // If the fragment is no longer attached, the response is dropped and nothing is saved.
            // On the UI thread itself, runOnUiThread runs the block at once, so the offline path
            // in onCreateView fills the view before it returns.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    hideEmpty();
                    try {
                        // A response of another type throws ClassCastException here, and the catch
                        // below prints it and goes on.
                        UserInfoModel categoryModel = (UserInfoModel) response;
                        if (categoryModel != null && categoryModel.getStatus().equalsIgnoreCase("1")) {
                            List<Category> results = categoryModel.getData().getCategory();
                            // Refilling in place keeps the adapter, which holds this same list, in
                            // step. Only an empty list is replaced by a new one.
                            if (categories != null && categories.size() > 0) {
                                categories.clear();
                                categories.addAll(results);
                            } else
                                categories = new ArrayList<>(results);

                            // Saved so that a later online onCreateView can show this data without
                            // a new request.
                            AppDataManager.getInstance(getActivity()).saveData(categoryModel.getData());
                            if (getActivity() instanceof MainBottomNavigationActivity) {
                                ((MainBottomNavigationActivity) getActivity()).addMoreAppsMenu();
                            }

                            showCategories(categoryModel.getData().getTrending_category(), categoryModel.getData().getQuotes_category());

                        } else if (categoryModel != null && categoryModel.getStatus().equalsIgnoreCase("0")) {

                            // Status "0" shows the server's message in a dialog. Any other status
                            // changes nothing on screen.
                            AppUtils.showMessageDialog(getActivity(), getString(R.string.action_error), categoryModel.getMsg(), "Ok");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Ends the spinner and shows the error's text in the result-missing area. The list already
     * shown stays as it is.
     */
    @Override
    public void onError(final ApiError error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    stopRefreshing();
                    hideEmpty();
                    showMessage(error.getErrorMessage());
                }
            });
        }
    }

    @Override
    public void onCategoryChosen(Category item, boolean isFromVideo, boolean isFromQuotes) {
        // Entries without a link open CategoryDetailActivity by name with the video and quotes
        // flags. Entries with a link hand the link to any app that handles ACTION_VIEW.
        if (TextUtils.isEmpty(item.getLink())) {
            Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
            intent.putExtra("category", item.getName());
            intent.putExtra("isVideoWall", isFromVideo);
            intent.putExtra("isQuotesWall", isFromQuotes);
            intent.putExtra("isFromCategory", true);
            startActivity(intent);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
            startActivity(browserIntent);
        }
    }

    @Override
    public void loadData() {
        // Posts to the looper of the calling thread, which is the UI thread for the refresh
        // gesture. The spinner keeps turning until onSuccess or onError stops it.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingRefresh = true;
                needsLoad = false;

                reload(false);
            }
        }, 2000L);
    }

    public void hideEmpty() {
        // emptyLayout exists only after onCreateView.
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent key yields "", which selects the main list.
            displayType = bundle.getString("display_data", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        emptyLayout = rootView.findViewById(R.id.layout_empty);

        // Must run before showCategories below, which builds the grid layout manager with
        // spanCount.
        spanCount = getSpanCount(getActivity());

        // Uses the Activity kept by onAttach, which runs before onCreateView.
        if (AppUtils.isNetworkAvailable(activity)) {

            if (AppDataManager.getInstance(getActivity()).hasData()) {

                List<Category> results = AppDataManager.getInstance(getActivity()).getData().getCategory();

                // Copied, so that clearing categories in onDestroy leaves the manager's own list
                // intact.
                categories = new ArrayList<>(results);

                showCategories(AppDataManager.getInstance(getActivity()).getData().getTrending_category(), AppDataManager.getInstance(getActivity()).getData().getQuotes_category());
            } else {
                // No data is held yet, so the first request is sent; needsLoad lets onRequestStart
                // show emptyLayout when it starts.
                needsLoad = true;
                new ApiClient(getActivity()).fetchUserInfo(this);
            }
        } else {

            // Offline, the saved response text is parsed and fed to onSuccess with code 106. An
            // empty string means nothing was saved, and the view stays as inflated.
            String cachedResponse = AppPreferences.getInstance(activity).getString("106");

            if (!cachedResponse.isEmpty()) {

                IModel categoryModel = UserInfoRequest.parseUserInfo(cachedResponse);
                onSuccess(categoryModel, 106);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("ParentHomeFragment", "onDestroy");
        // All view and list references are dropped here. A response that arrives after this finds
        // categories null, and the catch in onSuccess handles the failure.
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        if (rootView != null)
            rootView = null;

        if (recyclerView != null)
            recyclerView = null;

        if (adapter != null) {
            adapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logDebug("ParentHomeFragment", "onHiddenChanged:" + hidden);
    }

    /**
     * With b true, this marks a refresh as pending; needsLoad ends false either way. When online
     * it goes on to loadCategories. When offline it replays the saved response the same way
     * onCreateView does.
     */
    public void reload(boolean b) {
        this.needsLoad = b;
        if (needsLoad) {
            pendingRefresh = true;

            needsLoad = false;
        }

        if (AppUtils.isNetworkAvailable(activity))
            loadCategories(true);
        else {
            String cachedResponse = AppPreferences.getInstance(activity).getString("106");

            if (!cachedResponse.isEmpty()) {

                IModel categoryModel = UserInfoRequest.parseUserInfo(cachedResponse);
                onSuccess(categoryModel, 106);
            }
        }
    }

    public void clearPending() {
    }

    /**
     * Makes emptyLayout visible once the view exists; any failure is printed and ignored.
     */
    public void showContent() {
        try {
            if (rootView != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

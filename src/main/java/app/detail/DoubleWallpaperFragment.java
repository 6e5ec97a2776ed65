/*
 * Shows a vertically snapping, paged list of double wallpapers from the server, mixes native ad
 * rows into it, and downloads both images of a tapped item one after the other. Each page is
 * requested by fetchPage and arrives at onSuccess or onError; updateList then adds ad rows and a
 * trailing "-99" loading row, and scrolling to the end calls loadNextPage. A download checks
 * permissions and fetches the first image with ThinDownloadManager. onDownloadComplete then posts
 * event 100 on AdManager channel 4, which this fragment also listens to, and onAdEvent copies the
 * file and starts the second image, whose event 101 ends the flow. The static currentFilePath
 * carries the file between these steps, and page 1 responses are cached under offlineKey so they
 * can be replayed without a network.
 */
package app.detail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.PostDouble;
import com.sellarix.wallpaper.model.PostInfoDoubleModel;
import com.sellarix.wallpaper.utils.CenterLayoutManagerDouble;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import app.adapter.DoubleWallAdapter;
import app.api.DoubleWallpaperRequest;
import ads.AdEventListener;
import ads.AdManager;
import api.ApiClient;
import app.listener.OnDoubleWallClickListener;
import callback.PermissionListener;
import permission.PermissionRequest;
import app.prefs.AppPreferences;
import network.ApiCallbacks;
import network.ApiError;
import app.ui.BillingActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import app.util.SmallStepSnapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the API listener, the ad-event listener and the download listener, so all three kinds of
 * callback land on the same paging and download state below.
 */
public class DoubleWallpaperFragment extends BaseRefreshFragment implements ApiCallbacks.ApiListener, AdEventListener, DownloadStatusListenerV1
{
  private RecyclerView recyclerView;
  /**
   * Starts at -1 so that the first nextAdIndex call returns 0.
   */
  public int nativeAdCounter = -1;
  RelativeLayout loadingLayout, errorLayout;
  TextView errorText;
  DoubleWallAdapter adapter;
  Dialog progressDialog;
  TextView progressTitle;
  TextView progressPercent;
  ProgressBar progressBar;
  /**
   * Static, so every instance of this fragment shares it. onAdEvent ignores events whose path
   * differs from it, and replaces it with the path of the copied file.
   */
  public static String currentFilePath;
  private String currentSource;
  CenterLayoutManagerDouble layoutManager;
  private View rootView;
  int adCounter = 0;
  private boolean isDouble;
  private boolean insertAdsPending;
  String offlineKey = "";
  private boolean loadingInProgress;
  private boolean visibleLoadPending;
  int pendingPosition = -1;
  /**
   * Index of the row the snap helper last settled on; the idle scroll state replays the animation
   * on this row.
   */
  int scrollPosition = 0;
  private List<PostDouble> postList = new ArrayList<>();
  private boolean showLoadingItem = true;      // indicate if the loading item is displayed or not
  private boolean firstLoad = true;         // indicate if the current page is the firstLoad page
  private boolean isLastPage = false;        // indicates whether its last item is reached or not
  private int currentPage = 1;              // indicates current page no (starts from 1)
  private boolean isLoading = false;         // indicates posts are loading or not
  private boolean isIdle = false;         // indicates whether the list scroll is idle
  int paginationCount;                      // default pagination count from app settings
  boolean reloadPending;                 // if true, paging is reset before the next load
  /**
   * Set on every tap; event 100 reads it to start the second image of the same item.
   */
  PostDouble selectedPost;

  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
  {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
      super.onScrollStateChanged(recyclerView, newState);
      // Any state change first stops the running animation, so only the row that is in place when
      // scrolling goes idle animates.
      isIdle = false;
      if (adapter != null)
        adapter.stopAnimation();
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
      {
        isIdle = false;
        Log.e("RecyclerView: ", "SCROLL_STATE_DRAGGING");
      }
      if (newState == RecyclerView.SCROLL_STATE_IDLE)
      {
        isIdle = true;
        Log.e("RecyclerView: ", "SCROLL_STATE_IDLE");
        // The holder is null when that row is not laid out, and then nothing is played.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(scrollPosition);
        if (holder != null)
        {
          RelativeLayout layout = holder.itemView.findViewById(R.id.lay_double);
          adapter.playDoubleAnimation(layout);
        }
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
      super.onScrolled(recyclerView, dx, dy);
      int visibleItemCount = layoutManager.getChildCount();
      int totalItemCount = layoutManager.getItemCount();
      int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
      int completelyVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();
      Log.e("Scrolling pastVisi", "" + completelyVisibleItems);
      // Triggers once the last visible row reaches the end. Example: 5 children with the first at
      // index 16 and 21 items gives 21 >= 21, so the next page is asked for.
      if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
      {
        // findFirstVisibleItemPosition returns -1 when no rows are laid out, so an empty list
        // never pages.
        if (pastVisiblesItems < 0)
          return;
        if (!AppUtils.isNetworkAvailable(activity))
        {
          return;
        }
        // loadNextPage ignores the call while a page is loading or after the last page, so
        // repeated scroll callbacks request a page only once.
        loadNextPage();
      }
    }
  };

  /**
   * Pushes a page that onSuccess has already appended to postList into the adapter. Ads go in
   * before the loading row, so the loading row stays last, which is where removeLoadingItem looks
   * for it.
   */
  private void updateList()
  {
    Logger.logDebug("currentPage", currentPage + "");
    Logger.logDebug("lastPos", lastInsertedPosition + "");
    Logger.logDebug("results.size()", this.postList.size() + "");
    Logger.logDebug("difference", "" + (this.postList.size() - lastInsertedPosition));
    Logger.logDebug("pagination_count", "" + paginationCount);
    stopRefreshing();
    // An empty list goes to showError, which also stops further paging.
    if (this.postList != null && this.postList.size() > 0)
    {
      if (insertAdsPending)
      {
        insertNativeAds();
      }
      //add loading progress view
      if (showLoadingItem)
      {
        // The "-99" id marks the loading row: buildPostIdsQuery leaves it out and
        // removeLoadingItem finds it by this id.
        PostDouble loading = new PostDouble();
        loading.setPostId("-99");
        this.postList.add(loading);
        // insertedCount covers posts, ads and this row. Example: 20 posts, two ads and the loading
        // row give 23 rows, notified from the old loading row's index.
        insertedCount++;
      }
      errorLayout.setVisibility(View.GONE);
      isLoading = false;
      // Page 1 replaces the whole list, so the full dataset is redrawn. Later pages only notify
      // the range that was appended, from where the loading row stood.
      if (currentPage == 1)
      {
        adapter.notifyDataSetChanged();
      }
      else
      {
        adapter.notifyItemRangeInserted(lastInsertedPosition, insertedCount);
      }
      // The next page's rows take the loading row's place once it is removed.
      lastInsertedPosition = this.postList.size() - 1;
      isLoading = false;
    }
    else
    {
      showError("No data available. pls try later.");
    }
    Logger.logDebug("lastPos final", lastInsertedPosition + "");
  }

  /**
   * Adapter index where the next page's rows begin. After updateList it holds the index of the
   * last row, which is the loading row when one is shown.
   */
  private int lastInsertedPosition = 0;
  /**
   * Rows added by the current page. onSuccess sets it to the post count, and insertNativeAds and
   * the loading row then raise it.
   */
  private int insertedCount;

  /**
   * The loading flags are set before the request, so scroll callbacks that arrive meanwhile start
   * no second page. insertAdsPending makes updateList insert ads for this page. The reply comes
   * back through this fragment's onSuccess or onError.
   */
  private void fetchPage()
  {
    loadingInProgress = true;
    isLoading = true;
    insertAdsPending = true;
    ApiClient apiClient = new ApiClient(activity);
    String url = AppUtils.getBaseUrl() + AppConfig.doubleWUrl;
    // Later pages send the ids already shown along with the page number.
    String postIds = buildPostIdsQuery();
    Log.e("Double Wall Response: ", "CurrentPage: " + currentPage);
    apiClient.getDoubleWallpapers(url, currentPage + "", postIds, this);
  }

  /**
   * Example: posts with ids a and b, plus an ad row and the loading row, give 'a','b'. Page 1
   * always sends an empty string.
   */
  private String buildPostIdsQuery()
  {

    if (currentPage == 1)
      return "";

    StringBuffer buffer = new StringBuffer();
    if (postList != null)
    {
      for (int i = 0; i < postList.size(); i++)
      {
        if (!postList.get(i).getNativeAd() &&
            postList.get(i).getPostId() != null &&
            !postList.get(i).getPostId().equalsIgnoreCase("-99"))
        {
          buffer.append("'" + postList.get(i).getPostId() + "'");
          buffer.append(",");
        }
      }
    }
    String str = buffer.toString();
    // Drops the trailing comma. Without the check, an empty buffer would make substring(0, -1)
    // throw.
    if (!TextUtils.isEmpty(str))
      str = str.substring(0, str.length() - 1);
    return str;
  }

  /**
   * Id of the first image's request; onDownloadComplete and onProgress compare against it to tell
   * which image a callback belongs to.
   */
  private int firstDownloadId;

  private void startFirstDownload(String destinationFilePath, final String imageUrl)
  {
    // Uses a one-thread manager, a 20-second timeout, two retries and a backoff multiplier of 1.
    // The request is added only when this manager reports the stored id as not found.
    ThinDownloadManager downloadManager = new ThinDownloadManager(1);
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 2, 1f);
    Uri downloadUri = Uri.parse(imageUrl);
    Uri destinationUri = Uri.parse(destinationFilePath);
    DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri)
        .setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(retryPolicy).setDownloadContext("Download1")
        .setStatusListener(this);
    int status = downloadManager.query(firstDownloadId);
    if (status == ThinDownloadManager.STATUS_NOT_FOUND)
    {
      firstDownloadId = downloadManager.add(downloadRequest);
    }
  }

  /**
   * Id of the second image's request, matched in onDownloadComplete to post event 101.
   */
  private int secondDownloadId;

  private void startSecondDownload(String destinationFilePath, final String imageUrl)
  {
    ThinDownloadManager downloadManager = new ThinDownloadManager(1);
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 2, 1f);
    Uri downloadUri = Uri.parse(imageUrl);
    Uri destinationUri = Uri.parse(destinationFilePath);
    DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri)
        .setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(retryPolicy).setDownloadContext("Download1")
        .setStatusListener(this);
    // onDownloadComplete and onProgress test the first id before the second. Clearing it keeps
    // callbacks for the second image out of the first image's branch, even if the new id equals
    // the old one.
    firstDownloadId = 0;
    int status = downloadManager.query(secondDownloadId);
    if (status == ThinDownloadManager.STATUS_NOT_FOUND)
    {
      secondDownloadId = downloadManager.add(downloadRequest);
    }
  }

  /**
   * Also ends paging: isLastPage stops loadNextPage and showLoadingItem keeps the loading row out.
   * It does nothing before the view exists.
   */
  private void showError(String message)
  {
    if (rootView == null)
      return;
    errorLayout.setVisibility(View.VISIBLE);
    errorText.setText(message);
    isLastPage = true;
    showLoadingItem = false;
  }

  /**
   * Only the first request of a fresh view shows the full-screen loading layout. loadData and
   * refreshList clear firstLoad, so refreshes do not show it.
   */
  @Override
  public void onRequestStart()
  {
    if (firstLoad)
    {
      firstLoad = false;
      showLoading();
    }
  }

  /**
   * Waits 2 seconds, then reloads from page 1. reloadPending makes loadPosts call resetPaging
   * before it fetches.
   */
  @Override
  public void loadData()
  {
    new Handler(Looper.myLooper()).postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        reloadPending = true;
        firstLoad = false;
        refreshList(false);
      }
    }, 2000);
  }

  /**
   * Registers on channels 6 and 4 here and unregisters in onDestroy, so this instance receives
   * events for its whole life, even while it has no view. A missing OFFLINE argument leaves
   * offlineKey empty, which turns the cache off.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
    {
      isDouble = getArguments().getBoolean("isDouble");
      offlineKey = getArguments().getString("OFFLINE");
    }
    subscribeDownloadEvents();
    subscribeWallpaperEvents();
  }

  private void subscribeDownloadEvents()
  {
    AdManager.getInstance().getChannel(6).register(this, 1000);
  }

  private void subscribeWallpaperEvents()
  {
    AdManager.getInstance().getChannel(4).register(this, 1000);
  }

  /**
   * Opens a dialog that cannot be cancelled and shows how many of the two images are done.
   * dismissProgressDialog closes it after the second image, on failure, or when the second file
   * already exists.
   */
  public void showProgressDialog(Context context)
  {
    progressDialog = new Dialog(context);
    progressDialog.setCancelable(false);
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.setContentView(R.layout.progress_dialog);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    progressTitle = progressDialog.findViewById(R.id.progress_title);
    progressBar = progressDialog.findViewById(R.id.progress_bar);
    progressPercent = progressDialog.findViewById(R.id.progress_percent);
    updateDialogProgress("0");
    progressDialog.show();
  }

  /**
   * Takes the number of finished images as text: "0", "1" and "2" set the bar to 0, 50 and 100 and
   * the label to "0/2" and so on. The text must parse as an integer. Posting to the main looper
   * lets download callbacks call it from any thread.
   */
  private void updateDialogProgress(final String currentIndex)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        // Guards calls made before showProgressDialog has created the views.
        if (progressPercent != null && progressBar != null)
        {
          progressPercent.setText(currentIndex + "/2");
          progressBar.setProgress((50 * Integer.parseInt(currentIndex)));
        }
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.fragment_double, container, false);
    return rootView;
  }

  /**
   * Entry point for loads from the view and refresh paths. Without a network, the cached page 1
   * text is parsed and passed to onSuccess with request code 106, so the list fills as if it had
   * been fetched; nothing loads when offlineKey or the cache is empty.
   */
  private void loadPosts(boolean isFirstPage)
  {
    Logger.logDebug("DoubleFragment", "CallToGetList");
    if (reloadPending)
    {
      resetPaging();
      reloadPending = false;
    }
    isLoading = true;
    if (AppUtils.isNetworkAvailable(activity))
    {
      fetchPage();
    }
    else
    {
      Toast.makeText(activity, "No internet connected.", Toast.LENGTH_SHORT).show();
      AppPreferences appPrefs = AppPreferences.getInstance(activity);
      if (!TextUtils.isEmpty(offlineKey))
      {
        String cached = appPrefs.getString(offlineKey);
        if (!cached.isEmpty())
        {
          onSuccess(DoubleWallpaperRequest.parseDoubleWallpaper(cached), 106);
        }
      }
    }
  }

  private void showToast(String msg)
  {
    Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Downloads the second image. Its file name is the last path segment of getId2: a URL ending in
   * /c.jpg saves as c.jpg in the wallpaper directory. Resetting currentFilePath lets event 101
   * pass the path check in onAdEvent.
   */
  public void downloadDoubleImage(PostDouble postDoubleModel)
  {
    String secondImageUrl = postDoubleModel.getId2();
    String name = secondImageUrl.substring(secondImageUrl.lastIndexOf('/') + 1, secondImageUrl.length());
    currentFilePath = AppUtils.getWallpaperDir() + "/" + name;
    File file = new File(currentFilePath);
    Logger.logDebug("DoubleFragment", "Destination:" + currentFilePath);
    // If the second file already exists, the flow ends here: the dialog closes and a toast is
    // shown.
    if (file.exists())
    {
      dismissProgressDialog();
      showToast("Already Downloaded Double wallpaper.");
    }
    else
    {
      try
      {
        startSecondDownload(currentFilePath, secondImageUrl);
      }
      catch (Exception exe)
      {
        dismissProgressDialog();
        exe.printStackTrace();
        Toast.makeText(activity, "" + activity.getResources().getString(R.string.unable_download), Toast.LENGTH_SHORT).show();
        Log.e("ERRORUnable1", "" + exe.getMessage());
      }
    }
  }

  /**
   * Returns null when ads are disabled or none are loaded. It uses the application's own rotating
   * index, not this fragment's nextAdIndex.
   */
  public MaxNativeAdView getNativeAdView(final PostDouble post)
  {
    MaxNativeAdView view = null;
    if (!WallpaperApplication.getInstance().isAdsDisabled() && WallpaperApplication.getInstance().hasNativeAds())
    {
      view = WallpaperApplication.getInstance().getAds().
          get(WallpaperApplication.getInstance().nextAdIndex());
    }
    return view;
  }

  /**
   * Round-robin over the application's ad list: with three ads, successive calls return 0, 1, 2
   * and then 0.
   */
  public int nextAdIndex()
  {
    nativeAdCounter++;
    if (nativeAdCounter >= WallpaperApplication.getInstance().getAds().size())
    {
      nativeAdCounter = 0;
    }
    Log.d("getNextCount", nativeAdCounter + " " + WallpaperApplication.getInstance().getAds().size());
    return nativeAdCounter;
  }

  /**
   * Puts an ad row after every fourth post. counter counts posts only and nativeAdOffset counts ad
   * rows already inserted, so their sum is the insert index; adCounter and nativeAdOffset carry
   * both across pages. Example on page 1 with 10 posts: counter reaches 4 and inserts at 0+4, then
   * 8 and inserts at 1+8. That puts ads at indices 4 and 9 and leaves adCounter at 12.
   */
  private void insertNativeAds()
  {
    try
    {
      if (!WallpaperApplication.getInstance().nativeAdsEnabled)
        return;
      if (!WallpaperApplication.getInstance().hasNativeAds())
        return;
      int counter = adCounter;
      if (currentPage == 1)
      {
        // Page 1 restarts the post count at 1, whatever adCounter holds from an earlier list.
        counter = 1;
      }
      Logger.logDebug("counter", "" + counter);
      if (this.postList != null && this.postList.size() != 0)
      {
        for (int i = counter; i < this.postList.size(); i++)
        {
          if (counter == 0 || (counter % 4) != 0)
          {
            counter++;
            continue;
          }
          // Stops once the insert index would reach the end of the list, so an ad never becomes
          // the last row.
          if ((nativeAdOffset + counter) >= this.postList.size())
            break;
          Logger.logDebug("nextNativeAd", "nextNativeAd" + "  pos:" + i + " counter:" + counter);
          PostDouble postWallpaper = new PostDouble();
          postWallpaper.setPostId("" + nextAdIndex());
          postWallpaper.setNativeAd(true);
          postWallpaper.setNativeAdG(getNativeAdView(postWallpaper));
          Log.d("adposition", counter + " " + nativeAdOffset + " " + (nativeAdOffset + counter));
          this.postList.add(nativeAdOffset + counter, postWallpaper);
          insertedCount++;
          counter++;
          nativeAdOffset++;
        }
        adCounter = counter;
        Logger.logDebug("results.size() after ", "" + this.postList.size());
        Logger.logDebug("counter_final", "" + adCounter);
      }
    }
    catch (Exception exc)
    {
      // A failure leaves the ads inserted so far in place and shows the message as a toast.
      exc.printStackTrace();
      Toast.makeText(activity, exc.getMessage(), Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Number of ad rows inserted since the last resetPaging.
   */
  private int nativeAdOffset = 0;

  /**
   * Closes the dialog after 500 ms. new Handler() binds to the calling thread's looper, so the
   * caller must be on a thread that has one.
   */
  public void dismissProgressDialog()
  {
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (progressDialog != null && progressDialog.isShowing())
        {
          progressDialog.dismiss();
        }
      }
    }, 500);
  }

  /**
   * Moves currentPage forward before the fetch; onError moves it back.
   */
  public void loadNextPage()
  {
    Logger.logDebug("DoubleFragment", "onLoadMoreRequested" + " isLoading: " + isLoading + " isLastPage " + isLastPage + " currentPage " + currentPage + "");
    // These two flags make the scroll listener's repeated calls harmless.
    if (isLoading || isLastPage)
      return;
    isLoading = true;
    currentPage++;
    fetchPage();
  }

  /**
   * Passing true asks for a paging reset before the load. Passing false keeps the current page
   * unless reloadPending was already set, as loadData does. firstLoad is false afterwards in both
   * cases.
   */
  public void refreshList(boolean firstLoad)
  {
    this.firstLoad = firstLoad;
    if (this.firstLoad)
    {
      this.reloadPending = true;
      this.firstLoad = false;
    }
    loadPosts(true);
  }

  /**
   * Removes every ad row with the iterator, because removing from the list inside a for-each loop
   * would throw ConcurrentModificationException, then redraws the whole list.
   */
  public void removeNativeAds()
  {
    try
    {
      if (this.postList != null)
      {
        for (Iterator<PostDouble> iterator = postList.iterator(); iterator.hasNext(); )
        {
          PostDouble ad = iterator.next();
          if (ad.getNativeAd())
          {
            iterator.remove();
          }
        }
        adapter.notifyDataSetChanged();
      }
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

  /**
   * Puts paging and ad placement back to the start. postList itself is cleared only when the page
   * 1 response reaches onSuccess, so the old rows stay visible until then.
   */
  public void resetPaging()
  {
    currentPage = 1;
    isLoading = true;
    isLastPage = false;
    showLoadingItem = true;
    lastInsertedPosition = 0;
    adCounter = 0;
    nativeAdOffset = 0;
  }

  /**
   * Removes the last row only when it is the "-99" loading row, so calling this twice, or on a
   * list without that row, removes nothing else.
   */
  private void removeLoadingItem()
  {
    if (this.postList != null && this.postList.size() > 0)
    {
      if (!TextUtils.isEmpty(this.postList.get(postList.size() - 1).getPostId()) && this.postList.get(postList.size() - 1).getPostId().equalsIgnoreCase("-99"))
      {
        Log.e("notifyRemoveItem ", "Fragment1 " + this.postList.size() + "");
        this.adapter.removeItemAt(this.postList.size() - 1);
        Log.e("notifyRemoveItem ", "Fragment2 " + this.postList.size() + "");
        insertedCount--;
      }
    }
  }

  /**
   * Only page 1 uses the full-screen layout; later pages rely on the loading row at the end of the
   * list.
   */
  public void showLoading()
  {
    if (rootView == null)
      return;
    if (currentPage == 1)
      loadingLayout.setVisibility(View.VISIBLE);

  }

  public void hideLoading()
  {
    loadingLayout.setVisibility(View.GONE);
  }

  /**
   * Receives network replies and, with code 106, the offline cache. Status 1 appends posts, status
   * 0 shows the server message in a dialog, and the list work runs on the UI thread.
   */
  @Override
  public void onSuccess(final IModel response, int requestCode)
  {
    stopRefreshing();
    loadingInProgress = false;
    if (refreshLayout != null)
      refreshLayout.setEnabled(true);
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          hideLoading();
          try
          {
            PostInfoDoubleModel res = (PostInfoDoubleModel) response;
            // Only a successful, non-empty page 1 is cached, so the offline replay always shows
            // the first page.
            if (res != null && res.getStatus() == 1 && currentPage == 1)
            {
              if (res.getResponse() != null && !res.getResponse().isEmpty())
              {
                AppPreferences appPrefs = AppPreferences.getInstance(activity);
                if (!TextUtils.isEmpty(offlineKey))
                  appPrefs.setStringValue(offlineKey, res.getResponse());
              }
            }
            if (res != null && res.getStatus() == 1)
            {
              // The loading row is dropped before appending, so new posts follow the last real
              // row.
              removeLoadingItem();
              if (currentPage == 1)
              {
                if (postList == null)
                  postList = new ArrayList<>();
                else
                  postList.clear();
              }
              postList.addAll(res.getPost());
              boolean endOfPage = false;
              // Example: paginationCount 20 and 20 posts returned means more pages; 7 returned
              // marks this page as the last, with no loading row.
              if (paginationCount != res.getPost().size())
              {
                endOfPage = true;
              }
              // Overwrites the decrement made by removeLoadingItem; updateList adds ads and the
              // loading row on top of this count.
              insertedCount = res.getPost().size();
              if (!endOfPage)
              {
                isLastPage = false;
                showLoadingItem = true;
              }
              else
              {
                isLastPage = true;
                showLoadingItem = false;
              }
              updateList();
            }
            else if (res != null && res.getStatus() == 0)
            {
              removeLoadingItem();
              AppUtils.showMessageDialog(activity, getString(R.string.error), res.getMsg(), "Ok");
            }
          }
          catch (Exception exc)
          {
            removeLoadingItem();
            Toast.makeText(activity, "Exception " + exc.getMessage(), Toast.LENGTH_SHORT).show();
            exc.printStackTrace();
          }
        }
      });
  }

  /**
   * Runs on the UI thread: it clears the spinner, the loading row and the full-screen layout.
   * Example: a failed page 1 leaves currentPage at 0, and the next loadNextPage asks for page 1
   * again.
   */
  @Override
  public void onError(final ApiError error)
  {
    loadingInProgress = false;
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          stopRefreshing();
          removeLoadingItem();
          hideLoading();
          // The failed page is asked for again by the next scroll.
          currentPage--;
          isLoading = false;
        }
      });
  }

  /**
   * Both events come from onDownloadComplete with currentFilePath. Each copies the downloaded file
   * into Pictures, scans it and notifies the media store. Event 100 then starts the second image
   * of selectedPost, and 101 closes the dialog. The host activity must be a BillingActivity for
   * hideProgress.
   */
  @Override
  public int onAdEvent(int type, final Object data)
  {
    switch (type)
    {
      case 101:
        activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            String path = (String) data;
            // A non-empty path that differs from currentFilePath belongs to another download and
            // is ignored.
            if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(currentFilePath))
            {
              return;
            }
            if (currentFilePath == null)
            {
              return;
            }
            if (TextUtils.isEmpty(currentFilePath))
              return;
            // create file
            File file = new File(currentFilePath);

            // copy into Pictures
            String copiedPath = AppUtils.copyToPictures(file);
            // From here the static path points at the copy, which is the file that gets scanned
            // and registered.
            currentFilePath = copiedPath;

            if (copiedPath == null)
            {
              return;
            }
            if (TextUtils.isEmpty(copiedPath))
              return;

            AppUtils.doNothing(currentFilePath);
            Logger.logDebug("eventNotify", path);
            AppUtils.scanFile(activity.getApplicationContext(), currentFilePath);
            AppUtils.notifyMediaStore(activity, new File(currentFilePath));
            ((BillingActivity) activity).hideProgress();
            dismissProgressDialog();
            Toast.makeText(activity, "Double wallpaper downloaded successfully", Toast.LENGTH_SHORT).show();
          }
        });
        return 2;
      case 100:
        activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            // Same path checks and copy steps as event 101; only the ending differs.
            final String path = (String) data;
            if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(currentFilePath))
            {
              return;
            }
            if (currentFilePath == null)
            {
              return;
            }
            if (TextUtils.isEmpty(currentFilePath))
              return;
            // create file
            File file = new File(currentFilePath);

            // copy into Pictures
            String copiedPath = AppUtils.copyToPictures(file);
            currentFilePath = copiedPath;

            if (copiedPath == null)
            {
              return;
            }
            if (TextUtils.isEmpty(copiedPath))
              return;

            AppUtils.doNothing(currentFilePath);
            Logger.logDebug("eventNotify", path);
            AppUtils.scanFile(activity.getApplicationContext(), currentFilePath);
            AppUtils.notifyMediaStore(activity, new File(currentFilePath));
            ((BillingActivity) activity).hideProgress();
            // Chains the second image; downloadDoubleImage sets currentFilePath again for it.
            downloadDoubleImage(selectedPost);
          }
        });
        return 2;
    }
    return 3;
  }

  /**
   * Loads only when the fragment becomes visible, no request is in flight, the list is empty and
   * currentSource is set. Without a source it only raises visibleLoadPending.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    Logger.logDebug("DoubleFragment", "setUserVisibleHint:" + currentSource + " hidden:" + isVisibleToUser);
    if (isVisibleToUser)
    {
      if (currentSource == null)
      {
        visibleLoadPending = true;
      }
      if (!loadingInProgress)
      {
        if ((postList == null || postList.size() == 0) && currentSource != null)
        {
          if (refreshLayout != null)
            refreshLayout.setEnabled(false);
          loadPosts(false);
        }
      }
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    Logger.logDebug("DoubleFragment", "onHiddenChanged:" + hidden);
  }

  /**
   * Reads paginationCount from the app settings, which onSuccess uses to detect the last page. The
   * layout manager is set before the scroll listener is added, because onScrolled queries it.
   */
  @Override
  public void onViewCreated(@Nullable View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = getView().findViewById(R.id.recycler_view);
    loadingLayout = getView().findViewById(R.id.loadingLayout);
    errorLayout = getView().findViewById(R.id.errorLayout);
    errorText = getView().findViewById(R.id.errorText);
    paginationCount = WallpaperApplication.getAppSettings().getPost_count();
    firstLoad = true;
    layoutManager = new CenterLayoutManagerDouble(activity, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(scrollListener);
    SmallStepSnapHelper snapHelper = new SmallStepSnapHelper();
    snapHelper.setListener(new SmallStepSnapHelper.SnapListener()
    {
      @Override
      public void onSnapPosition(int position)
      {
        // Stores the snapped index and clears that row's animations; onScrollStateChanged plays
        // them again once scrolling is idle.
        scrollPosition = position;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        RelativeLayout layout = holder.itemView.findViewById(R.id.lay_double);
        adapter.clearAnimations(layout);
      }
    });
    snapHelper.attachToRecyclerView(recyclerView);

    adapter = new DoubleWallAdapter(activity, postList, new OnDoubleWallClickListener()
    {
      @Override
      public void onItemClick(PostDouble post, int pos)
      {
        // Kept for event 100, which downloads this item's second image.
        selectedPost = post;
        PermissionListener listener = new PermissionListener()
        {
          @Override
          public void onPermissionGranted()
          {
            downloadDoubleWallpaper(post);
          }

          @Override
          public void onPermissionDenied(List<String> list)
          {
            Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
          }
        };
        String msg = getString(R.string.permission1) + "\n\n" + getString(R.string.permission2);
        PermissionRequest.PermissionBuilder builder = PermissionRequest.builder().setRationaleMessage(msg).setListener(listener)
            .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");
        // From API 33 images need READ_MEDIA_IMAGES; older versions need the read and write
        // storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
          builder.setPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        else
          builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.check();
      }
    });
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    // Posted, so the first load runs after onViewCreated returns. firstLoad is true here, which
    // makes onRequestStart show the full-screen loading layout.
    new Handler(Looper.myLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        loadPosts(false);
      }
    });
  }

  /**
   * Looks for the first image's file name in the Pictures subfolder, where onAdEvent copies it,
   * and then in the wallpaper directory. If either file exists the flow stops with a toast and no
   * second image; a null first URL does nothing.
   */
  public void downloadDoubleWallpaper(PostDouble postDoubleModel)
  {
    String firstImageUrl = postDoubleModel.getId1();
    if (firstImageUrl != null)
    {
      String name = firstImageUrl.substring(firstImageUrl.lastIndexOf('/') + 1);
      File pictureFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallifly" + File.separator + name);
      if (pictureFile.exists())
      {
        showToast("Already Downloaded Double wallpaper.");
      }
      else
      {
        currentFilePath = AppUtils.getWallpaperDir() + "/" + name;
        File file = new File(currentFilePath);
        Logger.logDebug("DoubleFragment", "Destination:" + currentFilePath);
        if (file.exists())
        {
          showToast("Already Downloaded Double wallpaper.");
        }
        else
        {
          try
          {
            showProgressDialog(activity);
            startFirstDownload(currentFilePath, firstImageUrl);
          }
          catch (Exception exe)
          {
            dismissProgressDialog();
            exe.printStackTrace();
            Toast.makeText(activity, "" + activity.getResources().getString(R.string.unable_download), Toast.LENGTH_SHORT).show();
            Log.e("ERRORUnable1", "" + exe.getMessage());
          }
        }
      }

    }
  }

  /**
   * Acts through channel 4 events instead of directly; onAdEvent handles them on the UI thread.
   */
  @Override
  public void onDownloadComplete(DownloadRequest downloadRequest)
  {
    int id = downloadRequest.getDownloadId();
    if (id == firstDownloadId)
    {
      updateDialogProgress("1");
      AdManager.getInstance().getChannel(4).post(100, currentFilePath);
    }
    else if (id == secondDownloadId)
    {
      updateDialogProgress("2");
      AdManager.getInstance().getChannel(4).post(101, currentFilePath);
    }
  }

  /**
   * Closes the dialog and the activity's progress view. The toast appears only when there is no
   * network. An exception, for example a host that is not a BillingActivity, shows the library's
   * error message instead.
   */
  @Override
  public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage)
  {
    try
    {
      dismissProgressDialog();
      ((BillingActivity) activity).hideProgress();
      if (!AppUtils.isNetworkAvailable(activity))
      {
        Toast.makeText(activity, "" + activity.getString(R.string.unable_download), Toast.LENGTH_SHORT).show();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Log.e("ERRORUnable4", exception.getMessage());
      Toast.makeText(activity, "" + errorMessage, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Only the first image drives the activity's progress bar; the second image's progress shows
   * only as the dialog's count.
   */
  @Override
  public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress)
  {
    int id = downloadRequest.getDownloadId();
    if (id == firstDownloadId)
    {
      try
      {
        if (activity != null && ((BillingActivity) activity).getProgressBar() != null)
        {
          ((BillingActivity) activity).getProgressBar().setProgress(progress);
          ((BillingActivity) activity).getProgressText().setText(progress + "%");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Log.e("ERROR", "" + e.getMessage());
      }
    }
  }

  /**
   * Pairs with the registration in onCreate, so the channels stop calling this instance once it is
   * destroyed.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    Logger.logDebug("DoubleFragment", "onDestroy");
    unsubscribeDownloadEvents();
    unsubscribeWallpaperEvents();
  }

  private void unsubscribeDownloadEvents()
  {
    AdManager.getInstance().getChannel(6).unregister(this);
  }

  private void unsubscribeWallpaperEvents()
  {
    AdManager.getInstance().getChannel(4).unregister(this);
  }
}

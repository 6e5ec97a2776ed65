/*
 * Base class for the card fragments. It keeps the host Activity from onAttach, sizes a card view
 * from the screen width, ties a stop action to a "stopAnimation" broadcast, and hands out the next
 * native ad view from WallpaperApplication. Subclasses call sizeCard and onStopAnimation from
 * onCreateView, so onAttach must already have set activity; the receiver registered there is
 * unregistered in onDestroyView, so overrides of it must call super.
 */
package cards;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.sellarix.wallpaper.WallpaperApplication;

import java.util.List;

public class BaseCardFragment extends Fragment{

    // -----------------------------------------------------------------------
    // GLOBAL VARS
    // -----------------------------------------------------------------------

    public Activity activity;
    /**
     * Holds the receiver from onStopAnimation so onDestroyView can unregister it from the same
     * activity; null when none is registered.
     */
    private BroadcastReceiver stopReceiver;


    // -----------------------------------------------------------------------
    // ACTIONS
    // -----------------------------------------------------------------------

    public void sizeCard(View view) {
        final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        final int screenWidth = AppUtils.getScreenWidth(activity);
        // Worked example at density 2.0 on a 1080 px screen: padding is 80 px and cardWidth is
        // 1080 - 160 = 920. The width used is 920 - 130 = 790, because the 65 is raw pixels, not
        // dp. The height is 790 / 0.562324 ≈ 1404.9, truncated to 1404.
        final int cardWidth = (int) (screenWidth - (2 * padding));
        final int cardWidthIms =  cardWidth - (65*2);
        final double cardHeight = cardWidthIms / 0.562324;
        final LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(cardWidthIms, (int) (float) cardHeight);
        view.setLayoutParams(cardLayoutParams);
    }

    /**
     * Runs the action when the intro's Done button broadcasts "stopAnimation", for as long as the
     * card's view lives.
     */
    public void onStopAnimation(Runnable action) {
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                action.run();
            }
        };
        IntentFilter filter = new IntentFilter("stopAnimation");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver registered on a context must state its export flag; with this
            // flag other apps can't send to it.
            activity.registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(stopReceiver, filter);
        }
    }

    public MaxNativeAdView getNativeAd(){
        if(WallpaperApplication.getInstance().hasNativeAds()) {
            List<MaxNativeAdView> nativeAdList = WallpaperApplication.getInstance().getAds();
            int index = WallpaperApplication.getInstance().nextAdIndex();
            // Returns null when there are no native ads, when the list is null or empty, or when
            // the index from nextAdIndex is past the end, for example index 3 with three ads.
            if (nativeAdList != null && nativeAdList.size() > 0 && index < nativeAdList.size()){
                return WallpaperApplication.getInstance().getAds().get(index);
            }
        }
        return null;
    }


    // -----------------------------------------------------------------------
    // OVERRIDES
    // -----------------------------------------------------------------------

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the context isn't an Activity, activity stays unset, and sizeCard and onStopAnimation
        // would then throw NullPointerException.
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field makes a repeat call a no-op, since unregisterReceiver throws for a
        // receiver that is no longer registered.
        if (stopReceiver != null) {
            activity.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
    }
}

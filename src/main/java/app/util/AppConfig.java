/*
 * Holds only static constants: relative endpoint file names, the splash drawables, and the
 * auto-wallpaper interval table, whose two arrays pair by index.
 */
package app.util;

import com.sellarix.wallpaper.R;

/**
 * Paths of the backend's endpoints, under {@link AppUtils#getBaseUrl()}.
 */
public class AppConfig {
    public static final String addUserUrl = "add_user.php";
    public static final String addAllUrl = "add_all.php";
    public static final String addInAppPurchaseUrl = "add_in_app_purchase.php";
    public static final String inAppNoUrl = "in_app_no.php";
    public static final String inAppPurchaseStatusUrl = "in_app_purchase_status.php";
    public static final String categoryListUrl = "category_list.php";
    public static final String favUrl = "fav.php";
    public static final String searchUrl = "search.php";
    public static final String similarUrl = "similar.php";
    public static final String doubleWUrl = "double_wallpaper.php";

    /** The splash's backgrounds, one picked at random each start. */
    public static final int[] iconResIds = {R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3,
            R.drawable.splash_4, R.drawable.splash_5};

    /** The auto wallpaper's intervals: the labels of SettingActivity's spinner, and their lengths. */
    public static final String[] intervalLabels = {"15 Minutes", "30 Minutes", "1 Hour", "6 Hours", "12 Hours", "1 Day"};
    /**
     * Entry i is the length of intervalLabels[i]: 15 * 60 * 1000 = 900,000 ms for "15 Minutes",
     * and 24 * 60 * 60 * 1000 = 86,400,000 ms for "1 Day". Each product is computed in int, which
     * holds these values, and then widened to double. Both arrays must keep the same length and
     * order.
     */
    public static final double[] intervalMillis = {15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000,
            6 * 60 * 60 * 1000, 12 * 60 * 60 * 1000, 24 * 60 * 60 * 1000};
}

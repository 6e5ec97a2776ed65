package app.util;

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
}

package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.sellarix.wallpaper.WallpaperApplication;

import app.prefs.AppPreferences;

public class AppUtils {

    /** The backend's base: API and pages. */
    public static String getBaseUrl() {
        return AppPreferences.getInstance(WallpaperApplication.getInstance()).getBaseUrl();
    }

    /** The base that the post requests are sent under: the same API base. */
    public static String getUserId() {
        return getBaseUrl();
    }

    /** The base of the images and videos on the CDN. */
    public static String getUserType() {
        return AppPreferences.getInstance(WallpaperApplication.getInstance()).getCdnUrl();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;

import app.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /** A dimension of the system's own resources in pixels, 0 where the system has none. */
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Decodes the image file at path, halved as often as it stays at least reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledFile(Resources res, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Shows a progress dialog holding the download and progress rows (layout dialog_progress). */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(R.layout.dialog_progress);
        return dialog;
    }

    /** Decodes a drawable resource scaled down by powers of two to about the requested size. */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Whether the system shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /** Offers the image file at path to other apps in a chooser with the given title. */
    public static void shareImage(Activity activity, String title, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    /** Asks title and message with OK and Cancel; OK calls the callback. */
    public static void showConfirmAlert(Activity activity, String title, String message, ConfirmCallback callback) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Copies the file into the downloads folder, Pictures/Wallifly, under its own name. */
    public static void copyFileToPictures(Context context, File file) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + "Wallifly");
        File copy = new File(folder, file.getName());
        if (copy.getCanonicalPath().equals(file.getCanonicalPath())) {
            return;
        }
        folder.mkdirs();
        try (InputStream in = new FileInputStream(file)) {
            copyStream(in, copy);
        }
    }

    /** Writes the whole stream into the file, replacing what it held. */
    static void copyStream(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Asks the runtime to collect garbage now; full also runs pending finalizers and collects again. */
    public static void forceGc(boolean full) {
        System.gc();
        if (full) {
            System.runFinalization();
            System.gc();
        }
    }

    /** Where the wallpapers are downloaded before they are copied to Pictures. */
    public static String getWallpaperDir() {
        return WallpaperApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    /** Copies the file into Pictures/Wallifly and returns the copy's path, null when it fails. */
    public static String copyToPictures(File file) {
        try {
            copyFileToPictures(WallpaperApplication.getInstance(), file);
            return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Wallifly/" + file.getName()).getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void doNothing(String path) {
    }

    /** Has the media scanner add the file, so that the gallery shows it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Tells the gallery apps that the file is new. */
    public static void notifyMediaStore(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** A blurred copy of the bitmap: scaled down by the radius and smoothly back up. */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / radius), Math.max(1, bitmap.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** Shows title and message with one button that closes it. */
    public static void showMessageDialog(Activity activity, String title, String message, String button) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }
}

/*
 * Static helpers with no state of their own: device and version info, network checks, dialogs,
 * sampled bitmap decoding, copying files into Pictures/Wallifly and media scanning, size
 * formatting, and the favourite id lists. Settings and folders come through the
 * WallpaperApplication instance, which must exist before getBaseUrl, getCdnUrl, isWebpEnabled or
 * the folder getters run. Each like and unlike method reads a pair of preference strings and
 * writes both back through withId, so a post id sits in at most one list of its pair. The dialog
 * helpers show AlertDialogs, so they need a live activity on the main thread.
 */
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.model.DeleteWallModel;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;

import app.api.DeleteWallpaperRequest;
import app.prefs.AppPreferences;
import data.AppDataManager;
import network.ApiError;
import network.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /** The backend's base: API and pages. */
    public static String getBaseUrl() {
        // Reads through the preferences on every call and caches nothing here, so a value stored
        // later is used by the next call.
        return AppPreferences.getInstance(WallpaperApplication.getInstance()).getBaseUrl();
    }

    /** The base of the images and videos on the CDN. */
    public static String getCdnUrl() {
        // Same lookup as getBaseUrl, for the CDN base.
        return AppPreferences.getInstance(WallpaperApplication.getInstance()).getCdnUrl();
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID; since Android 8 it differs per app signing key, user and device, so other
        // apps see a different value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number; the catch returns 0 if the app's own
            // package can't be looked up.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The folder where older versions kept the downloads; the home screen moves them to Pictures once. */
    public static String getExternalSavePath() {
        return Environment.getExternalStorageDirectory() + File.separator + "Wallifly" + File.separator;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, and so does a network
        // that is still connecting.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user that there is no network connection. */
    public static void showNoInternetDialog(Context context) {
        // The OK button has no listener, so it only dismisses; back also closes the dialog.
        new AlertDialog.Builder(context).setMessage(R.string.str_connection_message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra details, because only whether the lookup throws matters.
            // From Android 11, a package that isn't visible to this app also throws, so it reads
            // as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Each word with its first letter in upper case and the others in lower case. */
    public static String toTitleCase(String text) {
        // null and "" come back unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder title = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            title.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word. So "hELLO wORLD" becomes "Hello World", but
            // "jean-luc" becomes "Jean-luc". Runs of spaces are kept as they are.
            wordStart = Character.isWhitespace(c);
        }
        return title.toString();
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
        // getIdentifier returns 0 for an unknown name, which yields 0 pixels instead of a
        // Resources.NotFoundException.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Decodes the image file at path, halved as often as it stays at least reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledFile(Resources res, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; it allocates no pixels and returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Reset so the second pass decodes pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Doubles while the next halving still meets both requested sizes. For a 4000x3000 image
        // with a request of 1000x700, the size goes to 2 (2000x1500), then 4 (1000x750). 8 would
        // give 500 wide, below 1000, so 4 is returned. BitmapFactory treats inSampleSize as a
        // power of two, so only powers of two are tried.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Shows a progress dialog holding the download and progress rows (layout dialog_progress). */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Back doesn't close it, so the caller must dismiss the returned dialog itself.
        dialog.setCancelable(false);
        dialog.show();
        // Set after show(), because showing first builds the progress dialog's own layout, which
        // would replace a view set earlier.
        dialog.setContentView(R.layout.dialog_progress);
        return dialog;
    }

    /** Decodes a drawable resource scaled down by powers of two to about the requested size. */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // Same two-pass sampling as decodeSampledFile, reading a resource instead of a path.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Whether the system shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // false both when the framework lacks this resource and when it is set off.
        return id > 0 && resources.getBoolean(id);
    }

    /** Offers the image file at path to other apps in a chooser with the given title. */
    public static void shareImage(Activity activity, String title, String path) {
        // The authority must match a FileProvider declared for the app, and the path must lie in
        // one of its configured folders; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Runs when the positive button is pressed; cancelling never calls it.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /** Asks title and message with OK and Cancel; OK calls the callback. */
    public static void showConfirmAlert(Activity activity, String title, String message, ConfirmCallback callback) {
        // Cancel and back just dismiss. The callback must not be null, because OK calls it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Tells title and message with one button, which calls the callback; there is no other way out. */
    public static void showConfirmDialog(Activity activity, String title, String message, String button, ConfirmCallback callback) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> callback.onConfirm())
                .show();
    }

    /** Whether the images are served as WebP: "webp_1" "1" in the app settings. */
    public static boolean isWebpEnabled() {
        // The constant is the receiver, so a null setting reads as false instead of throwing.
        return "1".equals(WallpaperApplication.getAppSettings().isWebpEnable());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's own folder for the downloaded wallpapers. */
    public static String getWallpaperDir() {
        // An app-specific folder on shared storage that is removed with the app; from Android 4.4
        // it needs no storage permission.
        return WallpaperApplication.getInstance().getExternalFilesDir("wallpapers").getAbsolutePath();
    }

    /** The app's own folder for the downloaded videos. */
    public static String getVideosDir() {
        // Same kind of folder as getWallpaperDir, named videos.
        return WallpaperApplication.getInstance().getExternalFilesDir("videos").getAbsolutePath();
    }

    /** Copies the file into the downloads folder, Pictures/Wallifly, under its own name. */
    public static void copyFileToPictures(Context context, File file) throws IOException {
        // Built from the top of shared storage, not from the app's own folders.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + "Wallifly");
        File copy = new File(folder, file.getName());
        // Copying a file onto itself would empty it, because FileOutputStream truncates the target
        // before any byte is read. Canonical paths also catch the same file reached through links
        // or ./.. segments.
        if (copy.getCanonicalPath().equals(file.getCanonicalPath())) {
            return;
        }
        // The result isn't checked; if the folder can't be made, the FileOutputStream opened in
        // copyStream throws FileNotFoundException.
        folder.mkdirs();
        try (InputStream in = new FileInputStream(file)) {
            copyStream(in, copy);
        }
    }

    /** Writes the whole stream into the file, replacing what it held. */
    static void copyStream(InputStream in, File to) throws IOException {
        // Only the output is opened and closed here; the caller owns and closes the input. An
        // existing target is truncated first.
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and each write uses only the count actually read,
            // up to 8192 bytes.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Copies the file into Pictures/Wallifly and returns the copy's path, null when it fails. */
    public static String copyToPictures(File file) {
        try {
            copyFileToPictures(WallpaperApplication.getInstance(), file);
            // Rebuilds the same target path that copyFileToPictures wrote; when the source already
            // was that file, this is its own path.
            return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Wallifly/" + file.getName()).getPath();
        } catch (IOException e) {
            // Any IOException from the copy, such as a missing source, becomes null.
            return null;
        }
    }

    /** Tells the gallery apps that the file is new. */
    public static void notifyMediaStore(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Has the media store read the file, so that galleries show it. */
    public static void scanFile(Context context, String path) {
        // With null MIME types and callback, the type is inferred from the extension and no
        // completion is reported.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void doNothing(String path) {
    }

    /** Counts the download of the post, once: the same record that the data store checks. */
    public static void saveDownloadRecord(Context context, Post post) {
        AppDataManager.getInstance(context).recordPost(post.getPostId());
    }

    /** "1.5 MB" and the like. */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            // Below 1024 no unit letter is used: 512 gives "512 B".
            return bytes + " B";
        }
        // The power of 1024 that the size reaches. For 1536 bytes, log 1536 / log 1024 ≈ 1.06, so
        // unit is 1 and the letter K, giving 1536 / 1024 = "1.5 KB". 5,242,880 gives unit 2 and
        // "5.0 MB". Locale.US keeps the decimal point a dot.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /** A soft blur: the bitmap shrunk by the radius and stretched back with filtering. */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        // A 1080x1920 bitmap with radius 8 shrinks to 135x240. Math.max keeps each side at least 1
        // px when the radius exceeds it. Filtering on both scalings smooths the enlarged pixels
        // into the blur.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / radius), Math.max(1, bitmap.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public static int getDarkVibrantColor(Context context, Palette palette) {
        // Black when the palette found no dark vibrant swatch.
        return palette.getDarkVibrantColor(Color.BLACK);
    }

    public static int getLightVibrantColor(Context context, Palette palette) {
        // Gray when the palette found no light vibrant swatch.
        return palette.getLightVibrantColor(Color.GRAY);
    }

    /** The bitmap as Base64 PNG text, as the clock wallpaper reads it back. */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // DEFAULT breaks the text into lines of 76 characters, so the reader must decode with a
        // flag that accepts line breaks, as Base64.DEFAULT does.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public static void forceGc(boolean runFinalization) {
        // Both calls are only requests to the runtime; nothing guarantees any memory is freed when
        // they return.
        System.gc();
        if (runFinalization) {
            System.runFinalization();
        }
    }

    /** Whether the app was installed from the Play Store. */
    public static boolean checkInstaller(Context context) {
        // getInstallerPackageName returns null for sideloaded or adb installs, which compares
        // false here.
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /** Asks whether to report the post; yes writes to the support address about it. */
    public static void showReportDialog(Activity activity, String postId) {
        // The mail chooser opens only on OK; the message/rfc822 type narrows it to apps that
        // handle email.
        showConfirmAlert(activity, activity.getString(R.string.txt_report), activity.getString(R.string.report_message),
                () -> activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                        .putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"})
                        .putExtra(Intent.EXTRA_SUBJECT, "Report wallpaper " + postId), activity.getString(R.string.txt_report))));
    }

    /** Names the post's creator; "Visit" opens the creator's link where there is one. */
    public static void showCreatorDialog(Activity activity, Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.txt_credits)
                .setMessage(post.getCreater_name()).setNegativeButton(android.R.string.ok, null);
        // Without a link only the OK button exists, so the dialog never tries to open an empty
        // URI.
        if (!TextUtils.isEmpty(post.getCreater_link())) {
            builder.setPositiveButton(R.string.visit, (dialog, which) ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getCreater_link()))));
        }
        builder.show();
    }

    /** Asks whether to delete the post from the server; yes sends the request and shows its answer. */
    public static void showDeleteDialog(Activity activity, Post post) {
        // The request is built and sent only when OK is pressed, and both outcomes are shown as
        // toasts on the activity.
        showConfirmAlert(activity, activity.getString(R.string.txt_use_in_iwall), activity.getString(R.string.delete_post_message),
                () -> new DeleteWallpaperRequest(activity, post.getPostId(), new ResponseListener() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onSuccess(IModel response, int requestCode) {
                        // The cast expects the delete request to answer with a DeleteWallModel;
                        // requestCode is not used.
                        Toast.makeText(activity, ((DeleteWallModel) response).getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ApiError error) {
                        Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }).sendRequest());
    }

    /**
     * The favourite lists that go to the server with the counts: "_"-joined post ids, liked and
     * unliked, of photos, clocks, videos and quotes. A like adds the post to the liked list and
     * takes it out of the unliked one; an unlike does the reverse.
     */
    public static void likePhoto(AppPreferences prefs, Post post) {
        // With liked "3_9" and unliked "5_12", liking 12 gives liked "3_9_12" and unliked "5".
        // Liking 9 again only moves it to the end, still once.
        prefs.setIsLikeCount(withId(prefs.getIsLikeCount(), post.getPostId(), true));
        prefs.setIsUnlikeCount(withId(prefs.getIsUnlikeCount(), post.getPostId(), false));
    }

    public static void likeClock(AppPreferences prefs, Post post) {
        // Same two-list update as likePhoto, on the clock pair.
        prefs.setIsLikeCountClock(withId(prefs.getIsLikeCountClock(), post.getPostId(), true));
        prefs.setIsUnlikeCountClock(withId(prefs.getIsUnlikeCountClock(), post.getPostId(), false));
    }

    public static void likeVideo(AppPreferences prefs, Post post) {
        // Same update on the Live pair, used for videos.
        prefs.setIsLikeCountLive(withId(prefs.getIsLikeCountLive(), post.getPostId(), true));
        prefs.setIsUnlikeCountLive(withId(prefs.getIsUnlikeCountLive(), post.getPostId(), false));
    }

    public static void likeQuote(AppPreferences prefs, Post post) {
        // Same update on the quotes pair.
        prefs.setIsLikeCountQuotes(withId(prefs.getIsLikeCountQuotes(), post.getPostId(), true));
        prefs.setIsUnlikeCountQuotes(withId(prefs.getIsUnlikeCountQuotes(), post.getPostId(), false));
    }

    public static void unlikePhoto(AppPreferences prefs, Post post) {
        // The reverse of likePhoto: the id leaves the liked list and joins the unliked one.
        prefs.setIsLikeCount(withId(prefs.getIsLikeCount(), post.getPostId(), false));
        prefs.setIsUnlikeCount(withId(prefs.getIsUnlikeCount(), post.getPostId(), true));
    }

    public static void unlikeClock(AppPreferences prefs, Post post) {
        prefs.setIsLikeCountClock(withId(prefs.getIsLikeCountClock(), post.getPostId(), false));
        prefs.setIsUnlikeCountClock(withId(prefs.getIsUnlikeCountClock(), post.getPostId(), true));
    }

    public static void unlikeVideo(AppPreferences prefs, Post post) {
        prefs.setIsLikeCountLive(withId(prefs.getIsLikeCountLive(), post.getPostId(), false));
        prefs.setIsUnlikeCountLive(withId(prefs.getIsUnlikeCountLive(), post.getPostId(), true));
    }

    public static void unlikeQuote(AppPreferences prefs, Post post) {
        prefs.setIsLikeCountQuotes(withId(prefs.getIsLikeCountQuotes(), post.getPostId(), false));
        prefs.setIsUnlikeCountQuotes(withId(prefs.getIsUnlikeCountQuotes(), post.getPostId(), true));
    }

    /** The "_"-joined ids with the id in them once, or without it. */
    private static String withId(String ids, String id, boolean in) {
        // An empty string splits to no ids, so adding "7" gives just "7" with no leading "_". The
        // ArrayList copy is needed because the list from Arrays.asList can't grow or shrink.
        List<String> list = new ArrayList<>(Arrays.asList(TextUtils.split(ids, "_")));
        // remove(Object) drops one equal id, so an id already present isn't added a second time.
        list.remove(id);
        if (in) {
            list.add(id);
        }
        // An empty list joins to "".
        return TextUtils.join("_", list);
    }

    /** Shows title and message with one button that closes it. */
    public static void showMessageDialog(Activity activity, String title, String message, String button) {
        // A null listener means the button only dismisses.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }
}

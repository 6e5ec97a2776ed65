/*
 * Wraps the app's default SharedPreferences in typed getters and setters, plus generic key-based
 * ones. Most keys sit in private String fields, and the rest are literals inside the methods.
 * Every setter writes with apply(), so later reads in this process see the change at once while
 * the disk write finishes in the background. getInstance lazily creates a shared object, but the
 * constructor is public, so other instances can exist; all of them read the same default store.
 * Many counters are kept as strings, and the last methods are aliases over the view and download
 * count keys.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sellarix.wallpaper.WallpaperApplication;

import app.util.AppUtils;

public class AppPreferences {

    /**
     * Set by the first getInstance call; it is public and non-final, so any code can replace or
     * clear it.
     */
    public static AppPreferences instance;
    /**
     * Handle to the default preferences file of the context given to the constructor;
     * package-private, so classes in app.prefs can use it directly.
     */
    SharedPreferences prefs;
    /**
     * Each key field's value is the literal name in the preferences file, so renaming one would
     * leave values saved under the old name unreachable.
     */
    private String timeDurationIndex = "time_duration_index";
    private String userId = "USER_ID";
    private String password = "PASSWORD";
    private String email = "EMAIL";
    private String isLoggedIn = "IS_LOGGED_IN";
    private String appAutoStart = "PREF_KEY_APP_AUTO_START";
    private String isViewCount = "IS_VIEW_COUNT";
    private String isLikeCount = "IS_LIKE_COUNT";
    private String isUnlikeCount = "IS_UNLIKE_COUNT";
    private String isDownloadCount = "IS_DOWNLOAD_COUNT";
    private String isViewCountLive = "IS_VIEW_COUNT_LIVE";
    private String isLikeCountLive = "IS_LIKE_COUNT_LIVE";
    private String isUnlikeCountLive = "IS_UNLIKE_COUNT_LIVE";
    private String isDownloadCountLive = "IS_DOWNLOAD_COUNT_LIVE";
    private String isViewCountClock = "IS_VIEW_COUNT_CLOCK";
    private String isLikeCountClock = "IS_LIKE_COUNT_CLOCK";
    private String isUnlikeCountClock = "IS_UNLIKE_COUNT_CLOCK";
    private String isDownloadCountClock = "IS_DOWNLOAD_COUNT_CLOCK";
    private String isLikeCountQuotes = "IS_LIKE_COUNT_QUOTES";
    private String isUnlikeCountQuotes = "IS_UNLIKE_COUNT_QUOTES";
    private String isDownloadCountQuotes = "IS_DOWNLOAD_COUNT_QUOTES";
    private String randomKey = "random";
    private String isFirst = "is_first";
    private String domain = "domain";
    private String imagesKey = "images";
    private String minutesKey = "minutes";
    private String pipPhotoBlur = "pip_photo_blur";
    private String pipImage = "pip_image";
    private String secondKey = "second";
    private String dialpad = "dialpad";
    private String hours = "hours";
    private String isClockUpdate = "is_clock_update";
    private String themeDownloadJson = "theme_download_json";
    private String themeSelected = "theme_selected";
    private String isPro = "is_pro";
    private String preLoadAgs = "PRE_LOAD_AGS";
    private String appTheme = "APP_THEME";
    private String openAdsCountInSession = "OPEN_ADS_COUNT_IN_SESSION";

    /**
     * getDefaultSharedPreferences resolves the package's default file, so any Context from the app
     * reaches the same store.
     */
    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call's context is used; once instance is set, later contexts are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }


    /**
     * Returns false until setRenamed writes the RENAME key.
     */
    public boolean isRenamed() {
        return prefs.getBoolean("RENAME", false);
    }

    /**
     * The Live, Clock and Quotes variants keep separate strings under their own keys, so writing
     * one content kind never changes another; quotes have no view key.
     */
    public void setIsUnlikeCountLive(String data) {
        prefs.edit().putString(isUnlikeCountLive, data).apply();
    }

    /**
     * A missing key reads back as an empty string, as in most string getters here;
     * getRateDialogCount defaults to "0" instead.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setIsUnlikeCountQuotes(String data) {
        prefs.edit().putString(isUnlikeCountQuotes, data).apply();
    }

    public String getSecondKey() {
        return prefs.getString(secondKey, "");
    }

    public void setUserId(String data) {
        prefs.edit().putString(userId, data).apply();
    }

    public String getSplashResponse() {
        return prefs.getString("SPLASH_RESPONSE", "");
    }

    public void setUserInSplashIntro(boolean data) {
        prefs.edit().putBoolean("USER_IN_SPLASH_INTRO", data).apply();
    }

    /**
     * Defaults to 1 when no theme has been saved.
     */
    public int getAppTheme() {
        return prefs.getInt(appTheme, 1);
    }

    public void setUserSession(int data) {
        prefs.edit().putInt("USER_SESSION", data).apply();
    }

    /**
     * Defaults to 2 until setTimeDurationIndex stores another index.
     */
    public int getTimeDurationIndex() {
        return prefs.getInt(timeDurationIndex, 2);
    }

    /**
     * video_wallpaper and video_wallpaper_temp are separate keys, so writing one leaves the other
     * unchanged.
     */
    public void setVideoWallpaper(String data) {
        prefs.edit().putString("video_wallpaper", data).apply();
    }

    public String getIsUnlikeCount() {
        return prefs.getString(isUnlikeCount, "");
    }

    public void setVideoWallpaperTemp(String data) {
        prefs.edit().putString("video_wallpaper_temp", data).apply();
    }

    public String getIsUnlikeCountClock() {
        return prefs.getString(isUnlikeCountClock, "");
    }

    public void setIsViewCount(String data) {
        prefs.edit().putString(isViewCount, data).apply();
    }

    public String getIsUnlikeCountLive() {
        return prefs.getString(isUnlikeCountLive, "");
    }

    public void setIsViewCountClock(String data) {
        prefs.edit().putString(isViewCountClock, data).apply();
    }

    public String getIsUnlikeCountQuotes() {
        return prefs.getString(isUnlikeCountQuotes, "");
    }

    public void setIsViewCountLive(String data) {
        prefs.edit().putString(isViewCountLive, data).apply();
    }

    // falls back to the device id when no user id was stored
    public String getUserId() {
        // The device-id fallback is evaluated on every call, even when an id is stored, because
        // Java evaluates the argument before getString runs; the fallback is not written back to
        // the store.
        return prefs.getString(userId, AppUtils.getDeviceId(WallpaperApplication.getInstance()));
    }

    /**
     * There is no dedicated getter; getFlag("IS_FB_SHOW_ADS_FULL") reads it back, giving false
     * when it is unset.
     */
    public void setIsFbShowAdsFull(boolean data) {
        prefs.edit().putBoolean("IS_FB_SHOW_ADS_FULL", data).apply();
    }

    /**
     * Returns 0 before setUserSession has stored a value.
     */
    public int getUserSession() {
        return prefs.getInt("USER_SESSION", 0);
    }

    public String getVideoWallpaper() {
        return prefs.getString("video_wallpaper", "");
    }

    public String getVideoWallpaperTemp() {
        return prefs.getString("video_wallpaper_temp", "");
    }

    public String getIsViewCount() {
        return prefs.getString(isViewCount, "");
    }

    public String getIsViewCountClock() {
        return prefs.getString(isViewCountClock, "");
    }

    public String getIsViewCountLive() {
        return prefs.getString(isViewCountLive, "");
    }

    public void setDialpad(String data) {
        prefs.edit().putString(dialpad, data).apply();
    }

    public void setPipPhotoBlur(String data) {
        prefs.edit().putString(pipPhotoBlur, data).apply();
    }

    public void setPipImage(String data) {
        prefs.edit().putString(pipImage, data).apply();
    }

    public void setDomain(String data) {
        prefs.edit().putString(domain, data).apply();
    }

    public void setIsDownloadCount(String data) {
        prefs.edit().putString(isDownloadCount, data).apply();
    }

    public void setIsDownloadCountClock(String data) {
        prefs.edit().putString(isDownloadCountClock, data).apply();
    }

    public void setIsDownloadCountLive(String data) {
        prefs.edit().putString(isDownloadCountLive, data).apply();
    }

    public void setIsDownloadCountQuotes(String data) {
        prefs.edit().putString(isDownloadCountQuotes, data).apply();
    }

    /**
     * Pairs with isDownloadFirstTime(), which reads the same key and gives false when it is unset.
     */
    public void setIsDownloadFirstTime(boolean data) {
        prefs.edit().putBoolean("IS_DOWNLOAD_FIRST_TIME", data).apply();
    }

    /**
     * DOWNLOAD_COUNT holds an int under a different key from the IS_DOWNLOAD_COUNT string, so the
     * two never overwrite each other.
     */
    public void setDownloadCount(int data) {
        prefs.edit().putInt("DOWNLOAD_COUNT", data).apply();
    }

    /**
     * Boxes a primitive read, so the result is never null; an absent key gives false.
     */
    public Boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setFcmUpdate(String data) {
        prefs.edit().putString("fcm_update", data).apply();
    }

    public String getDialpad() {
        return prefs.getString(dialpad, "");
    }

    public void setHours(String data) {
        prefs.edit().putString(hours, data).apply();
    }

    public String getPipPhotoBlur() {
        return prefs.getString(pipPhotoBlur, "");
    }

    public String getPipImage() {
        return prefs.getString(pipImage, "");
    }

    public void setImages(String data) {
        prefs.edit().putString(imagesKey, data).apply();
    }

    /**
     * Returns a constant, not a stored value; setDomain writes the domain key and does not change
     * this result.
     */
    public String getBaseUrl() {
        return "https://app-backend.example/";
    }

    /**
     * data is unboxed for putBoolean, so a null argument throws NullPointerException before
     * anything is written.
     */
    public void setBooleanPref(String key, Boolean data) {
        prefs.edit().putBoolean(key, data).apply();
    }

    public String getIsDownloadCount() {
        return prefs.getString(isDownloadCount, "");
    }

    /**
     * Same unboxing as setBooleanPref: a null Integer throws NullPointerException instead of
     * storing anything.
     */
    public void setIntPref(String key, Integer data) {
        prefs.edit().putInt(key, data).apply();
    }

    public String getIsDownloadCountClock() {
        return prefs.getString(isDownloadCountClock, "");
    }

    /**
     * Has the same effect as setStringValue; both store any key as a string.
     */
    public void setStringPref(String key, String data) {
        prefs.edit().putString(key, data).apply();
    }

    public String getIsDownloadCountLive() {
        return prefs.getString(isDownloadCountLive, "");
    }

    /**
     * Writes the is_clock_update key that isClockUpdate() reads, with false as its default.
     */
    public void setIsClockUpdate(boolean data) {
        prefs.edit().putBoolean(isClockUpdate, data).apply();
    }

    /**
     * True from PIPActivity applying a clock until the clock renderer has read the new images.
     */
    public boolean isClockUpdate() {
        return prefs.getBoolean(isClockUpdate, false);
    }

    public String getIsDownloadCountQuotes() {
        return prefs.getString(isDownloadCountQuotes, "");
    }

    public void setIsFirst(boolean data) {
        prefs.edit().putBoolean(isFirst, data).apply();
    }

    /**
     * Returns false until setIsDownloadFirstTime stores true.
     */
    public boolean isDownloadFirstTime() {
        return prefs.getBoolean("IS_DOWNLOAD_FIRST_TIME", false);
    }

    public void setIsPro(boolean data) {
        prefs.edit().putBoolean(isPro, data).apply();
    }

    public int getDownloadCount() {
        return prefs.getInt("DOWNLOAD_COUNT", 0);
    }

    /**
     * Pairs with isTokenSend(), which gives false when the key is unset.
     */
    public void setIsTokenSend(boolean data) {
        prefs.edit().putBoolean("IS_TOKEN_SEND", data).apply();
    }

    public String getFcmUpdate() {
        return prefs.getString("fcm_update", "");
    }

    public void setIsLikeCount(String data) {
        prefs.edit().putString(isLikeCount, data).apply();
    }

    public String getHours() {
        return prefs.getString(hours, "");
    }

    public void setIsLikeCountClock(String data) {
        prefs.edit().putString(isLikeCountClock, data).apply();
    }

    /**
     * A constant like getBaseUrl; nothing in the store overrides it.
     */
    public String getCdnUrl() {
        return "https://cdn.app-backend.example/";
    }

    public void setIsLikeCountLive(String data) {
        prefs.edit().putString(isLikeCountLive, data).apply();
    }

    public String getImages() {
        return prefs.getString(imagesKey, "");
    }

    public void setIsLikeCountQuotes(String data) {
        prefs.edit().putString(isLikeCountQuotes, data).apply();
    }

    public void setMinutes(String data) {
        prefs.edit().putString(minutesKey, data).apply();
    }

    /**
     * An absent key gives 0, so a stored 0 and a missing key look the same; reading a key stored
     * with another type throws ClassCastException in SharedPreferences.
     */
    public Integer getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void setOpenAdsCountInSession(int data) {
        prefs.edit().putInt(openAdsCountInSession, data).apply();
    }

    /**
     * Defaults to true, so a fresh install reads as a first run until setIsFirst(false) is stored.
     */
    public boolean isFirst() {
        return prefs.getBoolean(isFirst, true);
    }

    /**
     * Read back through getString("organic_ad_display"), which gives an empty string when it is
     * unset.
     */
    public void setOrganicAdDisplay(String data) {
        prefs.edit().putString("organic_ad_display", data).apply();
    }

    public boolean isPro() {
        return prefs.getBoolean(isPro, false);
    }

    /**
     * The count is stored as text; getRateDialogCount returns "0" when it is unset, so a caller
     * that parses it gets 0 rather than a parse failure on an empty string.
     */
    public void setRateDialogCount(String data) {
        prefs.edit().putString("rate_dialog_count", data).apply();
    }

    public boolean isTokenSend() {
        return prefs.getBoolean("IS_TOKEN_SEND", false);
    }

    public void setRenamed(boolean data) {
        prefs.edit().putBoolean("RENAME", data).apply();
    }

    /**
     * Returns 0 when no reward time has been stored.
     */
    public long getLastRewardTime() {
        return prefs.getLong("last_reward_time", 0);
    }

    public void setStringValue(String key, String data) {
        prefs.edit().putString(key, data).apply();
    }

    public String getIsLikeCount() {
        return prefs.getString(isLikeCount, "");
    }

    public void setSecondKey(String data) {
        prefs.edit().putString(secondKey, data).apply();
    }

    public String getIsLikeCountClock() {
        return prefs.getString(isLikeCountClock, "");
    }

    public void setSplashResponse(String data) {
        prefs.edit().putString("SPLASH_RESPONSE", data).apply();
    }

    public String getIsLikeCountLive() {
        return prefs.getString(isLikeCountLive, "");
    }

    public void setAppTheme(int data) {
        prefs.edit().putInt(appTheme, data).apply();
    }

    public String getIsLikeCountQuotes() {
        return prefs.getString(isLikeCountQuotes, "");
    }

    public void setTimeDurationIndex(int data) {
        prefs.edit().putInt(timeDurationIndex, data).apply();
    }

    public String getMinutes() {
        return prefs.getString(minutesKey, "");
    }

    public void setIsUnlikeCount(String data) {
        prefs.edit().putString(isUnlikeCount, data).apply();
    }

    /**
     * Unlike the other string getters, the default is "0", so an unset count parses as the number
     * 0.
     */
    public String getRateDialogCount() {
        return prefs.getString("rate_dialog_count", "0");
    }

    public void setIsUnlikeCountClock(String data) {
        prefs.edit().putString(isUnlikeCountClock, data).apply();
    }

    /** PostDetailFragment's names of the viewed and recorded (downloaded) id lists. */
    public String getViewedImageIds() { return getIsViewCount(); }
    /**
     * Each alias calls the matching IS_*_COUNT accessor, so both names share one stored value; for
     * example, setViewedImageIds(x) followed by getIsViewCount() returns x.
     */
    public void setViewedImageIds(String ids) { setIsViewCount(ids); }
    public String getViewedVideoIds() { return getIsViewCountLive(); }
    public void setViewedVideoIds(String ids) { setIsViewCountLive(ids); }
    /**
     * The recorded lists map onto the download keys: images to IS_DOWNLOAD_COUNT, videos to
     * IS_DOWNLOAD_COUNT_LIVE, quotes to IS_DOWNLOAD_COUNT_QUOTES.
     */
    public String getRecordedImageIds() { return getIsDownloadCount(); }
    public void setRecordedImageIds(String ids) { setIsDownloadCount(ids); }
    public String getRecordedVideoIds() { return getIsDownloadCountLive(); }
    public void setRecordedVideoIds(String ids) { setIsDownloadCountLive(ids); }
    public String getRecordedQuoteIds() { return getIsDownloadCountQuotes(); }
    public void setRecordedQuoteIds(String ids) { setIsDownloadCountQuotes(ids); }
}

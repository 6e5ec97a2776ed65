/*
 * One instance per process, made on the first getInstance, holds a UserInfo that saveData replaces
 * whole with the server's copy. The other methods read or add to the lists inside it, so changes
 * last only for the session. recordPost and markViewed add an id only once, while savePost adds a
 * post even if it is already present.
 */
package data;

import android.content.Context;

import ads.AdManager;

import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.UserInfo;

/**
 * The user's data as the server keeps it (liked posts, downloaded and viewed post ids, and the
 * categories and settings of its last category list), held for the session.
 */
public class AppDataManager {
    private static AppDataManager instance;
    private UserInfo data = new UserInfo();

    /**
     * The context is not used; the instance is created on the first call and returned from then
     * on.
     */
    public static AppDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    public UserInfo getData() {
        return data;
    }

    /** Keeps the server's user info in place of the session's. */
    public void saveData(UserInfo data) {
        this.data = data;
    }

    /** Whether the server's categories are held. */
    public boolean hasData() {
        return data.getCategory() != null;
    }

    /** Tells the app's channel (3) that the home screen is up (event 5): its tabs refresh and the app is ready. */
    public void onHomeReady() {
        AdManager.getInstance().getChannel(3).post(5, null);
    }

    public void savePost(Post post) {
        data.getLike().add(post);
    }

    /** Whether the post's download is already counted. */
    public boolean isPostRecorded(String postId) {
        return data.getDownload().contains(postId);
    }

    /**
     * Example: recording "12" twice leaves a single "12" in the download list.
     */
    public void recordPost(String postId) {
        if (!isPostRecorded(postId)) {
            data.getDownload().add(postId);
        }
    }

    public void markViewed(String postId) {
        if (!data.getView().contains(postId)) {
            data.getView().add(postId);
        }
    }
}

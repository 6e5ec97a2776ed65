/*
 * Turns each backend call into one method that builds the matching request object from the stored
 * context and the caller's arguments, then sends it at once. No method returns a result or keeps
 * state between calls. Every outcome reaches the caller only through the ApiListener it passed in.
 */
package api;

import android.content.Context;

import app.api.DeviceRegistrationRequest;
import app.api.DoubleWallpaperRequest;
import app.api.PostInfoRequest;
import app.api.PurchaseVerifyRequest;
import app.api.SearchRequest;
import app.api.UserDataRequest;
import app.api.UserInfoRequest;
import app.api.UserModelRequest;
import network.ApiCallbacks.ApiListener;

/**
 * The app's calls to its backend: each builds its request and sends it.
 */
public class ApiClient {
    /**
     * Passed to every request this client builds, for as long as the client lives.
     */
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void addUserData(String deviceId, String fcmToken, ApiListener listener) {
        new DeviceRegistrationRequest(context, deviceId, fcmToken, listener).sendRequest();
    }

    /**
     * Builds the same request type as addUserData, with the new token where the registration token
     * goes.
     */
    public void updateFcmToken(String deviceId, String token, ApiListener listener) {
        new DeviceRegistrationRequest(context, deviceId, token, listener).sendRequest();
    }

    public void getPurchaseStatus(String userId, ApiListener listener) {
        new UserModelRequest(context, userId, listener).sendRequest();
    }

    /**
     * Every argument passes through unchanged and in this order. page and usedIds are strings, so
     * callers format them first, as CategoryDetailFragment does with "" + page and a comma-joined
     * list of quoted ids.
     */
    public void fetchSimilarPosts(String url, String page, String deviceId, String type, String category,
                                  String usedIds, String postId, ApiListener listener) {
        new PostInfoRequest(context, url, page, deviceId, type, category, usedIds, postId, listener).sendRequest();
    }

    public void searchPosts(String page, String userId, String searchText, ApiListener listener) {
        new SearchRequest(context, page, userId, searchText, listener).sendRequest();
    }

    public void getDoubleWallpapers(String url, String page, String usedIds, ApiListener listener) {
        new DoubleWallpaperRequest(context, url, page, usedIds, listener).sendRequest();
    }

    public void fetchUserInfo(ApiListener listener) {
        new UserInfoRequest(context, listener).sendRequest();
    }

    public void sendPurchase(String userId, String itemId, String token, ApiListener listener) {
        new PurchaseVerifyRequest(context, userId, itemId, token, listener).sendRequest();
    }

    public void resetPurchase(String userId, ApiListener listener) {
        new UserDataRequest(context, userId, listener).sendRequest();
    }
}

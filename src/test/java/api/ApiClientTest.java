/*
 * Runs the app's ApiClient and request classes against BackendServer, which is started before
 * every test, and checks the models that each reply is parsed into. Every request goes through
 * send. It hands the request a listener, then spins the Robolectric main looper until onSuccess or
 * onError fills a one-slot array, so a reply posted to the main thread is delivered inside the
 * test. The listener also sets onMainThread on each reply, and tests read that field after send
 * returns. If no reply comes within fifteen seconds, send returns null, and the caller's next call
 * or cast on that null fails the test.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.PostDouble;
import com.sellarix.wallpaper.model.PostInfoDoubleModel;
import com.sellarix.wallpaper.model.PostInfoModel;
import com.sellarix.wallpaper.model.UserInfoModel;
import com.sellarix.wallpaper.model.UserProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.api.LikeStatusRequest;
import app.api.UserProfileRequest;
import app.prefs.AppPreferences;
import app.util.AppConfig;
import app.util.AppUtils;
import backend.BackendServer;
import network.ApiCallbacks;
import network.ApiError;

/** Each request the app sends, through its own classes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own client bound to the
     * Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiClient client = new ApiClient(context);
    /**
     * Only the thread of the latest reply counts, since every callback overwrites this field.
     */
    private boolean onMainThread;

    @Before
    public void startBackend() throws Exception {
        // Runs before each test, so every request below finds the server listening.
        BackendServer.start();
    }

    /** Sends a request and waits, running the main looper, for the reply that reaches the listener. */
    @SuppressWarnings("unchecked")
    private <T> T send(Consumer<ApiCallbacks.ApiListener> request) throws InterruptedException {
        // A one-element array lets the anonymous listener store a result, because it can only
        // capture effectively final locals. It ends up holding either an IModel or an ApiError.
        Object[] reply = new Object[1];
        request.accept(new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(IModel response, int requestCode) {
                // Compares the looper of the callback's thread with the main one. A reply
                // delivered from the network thread would leave this false.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                reply[0] = response;
            }

            @Override
            public void onError(ApiError error) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                reply[0] = error;
            }
        });
        // Fifteen-second deadline. The loop below also stops as soon as either callback fills the
        // slot.
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            // idle runs every task posted to the main looper, which is how a reply posted there
            // reaches the listener. The sleep gives the background request time to progress
            // between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // T is inferred from the variable the caller assigns to, so an ApiError assigned to a
        // model type fails there with a ClassCastException.
        return (T) reply[0];
    }

    private static List<String> ids(List<Post> posts) {
        return posts.stream().map(Post::getPostId).collect(Collectors.toList());
    }

    @Test
    public void registeringTheDeviceGivesAUserIdAndTheAppSettings() throws Exception {
        AppListInfoModel first = send(listener -> client.addUserData("device-a", "", listener));
        // Registering the same device a second time must give back the same user id, not a new
        // one.
        AppListInfoModel again = send(listener -> client.addUserData("device-a", "", listener));
        assertEquals(1, first.getStatus());
        assertFalse(first.getUser_id().isEmpty());
        assertEquals(first.getUser_id(), again.getUser_id());
        assertEquals(context.getPackageName(), first.getData().getPackage());
        // The server's version may equal the installed app's version but never exceed it.
        assertTrue(Integer.parseInt(first.getData().getAppVersion()) <= AppUtils.getAppVersion(context));
        assertEquals("0", first.getData().getForce_update());
        assertTrue(onMainThread);
    }

    @Test
    public void aPushTokenWhoseRegistrationFailedGoesWithTheNextOne() throws Exception {
        // Drops the preferences singleton, so the token-sent flag starts fresh for this test.
        AppPreferences.instance = null;
        // An empty device id is refused. The next call, with device-c, must still record push-a
        // and mark the token as sent.
        assertTrue(send(listener -> client.updateFcmToken("", "push-a", listener)) instanceof ApiError);
        AppListInfoModel registered = send(listener -> client.updateFcmToken("device-c", "push-a", listener));
        assertEquals(1, registered.getStatus());
        assertEquals("push-a", BackendServer.pushToken("device-c"));
        assertTrue(AppPreferences.getInstance(context).isTokenSend());
    }

    @Test
    public void similarPostsComePagedAndFiltered() throws Exception {
        String url = AppUtils.getBaseUrl() + AppConfig.similarUrl;
        // Six wallpaper posts, four to a page: page 1 holds ids 1 to 4, page 2 holds 5 and 6, and
        // the page count is 2.
        PostInfoModel page1 = send(listener -> client.fetchSimilarPosts(url, "1", "device-b", "1", "", "", "", listener));
        PostInfoModel page2 = send(listener -> client.fetchSimilarPosts(url, "2", "device-b", "1", "", "", "", listener));
        assertEquals("1", page1.getStatus());
        assertEquals(Integer.valueOf(2), page1.getPageCount());
        assertEquals(List.of("1", "2", "3", "4"), ids(page1.getPost()));
        assertEquals(List.of("5", "6"), ids(page2.getPost()));
        assertTrue(page1.getPost().stream().allMatch(post -> "wallpaper".equals(post.getType())));

        // Adding "Nature", the quoted list "'1'" and "3" narrows the result to post 2 alone.
        PostInfoModel filtered = send(listener -> client.fetchSimilarPosts(url, "1", "device-b", "1", "Nature", "'1'", "3", listener));
        assertEquals(List.of("2"), ids(filtered.getPost()));
        // With "4" in the fourth argument and "-1" in place of a category, only posts 41 and 42
        // come back.
        PostInfoModel clocks = send(listener -> client.fetchSimilarPosts(url, "1", "device-b", "4", "-1", "", "", listener));
        assertEquals(List.of("41", "42"), ids(clocks.getPost()));
    }

    @Test
    public void categoriesComeWithTheirGroupsAndTheAppSettings() throws Exception {
        // The method reference fits Consumer because fetchUserInfo takes only the listener.
        UserInfoModel info = send(client::fetchUserInfo);
        assertEquals("1", info.getStatus());
        assertEquals("Nature", info.getData().getCategory().get(0).getName());
        assertTrue(info.getData().getCategory().stream().anyMatch(category -> !category.getLink().isEmpty()));
        assertFalse(info.getData().getTrending_category().isEmpty());
        assertFalse(info.getData().getQuotes_category().isEmpty());
        assertEquals(context.getPackageName(), info.getData().getApp_settings().get(0).getPackage());
    }

    @Test
    public void doubleWallpapersComePagedWithTheirImageAddresses() throws Exception {
        String url = AppUtils.getBaseUrl() + AppConfig.doubleWUrl;
        PostInfoDoubleModel page1 = send(listener -> client.getDoubleWallpapers(url, "1", "", listener));
        // Page 2 is sent the quoted ids of page 1's four pairs, and it starts at pair 55.
        PostInfoDoubleModel page2 = send(listener -> client.getDoubleWallpapers(url, "2", "'51','52','53','54'", listener));
        assertEquals(1, page1.getStatus());
        assertEquals(4, page1.getPost().size());
        PostDouble first = page1.getPost().get(0);
        assertEquals("51", first.getPostId());
        // The top image comes from the CDN's small folder, while Id2, the bottom image, comes from
        // its uhd folder.
        assertEquals(AppUtils.getCdnUrl() + "small/d51_top.jpg", first.getD1());
        assertEquals(AppUtils.getCdnUrl() + "uhd/d51_bottom.jpg", first.getId2());
        assertEquals("55", page2.getPost().get(0).getPostId());
    }

    @Test
    public void postsThatAUserLikesComeBackAsTheirFavourites() throws Exception {
        // Records a like from user 7 for "6_2"; favourites below list posts 6 and 2 in that order.
        IModelBase recorded = send(listener -> new LikeStatusRequest(context, "6_2", null, "2", "7", listener).sendRequest());
        assertEquals("1", recorded.getStatus());
        UserProfileModel favourites = send(listener -> new UserProfileRequest(context, "7", "1", "7", listener).sendRequest());
        assertEquals("1", favourites.getStatus());
        assertEquals(List.of("6", "2"), ids(favourites.getLiked_post()));
        assertEquals("1", favourites.getLiked_post().get(1).getIs_fav());
        assertEquals("1", favourites.getLiked_post().get(1).getDownload());
        // User 8 liked nothing, so likes are kept per user.
        UserProfileModel someoneElse = send(listener -> new UserProfileRequest(context, "8", "1", "8", listener).sendRequest());
        assertTrue(someoneElse.getLiked_post().isEmpty());
    }

    @Test
    public void aNewUserIsUnpaid() throws Exception {
        // User 9 has no purchase on record, so both in-app flags come back "0".
        IModelBase status = send(listener -> client.getPurchaseStatus("9", listener));
        assertEquals("1", status.getStatus());
        assertEquals("0", status.getIn_app_purchase());
        assertEquals("0", status.getIn_app_force());
    }

    @Test
    public void aRequestTheServerRefusesReachesTheListenerAsAnErrorOnTheMainThread() throws Exception {
        String url = AppUtils.getBaseUrl() + AppConfig.similarUrl;
        // A page of "first" is not a number, so the server refuses the request and send receives
        // an ApiError.
        Object reply = send(listener -> client.fetchSimilarPosts(url, "first", "device-b", "1", "", "", "", listener));
        assertTrue(reply instanceof ApiError);
        // the server's reason, from the body of its error status
        assertTrue(((ApiError) reply).getErrorMessage().contains("bad request"));
        assertTrue(onMainThread);
    }
}

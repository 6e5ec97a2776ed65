/*
 * Feeds JsonParser two replies shaped like the server's and checks that the model getters return
 * the values stored under the server's keys. These include a nested app_list object and a post
 * list whose items carry either post_id or clock_Id.
 */
package json;

import static org.junit.Assert.assertEquals;

import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.PostInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void serverRepliesFillTheModelsUnderTheServerKeys() {
        JsonParser parser = new JsonParser();
        // post_count is a JSON number and is read as an int, while native_ads_count arrives as the
        // string "3" and is compared as a string.
        AppListInfoModel info = parser.fromJson("{\"status\":1,\"user_id\":\"42\",\"in_app_purchase\":\"0\","
                + "\"app_list\":{\"package\":\"com.sellarix.wallpaper\",\"app_version\":\"1\","
                + "\"force_update\":\"0\",\"post_count\":30,\"native_ads_count\":\"3\"}}", AppListInfoModel.class);
        assertEquals(1, info.getStatus());
        assertEquals("42", info.getUser_id());
        assertEquals("com.sellarix.wallpaper", info.getData().getPackage());
        assertEquals("1", info.getData().getAppVersion());
        assertEquals(30, info.getData().getPost_count());
        assertEquals("3", info.getData().getNative_ads_count());

        // The cast makes overload resolution pick a fromJson that takes a java.lang.reflect.Type
        // rather than a Class.
        PostInfoModel posts = parser.fromJson("{\"status\":\"1\",\"page_count\":2,\"post\":["
                + "{\"post_id\":\"7\",\"img\":\"a.jpg\",\"type\":\"1\"},{\"clock_Id\":\"9\",\"type\":\"4\"}]}",
                (java.lang.reflect.Type) PostInfoModel.class);
        assertEquals("1", posts.getStatus());
        assertEquals(Integer.valueOf(2), posts.getPageCount());
        assertEquals("7", posts.getPost().get(0).getPostId());
        assertEquals("a.jpg", posts.getPost().get(0).getImg());
        // The clock item has no post_id, yet getPostId returns its clock_Id of "9".
        assertEquals("9", posts.getPost().get(1).getPostId());
        assertEquals("4", posts.getPost().get(1).getType());
    }
}

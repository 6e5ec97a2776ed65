/*
 * Requests a page of wallpaper posts from a caller-supplied URL, with optional post and category
 * filters, and parses the reply into a PostInfoModel. parseResponse delegates to the static
 * parsePostInfo and, when the stored page is 1, keeps the raw reply on the model.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.AppPreferences;
import app.util.Logger;
import json.JsonParser;
import com.sellarix.wallpaper.model.PostInfoModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class PostInfoRequest extends ApiCallbacks {

    private Context context;
    /**
     * page is read back by parseResponse to decide whether to keep the raw reply.
     */
    private String page;
    private String category;
    private String url;

    /**
     * The user_id parameter is read from preferences.
     */
    public PostInfoRequest(Context context, String url, String page, String deviceId,
                           String type, String category, String usedIds, String postId,
                           ResponseListener responseListener) {
        super(context, url, responseListener);
        this.context = context;
        this.page = page;
        this.category = category;
        this.url = url;
        addStringParam("user_id", AppPreferences.getInstance(context).getUserId());
        addStringParam("page", page);
        if (!TextUtils.isEmpty(postId)) {

            addStringParam("post_id", postId);

        }
        addStringParam("device_id", deviceId);
        addStringParam("type", type);
        addStringParam("used_ids", usedIds);
        // A category of "-1" counts as no category: "-1", empty or null sends no category
        // parameter, while "5" sends category=5.
        if (!TextUtils.isEmpty(category) && !category.equalsIgnoreCase("-1")) {

            addStringParam("category", category);

        } else {
            Logger.logDebug("ct", "fdafd");
        }
    }

    @Override
    public PostInfoModel parseResponse(String result) throws JSONException, Exception {
        PostInfoModel postInfoModel = new PostInfoModel();

        postInfoModel = parsePostInfo(result);

        if (!TextUtils.isEmpty(page)) {
            // keep the raw response for the first page
            if (page.equalsIgnoreCase("1")) {

                postInfoModel.setResponse(result);
            }
        }
        return postInfoModel;
    }

    /**
     * Any parse exception is printed and swallowed, returning the empty model created first, so
     * callers get a model even for a malformed reply.
     */
    public static PostInfoModel parsePostInfo(String result) {
        PostInfoModel postInfoModel = new PostInfoModel();
        try
        {
            JsonParser jsonParser = new JsonParser();
            postInfoModel = jsonParser.fromJson(result,
                    PostInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postInfoModel;
    }

    /**
     * Request code stays 0 whatever setRequestCode is given.
     */
    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public void setRequestCode(int i) {

    }

    @Override
    public Observable getObservable() {
        return null;
    }
}

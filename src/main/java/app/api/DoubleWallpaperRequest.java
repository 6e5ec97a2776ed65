/*
 * Requests a page of double-wallpaper posts from a caller-supplied URL and parses the reply into a
 * PostInfoDoubleModel. parseResponse delegates to the static parseDoubleWallpaper, then attaches
 * the raw reply when the page stored by the constructor is 1.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.prefs.AppPreferences;
import json.JsonParser;
import com.sellarix.wallpaper.model.PostInfoDoubleModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class DoubleWallpaperRequest extends ApiCallbacks {

    private Context context;
    /**
     * Kept so parseResponse can tell whether this was the first page.
     */
    private String page;
    private String url;

    /**
     * user_id always comes from stored preferences.
     */
    public DoubleWallpaperRequest(Context context, String url, String page, String usedIds,
                                  ResponseListener responseListener) {
        super(context, url, responseListener);
        this.context = context;
        this.page = page;
        this.url = url;
        addStringParam("user_id", AppPreferences.getInstance(context).getUserId());
        addStringParam("page", page);
        addStringParam("used_ids", usedIds);
    }

    /**
     * Example: page "1" attaches the raw reply to the model; "01", "2", empty or null do not.
     */
    @Override
    public PostInfoDoubleModel parseResponse(String result) throws JSONException, Exception {
        PostInfoDoubleModel postInfoDoubleModel = new PostInfoDoubleModel();

        postInfoDoubleModel = parseDoubleWallpaper(result);

        if (!TextUtils.isEmpty(page)) {
            // keep the raw response for the first page
            if (page.equalsIgnoreCase("1")) {

                postInfoDoubleModel.setResponse(result);
            }
        }
        return postInfoDoubleModel;
    }

    /**
     * Logs the full reply, then parses it; a parse exception is printed and the empty model
     * created first is returned instead.
     */
    public static PostInfoDoubleModel parseDoubleWallpaper(String result) {
        PostInfoDoubleModel postInfoDoubleModel = new PostInfoDoubleModel();
        try
        {
            Log.e("Double Wall Response: ", "Double Wall Response: " + result);
            JsonParser jsonParser = new JsonParser();
            postInfoDoubleModel = jsonParser.fromJson(result,
                    PostInfoDoubleModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postInfoDoubleModel;
    }

    /**
     * Request code is always 0 here, and setRequestCode keeps nothing.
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

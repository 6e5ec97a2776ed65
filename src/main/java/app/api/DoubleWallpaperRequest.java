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
    private String page;
    private String url;

    /**
     * The userId argument is used as the request URL, and user_id always comes from stored
     * preferences. pageSize is sent as page and isList as used_ids.
     */
    public DoubleWallpaperRequest(Context context, String userId, String pageSize, String isList,
                                  ResponseListener responseListener) {
        super(context, userId, responseListener);
        this.context = context;
        this.page = pageSize;
        this.url = userId;
        addStringParam("user_id", AppPreferences.getInstance(context).getUserId());
        addStringParam("page", pageSize);
        addStringParam("used_ids", isList);
    }

    @Override
    public PostInfoDoubleModel parseResponse(String result) throws JSONException, Exception {
        PostInfoDoubleModel userInfoModel = new PostInfoDoubleModel();

        // The empty model above is replaced. If parsing throws, parseDoubleWallpaper returns its
        // own empty model.
        userInfoModel = parseDoubleWallpaper(result);

        if (!TextUtils.isEmpty(page)) {
            // keep the raw response for the first page
            if (page.equalsIgnoreCase("1")) {

                userInfoModel.setResponse(result);
            }
        }
        return userInfoModel;
    }

    public static PostInfoDoubleModel parseDoubleWallpaper(String result) {
        // Logs the full response at error level before parsing. The empty model is returned as is
        // if parsing throws.
        PostInfoDoubleModel userInfoModel = new PostInfoDoubleModel();
        try
        {
            Log.e("Double Wall Response: ", "Double Wall Response: " + result);
            JsonParser jsonParser = new JsonParser();
            userInfoModel = (PostInfoDoubleModel) jsonParser.fromJson(result,
                    PostInfoDoubleModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoModel;
    }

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

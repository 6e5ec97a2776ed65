/*
 * Posts the user's like, unlike and download counts to the server in one request and parses the
 * reply into an IModelBase. Only the user ID and the like and download counts come from the
 * caller. The other ten values are read from AppPreferences at construction time.
 */
package app.api;

import android.content.Context;

import app.prefs.AppPreferences;
import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class LikeStatusRequest extends ApiCallbacks {

    Context context;

    public LikeStatusRequest(Context context, String likes, String wallpaperId, String downloads,
                             String userId, ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.addAllUrl, responseListener);
        this.context = context;

        addStringParam("user_id", userId);
        AppPreferences appPreferences = AppPreferences.getInstance(this.context);
        addStringParam("like", likes);
        addStringParam("unlike", appPreferences.getIsUnlikeCount());
        addStringParam("download", downloads);
        // Each prefixed trio reads its matching preference getters: live_w_ the Live ones, live_c_
        // the Clock ones and q_ the Quotes ones.
        addStringParam("live_w_like", appPreferences.getIsLikeCountLive());
        addStringParam("live_w_unlike", appPreferences.getIsUnlikeCountLive());
        addStringParam("live_w_download", appPreferences.getIsDownloadCountLive());
        addStringParam("live_c_like", appPreferences.getIsLikeCountClock());
        addStringParam("live_c_unlike", appPreferences.getIsUnlikeCountClock());
        addStringParam("live_c_download", appPreferences.getIsDownloadCountClock());
        addStringParam("q_like", appPreferences.getIsLikeCountQuotes());
        addStringParam("q_unlike", appPreferences.getIsUnlikeCountQuotes());
        addStringParam("q_download", appPreferences.getIsDownloadCountQuotes());

    }

    /**
     * Parses straight into IModelBase; a parser exception is not caught here and reaches the
     * caller.
     */
    @Override
    public IModel parseResponse(String result) throws JSONException, Exception {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.fromJson(result.toString(), IModelBase.class);

    }

    /**
     * Fixed request code 0; the setter ignores its argument.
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

/*
 * Sends a user ID to the in-app purchase status endpoint and parses the reply into an IModelBase.
 */
package app.api;

import android.content.Context;

import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class UserModelRequest extends ApiCallbacks {

    private Context context;

    public UserModelRequest(Context context, String userId,
                            ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.inAppPurchaseStatusUrl, responseListener);
        this.context = context;

        addStringParam("user_id", userId);

    }

    /**
     * Parses by class rather than through a TypeToken; a parser exception is not caught and
     * reaches the caller.
     */
    @Override
    public IModel parseResponse(String result) throws JSONException, Exception {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.fromJson(result.toString(), IModelBase.class);
    }

    /**
     * Always returns request code 0; setRequestCode does nothing and getObservable gives null.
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

/*
 * Sends a user ID to the endpoint named by AppConfig.inAppNoUrl and parses the reply into an
 * IModelBase.
 */
package app.api;

import android.content.Context;

import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;
import com.google.gson.reflect.TypeToken;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class UserDataRequest extends ApiCallbacks {

    Context context;

    public UserDataRequest(Context context, String userId,
                           ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.inAppNoUrl, responseListener);
        this.context = context;

        addStringParam("user_id", userId);

    }

    /**
     * The TypeToken gives the parser IModelBase as a Type. With no catch here, a parser exception
     * propagates to the caller.
     */
    @Override
    public IModel parseResponse(String result) throws JSONException, Exception {

        JsonParser jsonParser = new JsonParser();
        return jsonParser.fromJson(result, new TypeToken<IModelBase>() {
        }.getType());
    }

    /**
     * Request code is fixed at 0; setRequestCode stores nothing and getObservable returns null.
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

/*
 * Parses an app-list JSON response into an AppListInfoModel through a static helper. The request
 * object itself is built with null context, URL and listener, and its ApiCallbacks overrides
 * return fixed defaults.
 */
package app.api;

import android.content.Context;

import json.JsonParser;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.IModel;
import network.ApiCallbacks;

import java.util.Observable;

import org.json.JSONException;

public class AppListRequest extends ApiCallbacks {

    protected AppListRequest() {
        super(null, null,  null);
    }

    /**
     * Starts from an empty model, so a parse exception, which is printed and swallowed, still
     * yields that empty model instead of throwing.
     */
    public static AppListInfoModel parseAppList(Context context, String result) {

        AppListInfoModel appListInfoModel = new AppListInfoModel();
        try
        {
            JsonParser jsonParser = new JsonParser();
            appListInfoModel = jsonParser.fromJson(result, AppListInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appListInfoModel;
    }


    @Override
    public IModel parseResponse(String s) throws JSONException, Exception {
        return null;
    }

    /**
     * Reports request code 0; setRequestCode below ignores its argument and getObservable gives
     * null.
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

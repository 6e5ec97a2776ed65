/*
 * Fetches from the category-list endpoint without adding parameters of its own. It saves the raw
 * reply in AppPreferences and parses it into a UserInfoModel.
 */
package app.api;

import android.content.Context;

import app.prefs.AppPreferences;
import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.model.UserInfoModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class UserInfoRequest extends ApiCallbacks {

    private Context context;

    public UserInfoRequest(Context context, ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.categoryListUrl, responseListener);
        this.context = context;

    }

    /**
     * Static, so it needs no request instance. A parse exception is printed and the empty model
     * created first is returned.
     */
    public static UserInfoModel parseUserInfo(String result) {
        UserInfoModel userInfoModel = new UserInfoModel();
        try
        {
            JsonParser jsonParser = new JsonParser();
            userInfoModel = jsonParser.fromJson(result, UserInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoModel;
    }

    @Override
    public UserInfoModel parseResponse(String result) throws JSONException, Exception {
        // The raw reply is stored before parsing, so it is kept even when parsing fails and the
        // empty model comes back.
        AppPreferences.getInstance(context).setStringValue("106", result);

        return parseUserInfo(result);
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

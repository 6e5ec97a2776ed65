/*
 * Fetches a page of a user's profile data from the endpoint named by AppConfig.favUrl and parses
 * it into a UserProfileModel.
 */
package app.api;

import android.content.Context;

import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.model.UserProfileModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class UserProfileRequest extends ApiCallbacks {

    private Context context;

    public UserProfileRequest(Context context, String userId, String page,
                              String accessUserId, ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.favUrl, responseListener);
        this.context = context;
        addStringParam("user_id", userId);
        addStringParam("page", page);
        // String concatenation turns a null accessUserId into the text "null" instead of passing
        // null.
        addStringParam("access_user_id", "" + accessUserId);
    }

    /**
     * A parse exception is printed and swallowed, so a malformed reply returns the empty model
     * created first.
     */
    @Override
    public UserProfileModel parseResponse(String result) throws JSONException, Exception {
        UserProfileModel userProfileModel = new UserProfileModel();
        try {
            JsonParser jsonParser = new JsonParser();
            userProfileModel = jsonParser.fromJson(result,
                    UserProfileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userProfileModel;
    }

    /**
     * Reports request code 0; the setter discards its value and getObservable returns null.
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

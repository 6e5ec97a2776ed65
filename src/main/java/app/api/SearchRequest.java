/*
 * Sends a paged text search for a user to the search endpoint and parses the reply into a
 * SearchInfoModel.
 */
package app.api;

import android.content.Context;

import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.model.SearchInfoModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class SearchRequest extends ApiCallbacks {

    /**
     * Nothing here checks page, userId or searchText for empty or null before adding them.
     */
    public SearchRequest(Context context, String page, String userId, String searchText,
                         ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.searchUrl, responseListener);

        addStringParam("user_id", userId);
        addStringParam("page", page);
        addStringParam("search", searchText);
    }

    /**
     * A parse exception is printed and swallowed, so a malformed reply yields the empty
     * SearchInfoModel created first.
     */
    @Override
    public SearchInfoModel parseResponse(String result) throws JSONException, Exception {
        SearchInfoModel searchInfoModel = new SearchInfoModel();
        try {
            JsonParser jsonParser = new JsonParser();
            searchInfoModel = jsonParser.fromJson(result, SearchInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchInfoModel;
    }

    /**
     * Reports request code 0 and ignores setRequestCode.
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

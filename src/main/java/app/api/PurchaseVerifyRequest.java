/*
 * Sends a user ID, in-app purchase item ID and purchase token to the purchase endpoint and parses
 * the reply into an IModelBase.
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

public class PurchaseVerifyRequest extends ApiCallbacks {

    Context context;

    public PurchaseVerifyRequest(Context context, String userId, String purchaseItemId,
                                 String purchaseToken,
                                 ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.addInAppPurchaseUrl, responseListener);
        this.context = context;

        // The token is sent under the camel-case key purchaseToken, the other two values under
        // snake-case keys.
        addStringParam("user_id", userId);
        addStringParam("in_app_purchase_id", purchaseItemId);
        addStringParam("purchaseToken", purchaseToken);

    }

    /**
     * The anonymous TypeToken subclass carries IModelBase to the parser as a Type. There is no
     * catch here, so a parser exception reaches the caller.
     */
    @Override
    public IModel parseResponse(String result) throws JSONException, Exception {

        JsonParser jsonParser = new JsonParser();
        return jsonParser.fromJson(result, new TypeToken<IModelBase>() {
        }.getType());
    }

    /**
     * Returns 0; the request code is never stored.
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

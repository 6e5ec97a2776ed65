/*
 * Registers the device with the server and caches the reply. The constructor bumps a session
 * counter stored in AppPreferences. It adds device details on the first session only, and adds the
 * FCM token only until that token is marked sent. When the reply has status 1, parseResponse
 * stores it and completes the token handshake through the tokenAdded field it shares with the
 * constructor.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.prefs.AppPreferences;
import app.util.AppUtils;
import app.util.AppConfig;
import json.JsonParser;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.model.AppListInfoModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class DeviceRegistrationRequest extends ApiCallbacks {

    private Context context;
    /**
     * Set only in the constructor when fcm_id is added; parseResponse reads it to know whether
     * this request carried the token.
     */
    private boolean tokenAdded;

    public DeviceRegistrationRequest(Context context, String deviceInfo, String fcmToken,
                                     ResponseListener responseListener) {
        super(context, AppUtils.getBaseUrl() + AppConfig.addUserUrl, responseListener);
        this.context = context;

        // The counter is incremented and saved whenever a request object is built, whether or not
        // it is later sent. Example: a stored 0 becomes 1, so model_number and os_version are
        // added; a stored 1 becomes 2 and they are skipped.
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        int appUserSessionCount = appPreferences.getUserSession();
        appUserSessionCount++;

        if (appUserSessionCount == 1) {

            addStringParam("model_number", AppUtils.getDeviceModel());
            addStringParam("os_version", "" + Build.VERSION.SDK_INT);

        }

        // A null fcmToken throws here; an empty one skips the token step entirely.
        if (!fcmToken.isEmpty()) {
            if (!AppPreferences.getInstance(WallpaperApplication.getInstance()).isTokenSend()) {

                addStringParam("fcm_id", "" + fcmToken);
                Log.e("FCMToken: ", "request");
                // The flag is set by parseResponse once the server has taken the request, so a
                // failed request sends the token again next time.
                tokenAdded = true;
            }
        }
        addStringParam("device_id", deviceInfo);
        addStringParam("app_version", "" + AppUtils.getAppVersion(context));

        appPreferences.setUserSession(appUserSessionCount);

    }


    @Override
    public AppListInfoModel parseResponse(String result) throws JSONException, Exception {
        AppListInfoModel appListInfoModel = new AppListInfoModel();
        try
        {
            JsonParser jsonParser = new JsonParser();
            appListInfoModel = jsonParser.fromJson(result, AppListInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure leaves an empty model. Only a status of 1 stores the raw response and
        // marks a token sent with this request as sent.
        if( appListInfoModel != null && appListInfoModel.getStatus() == 1) {

            AppPreferences.getInstance(WallpaperApplication.getInstance()).setSplashResponse(result);
            if (tokenAdded) {
                AppPreferences.getInstance(WallpaperApplication.getInstance()).setIsTokenSend(true);
            }
        }
        return appListInfoModel;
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

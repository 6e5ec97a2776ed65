/*
 * Sends a post ID to a fixed delete endpoint and parses the reply into a DeleteWallModel.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import json.JsonParser;
import com.sellarix.wallpaper.model.DeleteWallModel;
import com.sellarix.wallpaper.model.IModel;
import network.ApiCallbacks;
import network.ResponseListener;

import java.util.Observable;

import org.json.JSONException;

public class DeleteWallpaperRequest extends ApiCallbacks {

    private Context context;

    /**
     * The wallpaper ID travels as the post_id parameter.
     */
    public DeleteWallpaperRequest(Context context, String wallpaperId,
                       ResponseListener responseListener) {
        super(context, "https://cdn.media-service.example/delete_post.php", responseListener);
        this.context = context;
        addStringParam("post_id", wallpaperId);

    }

    /**
     * Logs the raw reply at error level, then parses it. Nothing here catches a parser exception,
     * so it reaches the caller.
     */
    @Override
    public IModel parseResponse(String result) throws JSONException, Exception {
        Log.e("DeleteWallpaper ", "" + result);
        JsonParser jsonParser = new JsonParser();
        return jsonParser.fromJson(result.toString(), DeleteWallModel.class);
    }

    /**
     * Reports request code 0; setRequestCode discards its argument and getObservable returns null.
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

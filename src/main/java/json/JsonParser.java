/*
 * Thin wrapper around one Gson instance that turns JSON text into objects. The Type overload
 * serves generic targets such as lists, which a Class cannot express.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads the server's JSON replies into the app's models with Gson, under the keys their
 * {@code @SerializedName} annotations give.
 */
public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}

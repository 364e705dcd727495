package jsonutil;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import params.RequestParams;

/** JSON conversion with Gson. Reading gives null for empty or malformed JSON. */
public class JsonConverter {

    private static final Gson GSON = new Gson();

    /** The object as JSON, or null for a null object or one Gson cannot write. */
    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return GSON.toJson(obj);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Like toJson, but "" where toJson gives null. */
    public static String convert2Json(Object obj) {
        String json = toJson(obj);
        return json == null ? "" : json;
    }

    /** The text at key of params, or def when params is null or the value absent. */
    public static String getString(RequestParams params, String key, String def) {
        String value = params == null ? null : params.get(key).getText();
        return value == null ? def : value;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parseObject(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The JSON array as a list of clazz. */
    public static <T> List<T> json2List(String json, Class<T> clazz) {
        return parseObject(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return json2List(json, clazz);
    }
}

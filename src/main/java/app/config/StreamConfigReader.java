/*
 * Parses a JSON config stream once into a JSONObject and answers path lookups against it; a stream
 * that is null, unreadable or not valid JSON leaves an empty object, so every lookup then returns
 * the default.
 */
package app.config;

import android.util.Log;

import com.huawei.agconnect.config.a.d;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an agconnect-services.json stream once, at construction; a path such as "/client/app_id"
 * walks the JSON objects.
 */
public class StreamConfigReader implements d {
    private final JSONObject json;

    public StreamConfigReader(InputStream inputStream) {
        this.json = parse(inputStream);
    }

    private static JSONObject parse(InputStream inputStream) {
        if (inputStream != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e("StreamConfigReader", "read config failed: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    @Override
    public String a(String path, String def) {
        // A trailing slash names no key, so the default is returned.
        if (path == null || path.endsWith("/")) {
            return def;
        }
        // Segments after the first are keys: "/client/app_id" splits into "", "client" and
        // "app_id", so the loop steps into client and the last part is read there.
        String[] parts = path.split("/");
        JSONObject node = json;
        for (int i = 1; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return def;
            }
        }
        Object value = node.opt(parts[parts.length - 1]);
        // A missing key or a nested object gives def; numbers, booleans and arrays come back in
        // their string form.
        return value == null || value instanceof JSONObject ? def : String.valueOf(value);
    }

    @Override
    public String toString() {
        return "InputStreamReader{config=" + json.toString().hashCode() + "}";
    }
}

package com.lib.account.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The server's VIP-upgrade offer (home config and user profile "upgradeVip"). The app only stores
 * it and hands it to the VIP web page, so it keeps the server's JSON object as it came;
 * toString() is that JSON text.
 */
@JsonAdapter(UpgradeVip.Adapter.class)
public class UpgradeVip {

    private final JsonObject json;

    public UpgradeVip() {
        this(new JsonObject());
    }

    private UpgradeVip(JsonObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Adapter extends TypeAdapter<UpgradeVip> {

        private static final Gson GSON = new Gson();

        @Override
        public void write(JsonWriter out, UpgradeVip value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                GSON.toJson(value.json, out);
            }
        }

        @Override
        public UpgradeVip read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            return new UpgradeVip(element.getAsJsonObject());
        }
    }
}

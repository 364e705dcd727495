package params;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A JSON object of request parameters. It reads and writes itself through Gson as a plain JSON
 * object, and toString() is its JSON text.
 */
@JsonAdapter(RequestParams.Adapter.class)
public class RequestParams {

    private static final Gson GSON = new Gson();

    private final JsonObject json;

    public RequestParams() {
        this(new JsonObject());
    }

    private RequestParams(JsonObject json) {
        this.json = json;
    }

    public void put(String key, Object value) {
        json.add(key, value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value));
    }

    public void addParam(String key, String value) {
        json.addProperty(key, value);
    }

    public void addNumberParam(String key, Number value) {
        json.addProperty(key, value);
    }

    public Set<String> keySet() {
        return json.keySet();
    }

    public Collection<String> getKeys() {
        return json.keySet();
    }

    public Node get(String key) {
        return new Node(json.get(key));
    }

    public Node getValue(String key) {
        return new Node(json.get(key));
    }

    public Node getArray(String key) {
        return new Node(json.get(key));
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /** One value of the parameters (absent values read as JSON null). */
    public static class Node {

        private final JsonElement element;

        Node(JsonElement element) {
            this.element = element == null ? JsonNull.INSTANCE : element;
        }

        /** A primitive as String, Number or Boolean; an object or array as its JSON text. */
        public Object getValue() {
            if (element.isJsonPrimitive()) {
                JsonPrimitive p = element.getAsJsonPrimitive();
                if (p.isBoolean()) return p.getAsBoolean();
                if (p.isNumber()) return p.getAsNumber();
                return p.getAsString();
            }
            return element.isJsonNull() ? "" : element.toString();
        }

        /** The text of a primitive, the JSON text of anything else, null for null. */
        public String getText() {
            if (element.isJsonNull()) return null;
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }

        public String getString() {
            return getText();
        }

        /** The elements of an array; throws when the value is not an array. */
        public List<Node> getItems() {
            JsonArray array = element.getAsJsonArray();
            List<Node> items = new ArrayList<>(array.size());
            for (JsonElement e : array) {
                items.add(new Node(e));
            }
            return items;
        }
    }

    public static class Adapter extends TypeAdapter<RequestParams> {

        @Override
        public void write(JsonWriter out, RequestParams value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                GSON.toJson(value.json, out);
            }
        }

        @Override
        public RequestParams read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (!element.isJsonObject()) {
                throw new JsonSyntaxException("not a JSON object: " + element);
            }
            return new RequestParams(element.getAsJsonObject());
        }
    }
}

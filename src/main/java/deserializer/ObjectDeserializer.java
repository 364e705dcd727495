/*
 * Converts org.json values into plain Java values and ignores the requested type. Objects become
 * LinkedHashMaps and arrays become ArrayLists, at every nesting depth, through the recursive plain
 * method.
 */
package deserializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class ObjectDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        return plain(jsonContext.value);
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Map order follows the JSONObject's keys iterator, and each value is converted
                // recursively.
                map.put(key, plain(object.opt(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // Array order is kept by index.
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL, the org.json marker for a JSON null, becomes Java null. Strings,
        // numbers and booleans pass through as they are.
        return value == JSONObject.NULL ? null : value;
    }
}

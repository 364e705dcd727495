/*
 * Builds a LinkedHashMap from a JSONObject value, in the order the object's keys iterator yields
 * them, converting each value through the context.
 */
package deserializer;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class MapDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        // A value that is not a JSONObject, null included, gives null.
        if (!(jsonContext.value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) jsonContext.value;
        Map<String, Object> result = new LinkedHashMap<>();
        // Index 1 is the value type of a Map<K, V>. Keys are always stored as Strings, whatever K
        // is.
        Type valueType = ParseContext.typeArgument(type, 1);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The map under construction is passed as the parent of each value.
            result.put(key, jsonContext.read(object.opt(key), result, valueType));
        }
        return result;
    }
}

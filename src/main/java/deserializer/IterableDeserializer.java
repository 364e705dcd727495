/*
 * Builds a collection from a JSONArray value and hands each element back to the context to convert
 * it to the element type.
 */
package deserializer;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class IterableDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        // Any value that is not a JSONArray, null included, gives null rather than an empty
        // collection.
        if (!(jsonContext.value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) jsonContext.value;
        // Set targets get a LinkedHashSet, which keeps array order and drops elements that are
        // equal after conversion. Every other target gets an ArrayList.
        Collection<Object> result = Set.class.isAssignableFrom(clazz) ? new LinkedHashSet<>() : new ArrayList<>();
        Type elementType = ParseContext.typeArgument(type, 0);
        for (int i = 0; i < array.length(); i++) {
            // Each element is read with the collection under construction as its parent.
            result.add(jsonContext.read(array.opt(i), result, elementType));
        }
        return result;
    }
}

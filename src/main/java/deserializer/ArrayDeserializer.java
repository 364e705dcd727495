/*
 * Turns a JSONArray into a Java array of clazz's component type, reading each element through
 * jsonContext.read. It uses the generic element type when the target is a GenericArrayType. Any
 * value that is not a JSONArray gives null.
 */
package deserializer;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;

import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class ArrayDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        if (!(jsonContext.value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) jsonContext.value;
        Class<?> componentType = clazz.getComponentType();
        Type elementType = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType() : componentType;
        // Array.newInstance also accepts primitive component types, and Array.set unboxes each
        // read value into them.
        Object result = Array.newInstance(componentType, array.length());
        for (int i = 0; i < array.length(); i++) {
            // The new array is passed as the parent of each element as it is read.
            Array.set(result, i, jsonContext.read(array.opt(i), result, elementType));
        }
        return result;
    }
}

package parser;

import com.jaltetor.commonlib.fastjson.registry.TypeRegistry;

import org.json.JSONObject;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import deserializer.DeserializerHolder;

/**
 * The parsed JSON node being read (JSONObject, JSONArray, String, Number, Boolean or null) and the
 * registry that turns nodes into objects of a wanted type.
 */
public class ParseContext {
    public final Object value;
    public final TypeRegistry registry;

    public ParseContext(Object value, TypeRegistry registry) {
        this.value = value == JSONObject.NULL ? null : value;
        this.registry = registry;
    }

    /**
     * Reads node as an object of type, through the deserializer the registry holds for it.
     */
    public Object read(Object node, Object parent, Type type) {
        Class<?> clazz = rawClass(type);
        DeserializerHolder holder = registry.get(clazz);
        if (holder == null) {
            throw new IllegalArgumentException("no deserializer for " + clazz);
        }
        return holder.getDeserializer().deserialize(new ParseContext(node, registry), parent, type, clazz);
    }

    public static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    public static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[index];
        }
        return Object.class;
    }
}

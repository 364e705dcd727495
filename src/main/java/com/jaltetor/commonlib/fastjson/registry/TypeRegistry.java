package com.jaltetor.commonlib.fastjson.registry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import deserializer.DeserializerHolder;

/**
 * Deserializers by type. A type with no entry of its own is served by the entry of its kind: any
 * array by the java.util.Arrays marker, any enum by Enum, else the nearest registered supertype.
 */
public class TypeRegistry {
    public boolean initialized;
    private final Map<Class<?>, DeserializerHolder> holders = new HashMap<>();

    public void register(Class<?> type, DeserializerHolder holder) {
        holders.put(type, holder);
    }

    public DeserializerHolder get(Class<?> type) {
        DeserializerHolder holder = holders.get(type);
        if (holder != null) {
            return holder;
        }
        if (type.isArray()) {
            return holders.get(Arrays.class);
        }
        if (type.isEnum()) {
            return holders.get(Enum.class);
        }
        Class<?> nearest = null;
        for (Map.Entry<Class<?>, DeserializerHolder> entry : holders.entrySet()) {
            if (entry.getKey() != Object.class && entry.getKey().isAssignableFrom(type)
                    && (nearest == null || nearest.isAssignableFrom(entry.getKey()))) {
                nearest = entry.getKey();
            }
        }
        return nearest == null ? null : holders.get(nearest);
    }
}

/*
 * Builds, at class load, one shared TypeRegistry that maps basic Java types to deserializers:
 * void, Object, Class, booleans, numbers, strings, chars, enums, iterables, maps and arrays. Each
 * entry wraps its deserializer in a new DeserializerHolder, while related types share a single
 * deserializer instance.
 */
package com.jaltetor.commonlib.fastjson;

import java.util.Arrays;
import java.util.Map;

import com.jaltetor.commonlib.fastjson.registry.TypeRegistry;

import deserializer.ArrayDeserializer;
import deserializer.BooleanDeserializer;
import deserializer.CharacterDeserializer;
import deserializer.ClassDeserializer;
import deserializer.DeserializerHolder;
import deserializer.EnumDeserializer;
import deserializer.IterableDeserializer;
import deserializer.MapDeserializer;
import deserializer.NumberDeserializer;
import deserializer.ObjectDeserializer;
import deserializer.StringDeserializer;
import deserializer.VoidDeserializer;

/**
 * 默认的注册中心
 */
public class DefaultRegistry {

    /**
     * 系统默认反序列化的一些配置
     */
    public static final TypeRegistry DEFAULT_REGISTRY = new TypeRegistry() {
        {
            // Registration runs in the anonymous subclass's instance initializer, after
            // TypeRegistry's own constructor, so the table is filled before DEFAULT_REGISTRY is
            // assigned.
            VoidDeserializer voidDeserializer = new VoidDeserializer();
            register(void.class, new DeserializerHolder(voidDeserializer));

            ObjectDeserializer objectDeserializer = new ObjectDeserializer();
            register(Object.class, new DeserializerHolder(objectDeserializer));

            ClassDeserializer baseTypeDeserializer = new ClassDeserializer();
            register(Class.class, new DeserializerHolder(baseTypeDeserializer));

            // The boxed and primitive keys share one instance, so both decode the same way.
            BooleanDeserializer booleanDeserializer = new BooleanDeserializer();
            register(boolean.class, new DeserializerHolder(booleanDeserializer));
            register(Boolean.class, new DeserializerHolder(booleanDeserializer));

            // One NumberDeserializer covers Number and the int, long, double and float keys in
            // boxed and primitive form; short and byte get no entry here.
            NumberDeserializer numberDeserializer = new NumberDeserializer();
            register(Number.class, new DeserializerHolder(numberDeserializer));
            register(Integer.class, new DeserializerHolder(numberDeserializer));
            register(int.class, new DeserializerHolder(numberDeserializer));
            register(Long.class, new DeserializerHolder(numberDeserializer));
            register(long.class, new DeserializerHolder(numberDeserializer));

            register(Double.class, new DeserializerHolder(numberDeserializer));
            register(double.class, new DeserializerHolder(numberDeserializer));

            register(Float.class, new DeserializerHolder(numberDeserializer));
            register(float.class, new DeserializerHolder(numberDeserializer));

            StringDeserializer stringDeserializer = new StringDeserializer();
            register(String.class, new DeserializerHolder(stringDeserializer));

            CharacterDeserializer characterDeserializer = new CharacterDeserializer();
            register(Character.class, new DeserializerHolder(characterDeserializer));
            register(char.class, new DeserializerHolder(characterDeserializer));

            EnumDeserializer enumDeserializer = new EnumDeserializer();
            // Enums, iterables and maps are each registered only under the base type Enum,
            // Iterable or Map.
            register(Enum.class, new DeserializerHolder(enumDeserializer));

            IterableDeserializer iterableDeserializer = new IterableDeserializer();
            register(Iterable.class, new DeserializerHolder(iterableDeserializer));
            MapDeserializer mapDeserializer = new MapDeserializer();
            register(Map.class, new DeserializerHolder(mapDeserializer));

            ArrayDeserializer arrayDeserializer = new ArrayDeserializer();
            register(Arrays.class, new DeserializerHolder(arrayDeserializer));
            // Set last, so the inherited initialized flag becomes true only after every register
            // call above has run.
            initialized = true;

        }
    };

    /**
     * Always returns the same instance built at class load.
     */
    public static TypeRegistry getDefaultRegistry() {
        return DEFAULT_REGISTRY;
    }

}

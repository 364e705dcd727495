/*
 * Checks a type-to-deserializer registry and the ParseContext that reads JSON values through it.
 * One test registers a custom deserializer and reads with it directly. The other takes the default
 * registry and reads primitives, an int array, an enum, a generic list of maps and an untyped
 * object. Together they cover lookup by plain class and by a reflected generic Type.
 */
package com.jaltetor.commonlib.fastjson;

import com.jaltetor.commonlib.fastjson.registry.TypeRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import deserializer.DeserializerHolder;
import deserializer.NumberDeserializer;
import parser.ParseContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TypeRegistryTest {
    /**
     * Enum read by constant name in the default-registry test.
     */
    enum Mode { FAST, SLOW }

    /**
     * Public so that getField can find it; its generic type, List<Map<String, Integer>>, is the
     * target of the nested read.
     */
    public List<Map<String, Integer>> listOfMaps;

    @Test
    public void registersAndResolvesADeserializerByType() {
        TypeRegistry registry = new TypeRegistry();
        Deserializer upper = (ctx, parent, type, clazz) -> String.valueOf(ctx.value).toUpperCase();
        registry.register(CharSequence.class, new DeserializerHolder(upper));
        assertSame(upper, registry.get(CharSequence.class).getDeserializer());
        // StringBuilder was never registered, so a lookup by this class resolves through its
        // CharSequence supertype to the same holder.
        assertSame(upper, registry.get(StringBuilder.class).getDeserializer());
        assertEquals("ABC", new ParseContext(null, registry).read("abc", null, CharSequence.class));
    }

    @Test
    public void defaultRegistryReadsBasicAndNestedTypes() throws Exception {
        TypeRegistry registry = DefaultRegistry.getDefaultRegistry();
        assertTrue(registry.initialized);
        assertTrue(registry.get(int.class).getDeserializer() instanceof NumberDeserializer);
        ParseContext context = new ParseContext(null, registry);
        // The JSON 2.0 comes back as the int 2, so the number deserializer narrows doubles to the
        // array's element type.
        assertArrayEquals(new int[]{1, 2}, (int[]) context.read(new JSONArray("[1, 2.0]"), null, int[].class));
        assertEquals(Mode.SLOW, context.read("SLOW", null, Mode.class));
        Type type = getClass().getField("listOfMaps").getGenericType();
        Object list = context.read(new JSONArray("[{\"a\": 1.5}, {}]"), null, type);
        // The 1.5 read as an Integer map value yields 1, and the empty JSON object yields an empty
        // map.
        assertEquals(List.of(Map.of("a", 1), Map.of()), list);
        // With Object as the target, a JSON object becomes a Map and its array becomes a List
        // holding a Boolean.
        assertEquals(Map.of("k", List.of(true)), context.read(new JSONObject("{\"k\": [true]}"), null, Object.class));
    }
}

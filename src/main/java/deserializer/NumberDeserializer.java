/*
 * Converts the context's current value to the number type named by clazz. Number values go
 * straight to convert. Other values are first turned into text and parsed by parse, then passed
 * through the same convert.
 */
package deserializer;


import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class NumberDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        Object value = jsonContext.value;
        if (value == null) {
            // Null gives 0 converted to a primitive target, and null for any boxed target.
            return clazz.isPrimitive() ? convert(0, clazz) : null;
        }
        Number number = value instanceof Number ? (Number) value : parse(String.valueOf(value), clazz);
        return convert(number, clazz);
    }

    private static Number parse(String text, Class clazz) {
        if (clazz == long.class || clazz == Long.class) {
            try {
                // Long targets first try an exact integer parse, so large values keep every digit.
                // Text such as "12.5" fails here and falls through.
                return Long.valueOf(text.trim());
            } catch (NumberFormatException ignored) {
                // not a plain integer literal, parse as double below
            }
        }
        // Everything else parses as a double. Text that is not a number throws
        // NumberFormatException.
        return Double.valueOf(text);
    }

    private static Number convert(Number number, Class clazz) {
        if (clazz == int.class || clazz == Integer.class) {
            // intValue truncates toward zero, so 12.9 gives 12.
            return number.intValue();
        } else if (clazz == long.class || clazz == Long.class) {
            return number.longValue();
        } else if (clazz == double.class || clazz == Double.class) {
            return number.doubleValue();
        } else if (clazz == float.class || clazz == Float.class) {
            return number.floatValue();
        }
        // Any other class receives the number unchanged.
        return number;
    }
}

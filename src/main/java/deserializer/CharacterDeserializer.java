/*
 * Turns the context's current value into a single character.
 */
package deserializer;


import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class CharacterDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        // Null is mapped to the empty string so both cases take one path.
        String value = jsonContext.value == null ? "" : String.valueOf(jsonContext.value);
        if (value.isEmpty()) {
            // Empty input gives the zero char for a primitive target and null for a boxed one.
            return clazz == char.class ? Character.valueOf((char) 0) : null;
        }
        // Only the first character is kept, so "abc" gives 'a' and the number 12 gives '1'.
        return value.charAt(0);
    }
}

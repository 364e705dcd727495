/*
 * Turns the context's current value into a Boolean. A null value gives false for a primitive
 * boolean target and null for a boxed Boolean target.
 */
package deserializer;


import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class BooleanDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        Object value = jsonContext.value;
        if (value == null) {
            return clazz == boolean.class ? Boolean.FALSE : null;
        }
        // Any non-Boolean goes through its string form, and Boolean.valueOf is true only for
        // "true" in any case, so 1 or "yes" give false.
        return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
    }
}

/*
 * Maps the string form of the context's current value to the enum constant of clazz with that
 * name, and keeps null as null.
 */
package deserializer;


import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

@SuppressWarnings("unchecked")
public class EnumDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException on an unknown name.
        return jsonContext.value == null ? null : Enum.valueOf(clazz, String.valueOf(jsonContext.value));
    }
}

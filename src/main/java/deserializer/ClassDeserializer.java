/*
 * Loads the class named by the string form of the context's current value. Class.forName also
 * initializes that class.
 */
package deserializer;


import com.jaltetor.commonlib.fastjson.Deserializer;

import java.lang.reflect.Type;

import parser.ParseContext;

public class ClassDeserializer implements Deserializer {
    @Override
    public Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz) {
        if (jsonContext.value == null) {
            return null;
        }
        try {
            return Class.forName(String.valueOf(jsonContext.value));
        } catch (ClassNotFoundException e) {
            // A name with no loadable class becomes an unchecked IllegalArgumentException that
            // wraps the ClassNotFoundException.
            throw new IllegalArgumentException(e);
        }
    }
}

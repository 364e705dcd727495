package deserializer;

import com.jaltetor.commonlib.fastjson.Deserializer;

/**
 * One registry entry: the deserializer for a type.
 */
public class DeserializerHolder {
    private final Deserializer deserializer;

    public DeserializerHolder(Deserializer deserializer) {
        this.deserializer = deserializer;
    }

    public Deserializer getDeserializer() {
        return deserializer;
    }
}

package parser;

/**
 * A type name as read from the JSON text, handed to a ClassResolver.
 */
public final class TypeName {
    public final String name;

    public TypeName(String name) {
        this.name = name;
    }
}

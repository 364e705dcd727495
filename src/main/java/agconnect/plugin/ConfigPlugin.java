/*
 * Holds one immutable service registration made through its Builder: the interface, an optional
 * ready instance, the implementation class and a singleton flag that defaults to true. The object
 * builder takes the class from the instance, while the class builder leaves the instance null;
 * build copies the Builder's fields into the final fields.
 */
package agconnect.plugin;

/**
 * One service registration: the interface it serves and either a ready object or a class that
 * ServiceRepository instantiates.
 */
public final class ConfigPlugin {
    private final Class<?> iface;
    private final Object instance;
    private final Class<?> implementationClass;
    private final boolean singleton;

    private ConfigPlugin(Builder builder) {
        this.iface = builder.iface;
        this.instance = builder.instance;
        this.implementationClass = builder.implementationClass;
        this.singleton = builder.singleton;
    }

    public static Builder builder(Class<?> iface, Object impl) {
        // A null impl gives a registration with neither an instance nor a class.
        return new Builder(iface, impl, impl != null ? impl.getClass() : null);
    }

    public static Builder builder(Class<?> iface, Class<?> implementationClass) {
        return new Builder(iface, null, implementationClass);
    }

    public Class<?> getInterface() {
        return iface;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public Object getInstance() {
        return instance;
    }

    public Class<?> getImplementationClass() {
        return implementationClass;
    }

    public static final class Builder {
        private final Class<?> iface;
        private final Object instance;
        private final Class<?> implementationClass;
        /**
         * A registration is a singleton unless isSingleton(false) is called before build.
         */
        private boolean singleton = true;

        Builder(Class<?> iface, Object instance, Class<?> implementationClass) {
            this.iface = iface;
            this.instance = instance;
            this.implementationClass = implementationClass;
        }

        /**
         * Returns the same Builder so the call can chain into build.
         */
        public Builder isSingleton(boolean singleton) {
            this.singleton = singleton;
            return this;
        }

        public ConfigPlugin build() {
            return new ConfigPlugin(this);
        }
    }
}

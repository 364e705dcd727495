/*
 * Maps each service interface class to the ConfigPlugin that supplies it, and creates services on
 * request. getService finds the plugin by the requested class. For a singleton it returns the
 * cached object if one exists; otherwise it calls createService. createService returns an object
 * the plugin already holds, or else builds the implementation class through reflection. Non-null
 * singleton results are cached in instances, so they are created once per repository.
 */
package agconnect.service;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agconnect.api.AGConnectInstance;
import agconnect.plugin.ConfigPlugin;

public final class ServiceRepository {
    /**
     * Cache of singleton services, keyed by the interface class.
     */
    public final Map<Class<?>, Object> instances = new HashMap<>();
    public final Map<Class<?>, ConfigPlugin> providers = new HashMap<>();

    public ServiceRepository(List<ConfigPlugin> serviceProviders) {
        registerServices(serviceProviders);
    }

    /**
     * Returns the first declared constructor whose parameter types equal argsType position by
     * position, or null if none does. Types are compared with ==, so a constructor that takes a
     * supertype does not match.
     */
    public static Constructor findConstructor(Class clz, Class<?>... argsType) {
        boolean matched = false;
        for (Constructor cons : clz.getDeclaredConstructors()) {
            Class<?>[] types = cons.getParameterTypes();
            if (types.length == argsType.length) {
                // every parameter compared must match
                for (int i = 0; i < argsType.length; i++) {
                    // Stops at the first mismatch, so matched is true only when every position
                    // agrees.
                    matched = types[i] == argsType[i];
                    if (!matched) {
                        break;
                    }
                }
                if (matched) {
                    return cons;
                }
            }
        }
        return null;
    }

    public void registerServices(List<ConfigPlugin> serviceProviders) {
        if (serviceProviders != null) {
            for (ConfigPlugin serviceProvider : serviceProviders) {
                // Keyed by interface; a later plugin for the same interface replaces an earlier
                // one.
                this.providers.put(serviceProvider.getInterface(), serviceProvider);
            }
        }
    }

    public <T> T getService(AGConnectInstance instance, Class<?> type) {
        T service;
        ConfigPlugin provider = this.providers.get(type);
        if (provider == null) {
            // Interfaces without a registered plugin yield null.
            return null;
        }
        // Only singletons are served from the cache; other plugins get a new object on each call.
        if (provider.isSingleton() && (service = (T) this.instances.get(type)) != null) {
            return service;
        }
        T service2 = (T) createService(instance, provider);
        // A null result is never cached, so a failed creation is tried again on the next request.
        if (service2 == null || !provider.isSingleton()) {
            return service2;
        }
        this.instances.put(type, service2);
        return service2;
    }

    public final Object createService(AGConnectInstance instance, ConfigPlugin provider) {
        // An instance the plugin already holds is returned as is, and no reflection is used.
        if (provider.getInstance() != null) {
            return provider.getInstance();
        }
        Class clz = provider.getImplementationClass();
        if (clz == null) {
            return null;
        }
        try {
            // Constructors are tried in order: (Context, AGConnectInstance), then (Context), then
            // the no-argument form.
            Constructor constructor = findConstructor(clz, Context.class, AGConnectInstance.class);
            if (constructor != null) {
                return constructor.newInstance(instance.getContext(), instance);
            }
            Constructor constructor2 = findConstructor(clz, Context.class);
            if (constructor2 != null) {
                return constructor2.newInstance(instance.getContext());
            }
            return clz.newInstance();
        } catch (InstantiationException | InvocationTargetException | IllegalAccessException e) {
            // Any reflective failure is logged and gives null, and getService passes that null on
            // to its caller.
            Log.e("ServiceRepository", "Instantiate service exception " + e.getLocalizedMessage());
            return null;
        }
    }
}

/*
 * Keeps one AGConnectInstance per options identifier in a static map, each wrapping its options
 * and a ServiceRepository seeded with the plugins of OptionsImpl options. initialize builds
 * options on the application context and stores the instance for them as the default; the
 * one-argument form does this only while no default is set. Services are looked up through the
 * repository, and custom auth or credentials providers are registered into it later.
 */
package agconnect.service;

import android.content.Context;

import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.CustomAuthProvider;
import com.huawei.agconnect.CustomCredentialsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agconnect.api.AGConnectInstance;
import agconnect.api.AGConnectOptionsBuilder;
import agconnect.plugin.ConfigPlugin;
import app.config.OptionsImpl;

/**
 * The instance implementation: one per options identifier, each with its own ServiceRepository.
 * initialize with options makes its instance the default; plain initialize only sets one up if there is none.
 */
public class CredentialProviderManager extends AGConnectInstance {
    /**
     * Keyed by getIdentifier; here it is read and written only inside the synchronized
     * getInstanceForOptions and getInstanceByName.
     */
    public static final Map<String, AGConnectInstance> instances = new HashMap<>();
    public static AGConnectInstance defaultInstance;

    public final AGConnectOptions options;
    public final ServiceRepository repository;

    public CredentialProviderManager(AGConnectOptions options) {
        this.options = options;
        // Other AGConnectOptions types bring no plugins, so the repository starts from null.
        List<ConfigPlugin> plugins = options instanceof OptionsImpl ? ((OptionsImpl) options).getPlugins() : null;
        this.repository = new ServiceRepository(plugins);
    }

    public static void initialize(Context context) {
        if (defaultInstance == null) {
            initialize(context, new AGConnectOptionsBuilder());
        }
    }

    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Options whose identifier is already in the map reuse that instance, so a second
        // initialize with equal options keeps the same default.
        defaultInstance = getInstanceForOptions(builder.build(appContext));
    }

    public static AGConnectInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static synchronized AGConnectInstance getInstanceForOptions(AGConnectOptions options) {
        AGConnectInstance instance = instances.get(options.getIdentifier());
        if (instance == null) {
            instance = new CredentialProviderManager(options);
            instances.put(options.getIdentifier(), instance);
        }
        return instance;
    }

    public static synchronized AGConnectInstance getInstanceByName(String identifier) {
        return instances.get(identifier);
    }

    public void setCustomAuthProvider(CustomAuthProvider provider) {
        // A fresh builder collects just this provider, and its serviceProviders list is registered
        // into this instance's repository.
        repository.registerServices(new AGConnectOptionsBuilder().addAuthProvider(provider).serviceProviders);
    }

    public void setCustomCredentialsProvider(CustomCredentialsProvider provider) {
        repository.registerServices(new AGConnectOptionsBuilder().addCredentialsProvider(provider).serviceProviders);
    }

    @Override
    public Context getContext() {
        return options.getContext();
    }

    @Override
    public AGConnectOptions getOptions() {
        return options;
    }

    @Override
    public <T> T getService(Class<? super T> cls) {
        return repository.getService(this, cls);
    }

    @Override
    public String getIdentifier() {
        return options.getIdentifier();
    }
}

/*
 * Keeps one AppRegistry per package name in a static map and lets callers fill that entry's
 * ConfigBuilder with client settings. initialize records the caller's package as the current one
 * and creates or returns its entry, and the no-argument getInstance then looks that package up, so
 * initialize must run first or it throws. Most setters write a value under a fixed /client path in
 * the builder, and setRegion sets the builder's route policy. The two provider setters go to the
 * default AGConnectInstance instead of this builder.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.CustomAuthProvider;
import com.huawei.agconnect.CustomCredentialsProvider;

import java.util.HashMap;
import java.util.Map;

import agconnect.api.AGConnectInstance;
import agconnect.api.AGConnectInstanceFactory;
import agconnect.config.ConfigBuilder;
import agconnect.service.CredentialProviderManager;

public class AppRegistry extends AGConnectInstanceFactory {

    /**
     * Written by initialize on every call, so after two initializations the last package wins;
     * while it is still null the map lookup finds nothing and getInstance() throws.
     */
    public static String currentPackageName;
    public static final Map<String, AGConnectInstanceFactory> instances = new HashMap<>();
    /**
     * Guards every read and write of instances, since HashMap itself has no locking.
     */
    public static final Object lock = new Object();
    public ConfigBuilder configBuilder;

    public AppRegistry(Context context, String packageName) {
        this.configBuilder = ConfigBuilder.create(context, packageName);
    }

    public static AGConnectInstanceFactory getInstance() {
        return getInstance(currentPackageName);
    }

    /**
     * Prefers the application context when one exists, so a newly created entry's builder is made
     * from it rather than from the passed context; a later call for the same package returns the
     * existing entry and ignores the new context.
     */
    public static AGConnectInstanceFactory initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        String packageName = context.getPackageName();
        currentPackageName = packageName;
        return getOrCreateInstance(context, packageName);
    }

    public static AGConnectInstanceFactory getOrCreateInstance(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("packageName can not be empty");
        }

        // Lookup and insert share one lock, so two threads racing on the same new package still
        // end up with a single entry.
        synchronized (lock) {
            AGConnectInstanceFactory instance = instances.get(packageName);
            if (instance == null) {
                instance = new AppRegistry(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }

    public static AGConnectInstanceFactory getInstance(String packageName) {
        synchronized (lock) {
            AGConnectInstanceFactory instance = instances.get(packageName);
            if (instance != null) {
                return instance;
            } else {
                throw new IllegalStateException("you should call AGConnectApp.initialize first");
            }
        }
    }

    @Override
    public void setCpId(String s) {
        configBuilder.putValue("/client/cp_id", s);
    }

    @Override
    public void setAppId(String s) {
        configBuilder.putValue("/client/app_id", s);
    }

    @Override
    public void setApiKey(String s) {
        configBuilder.putValue("/client/api_key", s);
    }

    @Override
    public void setClientId(String s) {
        configBuilder.putValue("/client/client_id", s);
    }

    @Override
    public void setClientSecret(String s) {
        configBuilder.putValue("/client/client_secret", s);
    }

    @Override
    public void setAuthProvider(CustomAuthProvider provider) {
        ((CredentialProviderManager) AGConnectInstance.getDefaultInstance()).setCustomAuthProvider(provider);
    }

    @Override
    public void setCredentialsProvider(CustomCredentialsProvider provider) {
        ((CredentialProviderManager) AGConnectInstance.getDefaultInstance()).setCustomCredentialsProvider(provider);
    }

    @Override
    public void putOption(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("path can not be empty");
        }
        configBuilder.putValue(key, value);
    }

    @Override
    public void setProductId(String s) {
        configBuilder.putValue("/client/product_id", s);
    }

    @Override
    public void setRegion(String region) {
        configBuilder.setRoutePolicy(ConfigUtils.resolveRoutePolicy(region, null));
    }
}

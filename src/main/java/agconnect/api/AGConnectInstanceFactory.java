/*
 * Deprecated abstract configuration holder whose static accessors all return objects produced by
 * AppRegistry, either a default one, one by plugin id, or one created from a context. Subclasses
 * take credentials, region, auth and credentials providers, and free-form options through abstract
 * setters.
 */
package agconnect.api;

import android.content.Context;

import app.config.AppRegistry;

import com.huawei.agconnect.CustomAuthProvider;
import com.huawei.agconnect.CustomCredentialsProvider;

/**
 * The four static accessors differ only in whether they take a context and a plugin id.
 */
@Deprecated
public abstract class AGConnectInstanceFactory {
    public static AGConnectInstanceFactory getDefaultInstance() {
        return AppRegistry.getInstance();
    }

    public static AGConnectInstanceFactory getInstanceByName(String pluginId) {
        return AppRegistry.getInstance(pluginId);
    }

    public static AGConnectInstanceFactory getInstanceByContext(Context context) {
        // Unlike getDefaultInstance, this goes through AppRegistry.initialize with the given
        // context.
        return AppRegistry.initialize(context);
    }

    public static AGConnectInstanceFactory getInstanceByContextAndName(Context context, String pluginId) {
        // Combines a context and a plugin id; the name suggests an existing instance may be
        // reused.
        return AppRegistry.getOrCreateInstance(context, pluginId);
    }

    public abstract void putOption(String key, String value);

    public abstract void setApiKey(String apiKey);

    public abstract void setAppId(String appId);

    public abstract void setAuthProvider(CustomAuthProvider customAuthProvider);

    public abstract void setClientSecret(String clientSecret);

    public abstract void setClientId(String clientId);

    public abstract void setCpId(String cpId);

    public abstract void setCredentialsProvider(CustomCredentialsProvider customCredentialsProvider);

    public abstract void setProductId(String productId);

    public abstract void setRegion(String region);
}

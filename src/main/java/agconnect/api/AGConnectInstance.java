/*
 * Defines the abstract handle for one configured instance: its Android context, its options, an
 * identifier, and a service lookup keyed by class. The static methods pass initialization and
 * instance lookup on to CredentialProviderManager. Only the two initialize methods are
 * synchronized, so concurrent initialization calls run one at a time while lookups do not wait.
 */
package agconnect.api;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.AGConnectOptions;

import agconnect.service.CredentialProviderManager;

public abstract class AGConnectInstance {
    public abstract Context getContext();

    public abstract AGConnectOptions getOptions();

    /**
     * Returns a service typed by the caller; the argument may be T or any supertype of T.
     */
    public abstract <T> T getService(Class<? super T> cls);

    public abstract String getIdentifier();

    public static synchronized void initialize(Context context) {
        Log.i("AGConnectInstance", "AGConnectInstance#initialize");
        CredentialProviderManager.initialize(context);
    }

    /**
     * Same as initialize, but also hands the builder's collected options to the manager.
     */
    public static synchronized void initializeWithOptions(Context context, AGConnectOptionsBuilder builder) {
        Log.i("AGConnectInstance", "AGConnectInstance#initialize with options");
        CredentialProviderManager.initialize(context, builder);
    }

    public static AGConnectInstance getDefaultInstance() {
        return CredentialProviderManager.getDefaultInstance();
    }

    public static AGConnectInstance getInstanceForOptions(AGConnectOptions options) {
        return CredentialProviderManager.getInstanceForOptions(options);
    }

    public static AGConnectInstance getInstanceByName(String identifier) {
        return CredentialProviderManager.getInstanceByName(identifier);
    }
}

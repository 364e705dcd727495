/*
 * Returns an identifier from a provider that is created lazily, and refuses null contexts and
 * calls from the main thread. getOpenId first has ensureInitialized make one attempt to create the
 * provider, then asks that provider for the value; a missing provider or a provider exception
 * gives null.
 */
package openid;

import android.content.Context;
import android.os.Looper;

import com.alipay.sdk.m.b.b;

import idprovider.ProviderFactory;

public class OpenIdClient {
    public static b provider;
    public static boolean initialized = false;

    public static synchronized String getOpenId(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        ensureInitialized(context);
        b tmp = provider;
        if (tmp != null) {
            try {
                // An exception from the provider is swallowed, so the caller gets null.
                return tmp.a(context);
            } catch (Exception e) {
            }
        }
        return null;
    }

    // Resolves the provider only once; a null result is not retried.
    public static void ensureInitialized(Context context) {
        if (provider == null && !initialized) {
            synchronized (OpenIdClient.class) {
                // This is checked again under the class lock so that only one of several
                // concurrent callers creates the provider.
                if (provider == null && !initialized) {
                    provider = ProviderFactory.createProvider(context);
                    initialized = true;
                }
            }
        }
    }
}

/*
 * Collects configuration for an AGConnectOptions object: typed setters and putOption write into
 * one string map keyed by path, and region, endpoint and config stream sit in their own fields.
 * The add-provider methods wrap caller callbacks as ConfigPlugin entries for the AuthProvider or
 * CredentialsProvider interface. Each setter returns the builder so calls can be chained. build
 * and buildWithName pass the collected state to OptionsImpl; they differ only in the name
 * argument.
 */
package agconnect.api;

import android.content.Context;

import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.CustomAuthProvider;
import com.huawei.agconnect.CustomCredentialsProvider;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.Token;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agconnect.plugin.ConfigPlugin;
import app.config.OptionsImpl;
import tasks.core.Task;

public final class AGConnectOptionsBuilder {
    /**
     * These path strings are the keys that the typed setters use in values.
     */
    public static final String apiKeyPath = "/client/api_key";
    public static final String appIdPath = "/client/app_id";
    public static final String clientIdPath = "/client/client_id";
    public static final String clientSecretPath = "/client/client_secret";
    public static final String cpIdPath = "/client/cp_id";
    public static final String productIdPath = "/client/product_id";
    public String endpoint;
    public InputStream configStream;
    /**
     * Region stays at RoutePolicy.DEFAULT unless setRegion is called.
     */
    public RoutePolicy region = RoutePolicy.DEFAULT;
    /**
     * Holds the plugins added by the add-provider methods, in the order they were added.
     */
    public final List<ConfigPlugin> serviceProviders = new ArrayList<>();
    /**
     * Keys are option paths. Writing the same key again replaces the earlier value.
     */
    public final Map<String, String> values = new HashMap<>();

    public AGConnectOptionsBuilder setConfigStream(InputStream configStream) {
        this.configStream = configStream;
        return this;
    }

    public AGConnectOptionsBuilder setApiKey(String apiKey) {
        this.values.put(apiKeyPath, apiKey);
        return this;
    }

    public AGConnectOptionsBuilder setAppId(String appId) {
        // Same key as appIdPath, written as a literal.
        this.values.put("/client/app_id", appId);
        return this;
    }

    public AGConnectOptionsBuilder setClientId(String clientId) {
        this.values.put(clientIdPath, clientId);
        return this;
    }

    public AGConnectOptionsBuilder setCpId(String cpId) {
        this.values.put(cpIdPath, cpId);
        return this;
    }

    public AGConnectOptionsBuilder setClientSecret(String clientSecret) {
        this.values.put(clientSecretPath, clientSecret);
        return this;
    }

    public AGConnectOptionsBuilder setRegion(RoutePolicy region) {
        this.region = region;
        return this;
    }

    public AGConnectOptionsBuilder setProductId(String productId) {
        this.values.put(productIdPath, productId);
        return this;
    }

    /**
     * A null provider adds nothing, and the builder is still returned for chaining.
     */
    public AGConnectOptionsBuilder addAuthProvider(final CustomAuthProvider customAuthProvider) {
        if (customAuthProvider != null) {
            // Wraps the custom provider so it is registered under the AuthProvider interface.
            this.serviceProviders.add(ConfigPlugin.builder(AuthProvider.class, new AuthProvider() {

                // Listener registration and removal have empty bodies, so no listener is stored
                // here.
                @Override // com.huawei.agconnect.core.service.auth.AuthProvider
                public void removeTokenListener(OnTokenListener onTokenListener) {
                }

                @Override // com.huawei.agconnect.core.service.auth.AuthProvider
                public String getUid() {
                    // The wrapper always reports an empty uid.
                    return "";
                }

                @Override // com.huawei.agconnect.core.service.auth.AuthProvider
                public void addTokenListener(OnTokenListener onTokenListener) {
                }

                @Override // com.huawei.agconnect.core.service.auth.AuthProvider
                public Task<Token> getTokens() {
                    // The no-argument form asks the custom provider for tokens without a forced
                    // refresh.
                    return customAuthProvider.getTokens(false);
                }

                @Override // com.huawei.agconnect.core.service.auth.AuthProvider
                public Task<Token> getTokens(boolean forceRefresh) {
                    // The refresh flag is passed through unchanged.
                    return customAuthProvider.getTokens(forceRefresh);
                }
            }).build());
        }
        return this;
    }

    /**
     * Works like addAuthProvider, but registers under CredentialsProvider, which has only the two
     * token methods.
     */
    public AGConnectOptionsBuilder addCredentialsProvider(final CustomCredentialsProvider customCredentialsProvider) {
        if (customCredentialsProvider != null) {
            // Each non-null call appends another plugin. Calling it twice therefore leaves two
            // CredentialsProvider entries in the list.
            this.serviceProviders.add(ConfigPlugin.builder(CredentialsProvider.class, new CredentialsProvider() {

                @Override // com.huawei.agconnect.core.service.auth.CredentialsProvider
                public Task<Token> getTokens() {
                    return customCredentialsProvider.getTokens(false);
                }

                @Override // com.huawei.agconnect.core.service.auth.CredentialsProvider
                public Task<Token> getTokens(boolean forceRefresh) {
                    return customCredentialsProvider.getTokens(forceRefresh);
                }
            }).build());
        }
        return this;
    }

    /**
     * Writes to the same map as the typed setters, so order matters. For example, setAppId("a")
     * followed by putOption("/client/app_id", "b") leaves "b".
     */
    public AGConnectOptionsBuilder putOption(String key, String value) {
        this.values.put(key, value);
        return this;
    }

    public AGConnectOptionsBuilder setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public AGConnectOptions build(Context context) {
        // Passes null as the name. buildWithName is otherwise identical and passes the caller's
        // name.
        return new OptionsImpl(context, this.endpoint, this.region, this.configStream, this.values, this.serviceProviders, null);
    }

    public AGConnectOptions buildWithName(Context context, String name) {
        return new OptionsImpl(context, this.endpoint, this.region, this.configStream, this.values, this.serviceProviders, name);
    }
}

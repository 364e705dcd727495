/*
 * Implements a ConfigBuilder that collects custom values and an optional stream source, then
 * answers lookups from them. The reader is created lazily on the first getString, or on
 * getRoutePolicy while the policy is UNSET. It comes from the pending stream source if one was
 * set, and otherwise a file reader for the package is used. The route policy is then derived from
 * reader.a results if it is still UNSET. Lookups check custom values first, then a registered
 * JsonProcessingFactory processor, then the reader.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.a.d;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import agconnect.api.RoutePolicy;
import agconnect.config.ConfigBuilder;
import agconnect.config.StreamSource;

public class ServiceConfig extends ConfigBuilder {

    /**
     * Consumed and cleared by the first ensureReader, so a source set after the reader exists is
     * stored but never read.
     */
    public StreamSource pendingSource;
    public final Map<String, String> customValues;
    /**
     * Volatile so that the unlocked null checks in ensureReader, getString and getRoutePolicy see
     * a reader published by another thread.
     */
    public volatile d reader;
    public final Object lock = new Object();
    public final String packageName;
    public RoutePolicy routePolicy = RoutePolicy.UNSET;
    public final Context context;


    public ServiceConfig(Context context, String packageName) {
        this.customValues = new HashMap<>();
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Strips every leading slash and then adds exactly one: "///a/b" becomes "/a/b", "a" becomes
     * "/a", and an empty key becomes "/".
     */
    public static String normalizePath(String key) {
        int index = 0;
        int length = key.length();

        if (length > 0) {
            while (index < length && key.charAt(index) == '/') {
                index++;
            }
        }

        return "/" + key.substring(index);
    }

    public static StreamSource createStreamSource(Context context, InputStream inputStream) {
        // The anonymous source ignores the context passed to openStream and hands back the same
        // captured stream each time.
        return new StreamSource(context) {
            @Override
            public InputStream openStream(Context context) {
                return inputStream;
            }
        };
    }

    public final void ensureReader() {
        if (this.reader == null) {
            // The second null check under the lock keeps two threads from both building a reader;
            // updateRoutePolicy still runs for a thread that lost the race, but it changes only an
            // UNSET policy.
            synchronized (this.lock) {
                if (this.reader == null) {
                    if (this.pendingSource != null) {
                        InputStream inputStream = this.pendingSource.getStream();
                        this.reader = new StreamConfigReader(inputStream);
                        // The source is closed and dropped once the reader is built from its
                        // stream, so it is used only once.
                        this.pendingSource.close();
                        this.pendingSource = null;
                    } else {
                        this.reader = new FileConfigReader(this.context, this.packageName);
                    }
                }
                updateRoutePolicy();
            }
        }
    }

    @Override
    public void setStream(InputStream inputStream) {
        setStreamSource(createStreamSource(this.context, inputStream));
    }

    @Override
    public void setStreamSource(StreamSource source) {
        this.pendingSource = source;
    }


    @Override
    public void setRoutePolicy(RoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
    }

    @Override
    public void putValue(String key, String value) {
        String normalizedKey = ConfigUtils.normalizePath(key);
        customValues.put(normalizedKey, value);
    }


    @Override
    public boolean getBoolean(String s) {
        return getBoolean(s, false);
    }

    @Override
    public boolean getBoolean(String s, boolean defaultValue) {
        return Boolean.parseBoolean(getString(s, String.valueOf(defaultValue)));
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getIdentifier() {
        return "DEFAULT_INSTANCE";
    }

    @Override
    public int getInt(String s) {
        return getInt(s, 0);
    }

    @Override
    public int getInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(getString(s, String.valueOf(defaultValue)));
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public RoutePolicy getRoutePolicy() {
        // An explicit policy, or one already derived, is returned without building the reader.
        if (this.routePolicy == RoutePolicy.UNSET && this.reader == null) {
            ensureReader();
        }

        return this.routePolicy;
    }

    @Override
    public String getString(String s) {
        return getString(s, null);
    }

    @Override
    public String getString(String s, String s1) {
        if (s == null) {
            // Unlike OptionsImpl, a null path throws here rather than returning the default.
            throw new NullPointerException("path must not be null.");
        }

        if (this.reader == null) {
            ensureReader();
        }

        String value = customValues.get(normalizePath(s));
        if (value != null) {
            return value;
        } else {
            String value2 = resolveProcessorValue(normalizePath(s));
            return value2 != null ? value2 : this.reader.a(normalizePath(s), s1);
        }
    }

    /**
     * Unlike the OptionsImpl version, nothing is cached, so the processor runs on every lookup of
     * its path and receives this builder as its argument.
     */
    public final String resolveProcessorValue(String key) {
        Map<String, JsonProcessingFactory.JsonProcessor> processors = JsonProcessingFactory.OooO00o();

        if (!processors.containsKey(key)) {
            return null;
        }

        JsonProcessingFactory.JsonProcessor processor = processors.get(key);
        return processor != null ? processor.processOption(this) : null;
    }

    public final void updateRoutePolicy() {
        // An explicit policy from setRoutePolicy is never overwritten; when the reader is still
        // null, only a warning is logged and the policy stays UNSET.
        if (this.routePolicy == RoutePolicy.UNSET) {
            if (this.reader != null) {
                this.routePolicy = ConfigUtils.resolveRoutePolicy(this.reader.a("/region", null), this.reader.a("/agcgw/url", null));
            } else {
                Log.w("AGConnectServiceConfig", "get route fail , config not ready");
            }
        }
    }
}

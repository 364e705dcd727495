/*
 * Declares a mutable AGConnectOptions for one package, whose config stream or stream source, route
 * policy and single key values are set through abstract setters; create returns a ServiceConfig
 * built from the context and package name.
 */
package agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGConnectOptions;

import java.io.InputStream;

import agconnect.api.RoutePolicy;
import app.config.ServiceConfig;

/**
 * Mutable options of one package, as kept by the deprecated per-package factory.
 */
public abstract class ConfigBuilder implements AGConnectOptions {

    public static ConfigBuilder create(Context context, String packageName) {
        return new ServiceConfig(context, packageName);
    }

    public abstract void setStream(InputStream inputStream);

    public abstract void setStreamSource(StreamSource source);

    public abstract void setRoutePolicy(RoutePolicy routePolicy);

    public abstract void putValue(String key, String value);
}

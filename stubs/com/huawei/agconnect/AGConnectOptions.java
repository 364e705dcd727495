// Stand-in for Huawei AGConnect core's com.huawei.agconnect.AGConnectOptions (not served by any registry):
// the read-only options interface, with the members the project's agconnect/ and app/config/ code implements.
package com.huawei.agconnect;

import android.content.Context;

import agconnect.api.RoutePolicy;

public interface AGConnectOptions {
    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    Context getContext();

    String getIdentifier();

    int getInt(String path);

    int getInt(String path, int def);

    String getPackageName();

    RoutePolicy getRoutePolicy();

    String getString(String path);

    String getString(String path, String def);
}

// Stand-in for Huawei AGConnect core's config reader interface com.huawei.agconnect.config.a.d (decompiler
// name; not served by any registry): a(path, default) returns the config value at path.
package com.huawei.agconnect.config.a;

public interface d {
    String a(String path, String def);
}

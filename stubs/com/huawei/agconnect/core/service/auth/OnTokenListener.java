// Stand-in for Huawei AGConnect core's com.huawei.agconnect.core.service.auth.OnTokenListener (not served by
// any registry): only passed to AuthProvider's add/removeTokenListener.
package com.huawei.agconnect.core.service.auth;

public interface OnTokenListener {
}

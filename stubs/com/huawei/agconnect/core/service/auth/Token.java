// Stand-in for Huawei AGConnect core's com.huawei.agconnect.core.service.auth.Token (not served by any
// registry): the token type that the auth and credentials providers' tasks yield.
package com.huawei.agconnect.core.service.auth;

public interface Token {
}

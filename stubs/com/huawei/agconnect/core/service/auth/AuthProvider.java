// Stand-in for Huawei AGConnect core's com.huawei.agconnect.core.service.auth.AuthProvider (not served by any
// registry): the service interface AGConnectOptionsBuilder.addAuthProvider registers.
package com.huawei.agconnect.core.service.auth;

import tasks.core.Task;

public interface AuthProvider {
    void addTokenListener(OnTokenListener listener);

    void removeTokenListener(OnTokenListener listener);

    String getUid();

    Task<Token> getTokens();

    Task<Token> getTokens(boolean forceRefresh);
}

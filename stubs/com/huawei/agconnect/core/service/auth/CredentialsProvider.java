// Stand-in for Huawei AGConnect core's com.huawei.agconnect.core.service.auth.CredentialsProvider (not served
// by any registry): the service interface AGConnectOptionsBuilder.addCredentialsProvider registers.
package com.huawei.agconnect.core.service.auth;

import tasks.core.Task;

public interface CredentialsProvider {
    Task<Token> getTokens();

    Task<Token> getTokens(boolean forceRefresh);
}

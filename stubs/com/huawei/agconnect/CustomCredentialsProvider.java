// Stand-in for Huawei AGConnect core's com.huawei.agconnect.CustomCredentialsProvider (not served by any
// registry): the app-supplied client-credentials token source.
package com.huawei.agconnect;

import com.huawei.agconnect.core.service.auth.Token;

import tasks.core.Task;

public interface CustomCredentialsProvider {
    Task<Token> getTokens(boolean forceRefresh);
}

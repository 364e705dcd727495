// Stand-in for Huawei AGConnect core's com.huawei.agconnect.CustomAuthProvider (not served by any registry):
// the app-supplied auth token source.
package com.huawei.agconnect;

import com.huawei.agconnect.core.service.auth.Token;

import tasks.core.Task;

public interface CustomAuthProvider {
    Task<Token> getTokens(boolean forceRefresh);
}

// Stand-in for an Alipay SDK internal, com.alipay.sdk.m.b.b (decompiler name; the served alipaysdk AAR's class of
// that name has another shape): the OpenID provider contract, a(context) returns the device's open id or null.
package com.alipay.sdk.m.b;

import android.content.Context;

public interface b {
    String a(Context context);
}

// Stand-in for an Alipay SDK internal device-id store, com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2.OooO00o (decompiler
// name; not in any served artifact). OooO0O0(context) opens the store; OooO00o(context, key) returns the id kept
// under key ("AUID", "OUID", "DUID", "GUID"), made once as a random UUID and kept in the app's preferences.
package com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OooO00o {
    private static final String PREFS = "device_id_store";

    public static boolean OooO0O0(Context context) {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) != null;
    }

    public static synchronized String OooO00o(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}

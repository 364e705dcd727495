/*
 * Answers connectivity questions from the network that ConnectivityManager reports as active. A
 * null context, a missing service or no active network all count as disconnected. getNetworkType
 * uses the SDK's context from CommonUtil, and the other two use the caller's.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkInfo and getActiveNetworkInfo are deprecated platform APIs, hence the suppression.
 */
@SuppressWarnings("deprecation")
public final class NetStateUtils {
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "wifi", "mobile" or "none" for the SDK's context.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(CommonUtil.getContext());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

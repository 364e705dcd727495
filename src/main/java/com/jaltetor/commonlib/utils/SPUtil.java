/*
 * Reads and writes the SDK's preference file and picks the typed getter or putter from the runtime
 * class of the value given. It relies on CommonUtil.init for the context and file name.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences (the file named in CommonUtil.init), typed by the value given.
 */
public final class SPUtil {
    private static SharedPreferences prefs() {
        return CommonUtil.getContext().getSharedPreferences(CommonUtil.getSpName(), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue) {
        SharedPreferences prefs = prefs();
        if (defValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defValue));
        }
        // Any other default, null included, reads a string: an absent key with a null default
        // yields null, and a Float default fails the String cast.
        return (T) prefs.getString(key, (String) defValue);
    }

    public static void setValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other objects are stored as their String.valueOf text, so reading one back needs a
            // String default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}

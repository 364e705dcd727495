/*
 * Chooses an implementation of b from the lower-cased Build.MANUFACTURER, or returns null for any
 * other maker. One implementation calls a system class's getOAID method through reflection; the
 * other queries a system content provider.
 */
package idprovider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.alipay.sdk.m.b.b;

import java.lang.reflect.Method;

/**
 * Picks the open-id provider of the phone's maker: Xiaomi's system IdProvider class, or vivo's id
 * content provider. Other makers have none (null).
 */
public class ProviderFactory {

    public static b createProvider(Context context) {
        // A null manufacturer becomes "" and falls to the default branch. toLowerCase() here uses
        // the default locale.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (maker) {
            case "xiaomi":
            case "redmi":
                return new XiaomiProvider();
            case "vivo":
                return new VivoProvider();
            default:
                return null;
        }
    }

    /** Xiaomi: com.android.id.impl.IdProviderImpl#getOAID(Context), a system class. */
    @SuppressWarnings("deprecation")
    static class XiaomiProvider implements b {
        @Override
        public String a(Context context) {
            try {
                Class<?> clz = Class.forName("com.android.id.impl.IdProviderImpl");
                Method method = clz.getMethod("getOAID", Context.class);
                // Any failure is caught and gives null: a missing class, a missing method or an
                // error inside the call. A device without that system class therefore reports no
                // value.
                return (String) method.invoke(clz.newInstance(), context);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** vivo: the system id content provider, column "value". */
    static class VivoProvider implements b {
        static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

        @Override
        public String a(Context context) {
            // A null cursor gives null. Otherwise the finally block closes the cursor on both the
            // found and the empty path.
            Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
            } finally {
                cursor.close();
            }
        }
    }
}

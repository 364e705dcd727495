/*
 * Checks device identifiers in two tests. The first clears SdkState.initialized, expects reading
 * an id before DeviceIdHelper.init to throw, then expects four ids that all differ and stay the
 * same on a second read. The second expects OpenIdClient.getOpenId to throw when called directly
 * on the test thread, before any manufacturer or provider is set. It then sets the manufacturer
 * with ShadowBuild, registers VivoIdService, and reads the id on a single-thread executor. The id
 * returned is "oaid-" plus the last path segment of the URI the client queried.
 */
package deviceid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import openid.OpenIdClient;
import sdkstate.SdkState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fourIdsAfterInitStableAcrossCalls() {
        // Cleared first, so getAuid throws before init regardless of what an earlier test left in
        // this static flag.
        SdkState.initialized = false;
        assertThrows(RuntimeException.class, () -> DeviceIdHelper.getAuid(context));
        DeviceIdHelper.init(context);
        assertTrue(DeviceIdHelper.isReady());
        List<String> ids = List.of(DeviceIdHelper.getAuid(context), DeviceIdHelper.getOuid(context),
                DeviceIdHelper.getDuid(context), DeviceIdHelper.getGuid(context));
        // A set of size 4 means no two of auid, ouid, duid and guid are equal.
        assertEquals(4, new HashSet<>(ids).size());
        // Repeat reads of the first and last id give the same values as before.
        assertEquals(ids.get(0), DeviceIdHelper.getAuid(context));
        assertEquals(ids.get(3), DeviceIdHelper.getGuid(context));
    }

    /** Stands for the phone maker's id service that a vivo phone has. */
    public static class VivoIdService extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One column named value and one row, whatever projection the client asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            // Echoes the URI's last path segment, so the expected "oaid-OAID" shows that the
            // client queried a URI ending in OAID.
            cursor.addRow(new Object[]{"oaid-" + uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * Only query returns data; getType, insert, delete and update give null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void openIdOffTheMainThreadFromTheMakersService() throws Exception {
        assertThrows(IllegalStateException.class, () -> OpenIdClient.getOpenId(context));
        ShadowBuild.setManufacturer("vivo");
        Robolectric.setupContentProvider(VivoIdService.class, "com.vivo.vms.IdProvider");
        // Runs the call on another thread and waits with get(). An exception there is rethrown as
        // an ExecutionException and fails the test.
        String openId = Executors.newSingleThreadExecutor().submit(() -> OpenIdClient.getOpenId(context)).get();
        assertEquals("oaid-OAID", openId);
    }
}

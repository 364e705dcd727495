/*
 * Drives GpsLocation with simulated GPS fixes from Robolectric's location manager and records what
 * it reports to the handler it was built with. Each fix() advances the main looper by two seconds,
 * injects a location and then idles the looper, so each fix is processed before the next one
 * starts. Fix times also grow by two seconds each. Both tests apply a client option first, then
 * feed fixes and check the recorded AMapLocation objects for position, time, coordinate type and
 * error code.
 */
package app.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** GPS fixes from the platform through GpsLocation to its handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsLocationTest {
    /**
     * Filled on the main looper by the handler, in delivery order; index 4 is the fifth report.
     */
    private final List<AMapLocation> reported = new ArrayList<>();
    private ShadowLocationManager locations;
    private GpsLocation gps;
    /**
     * Fix time in milliseconds. fix() adds 2000 before each location, so after a call it holds the
     * time of the latest fix.
     */
    private long time = 1_700_000_000_000L;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before GpsLocation is created, since the platform location
        // manager needs it for GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what == 2 are recorded; any other message posted to this
                // handler is ignored.
                if (msg.what == 2) {
                    reported.add((AMapLocation) msg.obj);
                }
            }
        };
        gps = new GpsLocation(app, handler);
    }

    private void fix(double lat, double lon, boolean mock) {
        // More than interval - 200 ms between reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5f);
        location.setTime(time += 2000);
        // Taken from the shadow clock after idleFor, so the elapsed-realtime stamp moves forward
        // with each fix, like the fix time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        locations.simulateLocation(location);
        // Idles the main looper so the location callback and any message it posts reach the
        // handler before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aJumpAfterTheThirdFixIsFilteredToTheLastPosition() {
        gps.applyOption(new AMapLocationClientOption());
        // The first four fixes step north by 0.0001 degree each, about 11 m, so none of them looks
        // like a jump.
        fix(52.5200, 13.4000, false);
        fix(52.5201, 13.4000, false);
        fix(52.5202, 13.4000, false);
        fix(52.5203, 13.4000, false);
        // 11 km in 2 s
        fix(52.6200, 13.4000, false);

        // All five fixes are reported, the jump included; the jump is not dropped.
        assertEquals(5, reported.size());
        AMapLocation last = reported.get(4);
        // The jumped fix is reported at the fourth fix's latitude but keeps its own time, the
        // value of time after the fifth fix.
        assertEquals(52.5203, last.getLatitude(), 1e-9);
        assertEquals(time, last.getTime());
        // Outside China no GCJ-02 offset is applied.
        assertEquals("WGS84", last.getCoordType());
        assertEquals(0, last.getErrorCode());
        assertEquals(-1, last.getGpsAccuracyStatus());
    }

    @Test
    public void mockedFixesAreDroppedFourTimesThenReportedAsError15() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setMockEnable(false);
        gps.applyOption(option);
        for (int i = 0; i < 4; i++) {
            fix(52.52, 13.40, true);
        }
        // Four mocked fixes in a row leave the handler silent; only the fifth one leads to a
        // report.
        assertTrue(reported.isEmpty());
        fix(52.52, 13.40, true);
        assertEquals(1, reported.size());
        assertEquals(15, reported.get(0).getErrorCode());
        // The error report carries no position: its latitude is exactly 0.0.
        assertEquals(0.0, reported.get(0).getLatitude(), 0.0);
    }
}

/*
 * Drives AltitudeActivity through Robolectric shadows. Granted location permissions and an enabled
 * GPS provider let the screen receive a simulated fix. Two added sensors feed its compass. The fix
 * is checked as altitude, speed and degree-minute-second text, and sensor events are checked as
 * rotation of the compass image. The text helper reads a TextView by id.
 */
package com.smart.scan.altitude;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.smart.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The altitude screen: a GPS fix gives altitude, speed and the position in degrees, minutes and seconds; the dial follows the compass. */
@RunWith(RobolectricTestRunner.class)
public class AltitudeActivityTest {

    @Test
    public void fixAndCompassAreShown() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permissions hold from the moment the screen
        // can ask for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Both sensor types are registered with the shadow manager so the screen can find them and
        // receive the events sent below.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);

        AltitudeActivity activity = Robolectric.buildActivity(AltitudeActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(-116.4074);
        fix.setAltitude(1234.56);
        fix.setSpeed(1.5f);
        shadowOf(locationManager).simulateLocation(fix);
        // The simulated fix is delivered through the main looper, so the looper is idled before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        // 1234.56 m shows as 1234, so the fraction is dropped rather than rounded up to 1235.
        assertEquals("1234米", text(activity, R.id.tv_altitude));
        // Speed 1.5 m/s is written with two decimals.
        assertEquals("当前速度：1.50m/s", text(activity, R.id.tv_speed));
        assertEquals("北纬", text(activity, R.id.tv_latitude_tip));
        // 0.9042 degrees times 60 is 54.252 minutes, and 0.252 minutes times 60 is 15.12 seconds,
        // shown as 15, so 39.9042 becomes 39°54'15".
        assertEquals("39°54'15\"", text(activity, R.id.tv_latitude));
        // A negative longitude picks the west label.
        assertEquals("西经", text(activity, R.id.tv_longitude_tip));

        // Flat phone, heading 2° west of north (357.99°, read as 357): the dial turns by the mean
        // of the last five readings, which starts from zeros; 0° and 357° lie 3° apart across
        // north, so the first reading gives 359°, and the dial stands at 357° once five are in.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0.7f, 20f, -40f}).build());
        // A delta of 0 demands the exact value, so the averaged heading must come out as a whole
        // number.
        assertEquals(359f, activity.findViewById(R.id.iv_compass_angle).getRotation(), 0f);
        for (int i = 0; i < 4; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0.7f, 20f, -40f}).build());
        }
        assertEquals(357f, activity.findViewById(R.id.iv_compass_angle).getRotation(), 0f);
    }

    private static String text(AltitudeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

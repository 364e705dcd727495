/*
 * Receives legacy GpsStatus events for a GpsLocation, first refreshing its stored GpsStatus and
 * then passing each event code to the matching GpsLocation handler; codes other than 1 to 4 only
 * refresh the status. Nothing happens when the owner has no LocationManager, and any error is
 * logged rather than thrown.
 */
package app.gps;

import android.location.GpsStatus;
import android.location.LocationManager;

import com.autonavi.aps.amapapi.utils.b;
import com.autonavi.aps.amapapi.utils.d;

public final class GpsStatusListener implements GpsStatus.Listener {
    public final GpsLocation gps;

    public GpsStatusListener(GpsLocation gpsLocation) {
        gps = gpsLocation;
    }

    // events: 1 started, 2 stopped, 3 first fix, 4 satellite status
    @Override
    public final void onGpsStatusChanged(int event) {
            try {
                GpsLocation location = gps;
                LocationManager locationManager = location.locationManager;
                if (locationManager == null) {
                    return;
                }

                // Passes the previously stored status back so the platform can fill that object,
                // then stores whatever is returned.
                GpsLocation.setGpsStatus(location, locationManager.getGpsStatus(GpsLocation.getGpsStatus(location)));
                location = gps;
                if (event == 1) {
                        GpsLocation.onGnssStarted();
                } else if (event == 2) {
                        GpsLocation.onGpsStopped(location);
                } else if (event == 3) {
                        GpsLocation.onFirstFix2();
                } else {
                    if (event == 4) {
                        GpsLocation.refreshSatellites(location);
                    }
                }
            } catch (Throwable t) {
                new StringBuilder("GpsLocation | onGpsStatusChanged error: ").append(t.getMessage());
                d.a();
                b.a(t, "GpsLocation", "onGpsStatusChanged");
            }
    }
}

/*
 * Turns raw GPS provider fixes into AMapLocation results and posts them to the owner's Handler:
 * what=2 for locations, what=5 for a lat/lon/radius/time bundle, and what=8 for a delayed
 * satellite error that every incoming fix cancels. applyOption or startLocating registers a
 * GpsLocationListener and a GnssStatus.Callback, whose callbacks feed handleLocation and the
 * used-satellite count that handleLocation stamps on each fix and passes to the mock check. An
 * accepted fix is offset, given an accuracy status, time-adjusted and filtered, then cached in
 * static fields shared by all instances and kept as lastGpsLocation, which chooseLocation may
 * return in place of another location. stopLocating unregisters everything and resets the
 * counters.
 */
package app.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.DPoint;
import com.autonavi.aps.amapapi.filters.a_2;
import com.autonavi.aps.amapapi.utils.b;
import com.autonavi.aps.amapapi.utils.c;
import com.autonavi.aps.amapapi.utils.d;
import com.autonavi.aps.amapapi.utils.e;
import com.autonavi.aps.amapapi.utils.f;
import com.autonavi.aps.amapapi.utils.h;
import com.autonavi.aps.amapapi.utils.i;
import com.autonavi.aps.amapapi.utils.j;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class GpsLocation {
	/**
	 * Cached result of the provider lookup; only meaningful once providerChecked is true.
	 */
	public static boolean hasGpsProvider;
	/**
	 * Time of the last forced XTRA injection, loaded from preference "lagt" in file "pref" by
	 * applyOption and written back by startLocating.
	 */
	public static long lastXtraInjectionTime;
	public Handler handler;
	public Context context;
	public LocationManager locationManager;
	public AMapLocationClientOption option;
	/**
	 * Set when startLocating requests updates; handleLocation subtracts it once to report the time
	 * to first fix.
	 */
	public long requestTime = 0;
	/**
	 * Updated by cacheLocation and reportCachedLocation and zeroed on provider loss or stop;
	 * chooseLocation, isRecent and shouldRelocate measure age from it.
	 */
	public long lastFixTime = 0;
	public boolean firstLocationReported = false;
	/**
	 * Counts fixes cached since the last stop; fixLocation leaves fixes unfiltered while it is
	 * below 3.
	 */
	public int locationCount = 0;
	public static boolean providerChecked;
	/**
	 * Static, so a cached fix from one instance can be replayed by another through
	 * reportCachedLocation; always read and written under lastLocationLock.
	 */
	public static AMapLocation lastLocation;
	public static long lastLocationTime;
	public static Object lastLocationLock = new Object();
	public GnssStatus.Callback gnssCallback;
	public a_2 locationFilter = null;
	/**
	 * Defaults that restoreLastLocation overwrites from the bundle; a missing key reads as 0
	 * there.
	 */
	public int maxGeoDistance = 240;
	public int minGeoDistance = 80;
	/**
	 * Last accepted fix, written under gpsLock; chooseLocation can return clones of it and
	 * getNaviLocation moves it onto the navigation position.
	 */
	public AMapLocation lastGpsLocation = null;
	/**
	 * Time and distance between the two latest accepted fixes, used by chooseLocation to derive a
	 * speed when the fix reports none.
	 */
	public long gpsTimeDiff = 0;
	public float gpsDistance = 0;
	/**
	 * Static and volatile; guarded by geoLock and cleared by changeOption when the geo language
	 * changes.
	 */
	public static volatile AMapLocation lastGeoLocation;
	public Object geoLock = new Object();
	public Object gpsLock = new Object();
	public int satelliteUsedCount = 0;
	public GpsStatus gpsStatus = null;
	public GpsStatus.Listener gpsStatusListener = null;
	public AMapLocationClientOption.GeoLanguage geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT;
	public boolean started = true;
	public long lastReportTime = 0;
	public int mockCount = 0;
	public LocationListener locationListener = null;
	/**
	 * These three hold chooseLocation's state for keeping an expired GPS fix; each new accepted
	 * fix in handleLocation resets them.
	 */
	public String lastLocationKey = null;
	public boolean trustedMock = false;
	public int trustCount = 0;
	public boolean naviLocUsed = false;

	public GpsLocation(Context appContext, Handler messageHandler) {
		context = appContext;
		handler = messageHandler;
		try {
			locationManager = (LocationManager) context.getSystemService("location");
		} catch (Throwable t) {
			b.a(t, "GpsLocation", "<init>");
		}

		locationFilter = new a_2();
	}
	
	/**
	 * Static nested class holding its owner in a field, so detach can cut the link and any
	 * callback that still arrives after removeUpdates does nothing.
	 */
	public static final class GpsLocationListener implements LocationListener {
		public GpsLocation owner;

		public GpsLocationListener(GpsLocation location) {
			owner = location;
		}

		public final void detach() {
			owner = null;
		}

		@Override
		public final void onLocationChanged(Location location) {
			try {
				new StringBuilder("tid=").append(Thread.currentThread().getId());
				d.a();
				// Reads owner once into a local so a detach between the null check and the call
				// cannot cause a NullPointerException.
				GpsLocation gpsLocation = owner;
				if (gpsLocation != null) {
					GpsLocation.onLocation(gpsLocation, location);
				}
			} catch (Throwable t) {
			}

		}

		@Override
		public final void onProviderDisabled(String provider) {
			try {
				GpsLocation gpsLocation = owner;
				if (gpsLocation != null) {
					GpsLocation.onProviderDisabled2(gpsLocation, provider);
				}
			} catch (Throwable t) {
			}

		}

		@Override
		public final void onProviderEnabled(String provider) {
		}

		@Override
		public final void onStatusChanged(String provider, int status, Bundle extras) {
			try {
				GpsLocation gpsLocation = owner;
				if (gpsLocation != null) {
					GpsLocation.handleStatus(gpsLocation, status);
				}
			} catch (Throwable t) {
			}

		}
	}

	public static void onProviderDisabled2(GpsLocation gpsLocation, String provider) {
		gpsLocation.resetOnProvider(provider);
	}

	public static void handleStatus(GpsLocation gpsLocation, int status) {
		gpsLocation.onProviderStatus(status);
	}

	public static void onLocation(GpsLocation gpsLocation, Location location) {
		gpsLocation.handleLocation(location);
	}

	public static GpsStatus getGpsStatus(GpsLocation gpsLocation) {
		return gpsLocation.gpsStatus;
	}

	/**
	 * Ignores locations that fail j.a. Stores a clone, so later changes to the passed object do
	 * not alter the static cache. Because handleLocation calls fixLocation before this, the first
	 * three accepted fixes reach fixLocation with counts 0, 1 and 2 and skip the filter.
	 */
	public final void cacheLocation(AMapLocation location) {
		if (!j.a(location)) {
			return;
		} else {
			lastFixTime = j.b();
		}
		synchronized (lastLocationLock) {
			lastLocationTime = j.b();
			lastLocation = location.clone();
		}
		++locationCount;
	}

	/**
	 * Picks what to report: the passed location, a valid navigation location, or a clone of
	 * lastGpsLocation. The passed location is returned unchanged when there is no stored GPS fix,
	 * when that fix is a mock and mocks are disabled, or when it fails j.a.
	 */
	public final AMapLocation chooseLocation(AMapLocation location, String locationKey) {
		if (lastGpsLocation == null) {
			return location;
		} else if (!option.isMockEnable() && lastGpsLocation.isMock()) {
			return location;
		} else if (!j.a(lastGpsLocation)) {
			return location;
		} else {
			AMapLocation naviLocation = getNaviLocation();
			// a valid navigation location takes precedence
			if (naviLocation != null && j.a(naviLocation)) {
				naviLocation.setTrustedLevel(2);
				return naviLocation;
			}

			// how long the cached GPS fix stays usable, shorter when moving fast
			long timeOut = 30000;
			// Example: reported speed 0, gpsTimeDiff 5 and gpsDistance 30 give speed 6, which is
			// above 5 and so selects the shorter timeouts.
			float speed = lastGpsLocation.getSpeed();
			if (speed == 0.0F && gpsTimeDiff > 0 && gpsTimeDiff < 8 && gpsDistance > 0.0F) {
				speed = gpsDistance / (float) gpsTimeDiff;
			}
			// Timeouts: an accurate passed location (accuracy under 200) gives 10000 when fast,
			// else 15000; an inaccurate one gives 20000 when fast, else 30000; a missing or
			// rejected one keeps 30000. Each accurate call also raises trustCount, and at 2 with
			// no key held it sets trustedMock.
			if (location != null && j.a(location)) {
				if (location.getAccuracy() < 200.0F) {
					if ((++trustCount >= 2) && lastLocationKey == null) {
						trustedMock = true;
					}
					if (speed > 5.0F) {
						timeOut = 10000;
					} else {
						timeOut = 15000;
					}
				} else {
					// An inaccurate passed location while a key is held withdraws trust.
					if (!TextUtils.isEmpty(lastLocationKey)) {
						trustedMock = false;
						trustCount = 0;
					}
					if (speed > 5.0F) {
						timeOut = 20000;
					}
				}
			}

			// Example: age 12000 with an accurate slow passed location (timeout 15000) returns the
			// stored fix at level 2; age 20000 falls to the expired branch; any age over 30000
			// returns the passed location and leaves the state untouched.
			long timeDiff = j.b() - lastFixTime;
			if (timeDiff > 30000) {
				return location;
			} else if (timeDiff < timeOut) {
				// Records the key once trust reaches 2, so later expired calls can compare tracks
				// through isSameTrack.
				if (lastLocationKey == null && trustCount >= 2) {
					lastLocationKey = locationKey;
				}

				// Cloned so setting the trust level does not alter the stored fix.
				AMapLocation cached = lastGpsLocation.clone();
				cached.setTrustedLevel(2);
				return cached;
			} else if (!trustedMock || !isSameTrack(locationKey)) {
				lastLocationKey = null;
				trustCount = 0;
				synchronized (gpsLock) {
					lastGpsLocation = null;
				}

				gpsTimeDiff = 0;
				gpsDistance = 0;
				return location;
			} else {
				AMapLocation cached = lastGpsLocation.clone();
				cached.setTrustedLevel(3);
				return cached;
			}
		}
	}

	public static GpsStatus setGpsStatus(GpsLocation gpsLocation, GpsStatus status) {
		gpsLocation.gpsStatus = status;
		return status;
	}

	/**
	 * Each unregister step has its own try so one failure cannot skip the rest.
	 * firstLocationReported is not reset, so the time to first fix is reported once per instance,
	 * while the zeroed locationCount makes the next session's first three fixes skip the filter
	 * again.
	 */
	public final void stopLocating() {
		if (locationManager == null) {
			return;
		}

		try {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
				((GpsLocationListener) locationListener).detach();
				locationListener = null;
			}
		} catch (Throwable t) {
			;
		}

		try {
			if (gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
		} catch (Throwable t) {
			;
		}

		try {
			if (gnssCallback != null) {
				locationManager.unregisterGnssStatusCallback(gnssCallback);
			}
		} catch (Throwable t) {
			;
		}

		try {
			if (handler != null) {
				handler.removeMessages(8);
			}
		} catch (Throwable t) {
			;
		}

		satelliteUsedCount = 0;
		requestTime = 0;
		lastReportTime = 0;
		lastFixTime = 0;
		locationCount = 0;
		mockCount = 0;
		locationFilter.a();
		lastGpsLocation = null;
		gpsTimeDiff = 0;
		gpsDistance = 0;
		lastLocationKey = null;
		naviLocUsed = false;
	}

	public final void onProviderStatus(int status) {
		try {
			// Status 0 is LocationProvider.OUT_OF_SERVICE; zeroing lastFixTime makes later age
			// checks measure from zero.
			if (status == 0) {
				lastFixTime = 0;
				satelliteUsedCount = 0;
			}
		} catch (Throwable t) {
			;
		}

	}

	public static void onGpsStopped(GpsLocation gpsLocation) {
		gpsLocation.clearSatelliteCount();
	}

	public static void onGnssStarted() {
		logStart();
	}

	public static void onFirstFix2() {
		logStop();
	}

	public static void onSatelliteStatus(GpsLocation gpsLocation, GnssStatus status) {
		gpsLocation.updateSatelliteCount(status);
	}

	/**
	 * Counts satellites with usedInFix true. An error on one index stops the loop but keeps the
	 * count so far; a null status or an outer error sets 0. Example: 12 satellites with 7 used
	 * gives 7, which setAccuracyStatus maps to 1.
	 */
	public final void updateSatelliteCount(GnssStatus status) {
		try {
			if (status != null) {
				int usedCount = 0;
				int satelliteCount = status.getSatelliteCount();

				for (int index = 0; index < satelliteCount; ++index) {
					try {
						if (status.usedInFix(index)) {
							++usedCount;
						}
					} catch (Throwable usedInFixError) {
						b.a(usedInFixError, "GpsLocation_Gnss", "GPS_EVENT_SATELLITE_STATUS");
						break;
					}
				}

				satelliteUsedCount = usedCount;
			} else {
				satelliteUsedCount = 0;
			}
		} catch (Throwable countError) {
			b.a(countError, "GpsLocation_Gnss", "GPS_EVENT_SATELLITE_STATUS");
			satelliteUsedCount = 0;
		}

	}

	public final void sendErrorMessage(int what, int errorCode, String detail, long delay) {
		try {
			// Errors are posted only in Device_Sensors mode. The what=8 error is withdrawn by
			// handleLocation, stopLocating or changeOption if it has not yet been delivered.
			if (handler != null && option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
				Message message = Message.obtain();
				AMapLocation errorLocation = new AMapLocation("");
				errorLocation.setProvider(LocationManager.GPS_PROVIDER);
				errorLocation.setErrorCode(errorCode);
				errorLocation.setLocationDetail(detail);
				errorLocation.setLocationType(1);
				message.obj = errorLocation;
				message.what = what;
				handler.sendMessageDelayed(message, delay);
			}
		} catch (Throwable t) {
			;
		}

	}

	public final void handleLocation(Location rawLocation) {
		if (handler != null) {
			// Any fix, even one rejected below, withdraws the pending satellite error.
			handler.removeMessages(8);
		}

		try {
			if (rawLocation == null) {
				return;
			}

			AMapLocation location = new AMapLocation(rawLocation);
			if (!j.a(location)) {
				return;
			}

			location.setProvider(LocationManager.GPS_PROVIDER);
			location.setLocationType(1);
			// Runs once per instance, reporting elapsed time since requestTime together with the
			// b.a result for the position.
			if (!firstLocationReported && j.a(location)) {
				h.a(context, j.b() - requestTime, b.a(location.getLatitude(), location.getLongitude()));
				firstLocationReported = true;
			}

			// With mocks disabled, mocked fixes are dropped while mockCount is 0 to 3; the fifth
			// one in a row, with mockCount 4, is sent zeroed with error 15, as is every later one
			// until a fix that passes the check resets the count. With mocks enabled it continues
			// marked at level 4.
			if (j.a(location, satelliteUsedCount)) {
				location.setMock(true);
				location.setTrustedLevel(4);
				// mocked fixes are dropped unless allowed; repeated ones are reported as error 15
				if (!option.isMockEnable()) {
					if (mockCount > 3) {
						h.a((String) null, 2152);
						location.setErrorCode(15);
						location.setLocationDetail("GpsLocation has been mocked!#1501");
						location.setLatitude(0.0D);
						location.setLongitude(0.0D);
						location.setAltitude(0.0D);
						location.setSpeed(0.0F);
						location.setAccuracy(0.0F);
						location.setBearing(0.0F);
						location.setExtras((Bundle) null);
						dispatchLocation(location);
						return;
					}

					++mockCount;
					return;
				}
			} else {
				mockCount = 0;
			}

			// Order matters: the offset check and conversion need the raw coordinates, and
			// filtering and caching work on the converted, time-adjusted fix.
			location.setSatellites(satelliteUsedCount);
			applyOffset(location);
			setAccuracyStatus(location);
			adjustTime(location);
			AMapLocation fixedLocation = fixLocation(location);
			cacheLocation(fixedLocation);
			sendLocationBundle(fixedLocation);
			synchronized (geoLock) {
				logLocationDiff(fixedLocation, lastGeoLocation);
			}

			try {
				if (j.a(fixedLocation)) {
					if (lastGpsLocation != null) {
						// Measured against the previous stored fix before it is replaced below.
						gpsTimeDiff = rawLocation.getTime() - lastGpsLocation.getTime();
						gpsDistance = j.a(lastGpsLocation, fixedLocation);
					}

					synchronized (gpsLock) {
						lastGpsLocation = fixedLocation.clone();
					}

					// A fresh accepted fix ends any trust chooseLocation built up for an expired
					// one.
					lastLocationKey = null;
					trustedMock = false;
					trustCount = 0;
				}
			} catch (Throwable t) {
				b.a(t, "GpsLocation", "onLocationChangedLast");
			}

			dispatchLocation(fixedLocation);

		} catch (Throwable t) {
			b.a(t, "GpsLocation", "onLocationChanged");
		}
	}

	public final void restoreLastLocation(Bundle bundle) {
		AMapLocation saved;
		if (bundle != null) {
			try {
				// The class loader is set so the parcelled AMapLocation can be unmarshalled.
				bundle.setClassLoader(AMapLocation.class.getClassLoader());
				maxGeoDistance = bundle.getInt("I_MAX_GEO_DIS");
				minGeoDistance = bundle.getInt("I_MIN_GEO_DIS");
				saved = (AMapLocation) bundle.getParcelable("loc");
				// Only a saved location with a non-empty adcode becomes lastGeoLocation.
				if (!TextUtils.isEmpty(saved.getAdCode())) {
					synchronized (geoLock) {
						lastGeoLocation = saved;
						return;
					}
				}
			} catch (Throwable t) {
				b.a(t, "GpsLocation", "setLastGeoLocation");
			}

		}
	}

	public final void logLocationDiff(AMapLocation location, AMapLocation lastLocation) {
		if (lastLocation != null) {
			// Calls b.a only when addresses are wanted and the two locations are closer than
			// maxGeoDistance by j.a.
			if (option.isNeedAddress() && j.a(location, lastLocation) < maxGeoDistance) {
				b.a(location, lastLocation);
			}

		}
	}

	public final void setAccuracyStatus(AMapLocation location) {
		try {
			// Four or more used satellites give status 1, none gives -1, and one to three give 0.
			if (satelliteUsedCount >= 4) {
				location.setGpsAccuracyStatus(1);
			} else if (satelliteUsedCount == 0) {
				location.setGpsAccuracyStatus(-1);
			} else {
				location.setGpsAccuracyStatus(0);
			}
		} catch (Throwable t) {
			;
		}

	}

	public final void applyOffset(AMapLocation location) {
		try {
			// Coordinates are converted through e.a and marked GCJ02 only when b.a accepts them
			// and the option asks for offset; every other case, including an error, leaves them
			// marked WGS84 without offset.
			if (b.a(location.getLatitude(), location.getLongitude()) && option.isOffset()) {
				DPoint point = e.a(context, new DPoint(location.getLatitude(), location.getLongitude()));
				location.setLatitude(point.getLatitude());
				location.setLongitude(point.getLongitude());
				location.setOffset(option.isOffset());
				location.setCoordType("GCJ02");
			} else {
				location.setOffset(false);
				location.setCoordType("WGS84");
			}
		} catch (Throwable throwable) {
			location.setOffset(false);
			location.setCoordType("WGS84");
		}

	}

	/**
	 * Several methods read option without a null check, so this or changeOption must run first;
	 * unlike changeOption, this also starts locating.
	 */
	public final void applyOption(AMapLocationClientOption newOption) {
		option = newOption;
		if (newOption == null) {
			option = new AMapLocationClientOption();
		}

		try {
			lastXtraInjectionTime = i.a(context, "pref", "lagt", lastXtraInjectionTime);
		} catch (Throwable t) {
			;
		}

		startLocating();
	}

	public final void resetOnProvider(String provider) {
		try {
			// The provider name is compared case-insensitively; other providers are ignored.
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
				lastFixTime = 0;
				satelliteUsedCount = 0;
			}
		} catch (Throwable t) {
			;
		}

	}

	public final void resetMockCount() {
		mockCount = 0;
	}

	public final void changeOption(AMapLocationClientOption newOption) {
		AMapLocationClientOption resolved = newOption;
		if (newOption == null) {
			resolved = new AMapLocationClientOption();
		}

		option = resolved;
		// Leaving Device_Sensors mode withdraws the pending satellite error, since such errors are
		// only sent in that mode.
		if (resolved.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
			if (handler != null) {
				handler.removeMessages(8);
			}
		}

		// geoLanguage starts as DEFAULT, so a first option with the default language keeps
		// lastGeoLocation.
		if (geoLanguage != option.getGeoLanguage()) {
			synchronized (geoLock) {
				lastGeoLocation = null;
			}
		}

		geoLanguage = option.getGeoLanguage();
	}

	public static void logStart() {
		d.a();
	}

	public static void logStop() {
		d.a();
	}

	public static boolean isNaviRunning() {
		try {
			// Any failure, including a null or non-Boolean result from f.a, yields false.
			return (Boolean) f.a(StringDecoder.decode("KY29tLmFtYXAuYXBpLm5hdmkuQU1hcE5hdmk="), StringDecoder.decode("UaXNOYXZpU3RhcnRlZA=="), null, null);
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Returns a location built from the f.a JSON only when lastGpsLocation passes j.a, a_2.k() is
	 * true and isNaviRunning holds; any error gives null.
	 */
	public final AMapLocation getNaviLocation() {
		try {
			if (!j.a(lastGpsLocation)) {
				return null;
			} else if (!com.autonavi.aps.amapapi.utils.a_2.k()) {
				return null;
			} else if (isNaviRunning()) {
				String naviJson = (String) f.a(StringDecoder.decode("KY29tLmFtYXAuYXBpLm5hdmkuQU1hcE5hdmk="), StringDecoder.decode("UZ2V0TmF2aUxvY2F0aW9u"), null, null);
				JSONObject json = new JSONObject(naviJson);
				long time = json.optLong("time");
				// Logged once per session; stopLocating clears the flag.
				if (!naviLocUsed) {
					naviLocUsed = true;
					h.a("useNaviLoc", "use NaviLoc");
				}

				// Navigation data older than 5500 by j.a() is ignored.
				if (j.a() - time <= 5500) {
					double latitude = json.optDouble("lat", 0);
					double longitude = json.optDouble("lng", 0);
					float rawSpeed = 0.0F;

					float accuracy;
					try {
						accuracy = Float.parseFloat(json.optString("accuracy", "0"));
					} catch (NumberFormatException ignored) {
						// An unparsable accuracy or bearing falls back to 0, the value rawSpeed
						// still holds at this point.
						accuracy = rawSpeed;
					}

					double altitude = json.optDouble("altitude", 0);
					float bearing;

					try {
						bearing = Float.parseFloat(json.optString("bearing", "0"));
					} catch (NumberFormatException ignored) {
						bearing = rawSpeed;
					}

					try {
						rawSpeed = Float.parseFloat(json.optString("speed", "0"));
					} catch (NumberFormatException ignored) {
					}

					// km/h to m/s
					float speed = rawSpeed * 10.0F / 36.0F;
					AMapLocation naviLocation = new AMapLocation("lbs");
					naviLocation.setLocationType(9);
					naviLocation.setLatitude(latitude);
					naviLocation.setLongitude(longitude);
					naviLocation.setAccuracy(accuracy);
					naviLocation.setAltitude(altitude);
					naviLocation.setBearing(bearing);
					naviLocation.setSpeed(speed);
					naviLocation.setTime(time);
					naviLocation.setCoordType("GCJ02");
					// Accepted only within 300 by j.a of the stored GPS fix, which is then moved
					// onto it so chooseLocation keeps following the navigation position.
					if (j.a(naviLocation, lastGpsLocation) <= 300) {
						synchronized (gpsLock) {
							lastGpsLocation.setLongitude(longitude);
							lastGpsLocation.setLatitude(latitude);
							lastGpsLocation.setAccuracy(accuracy);
							lastGpsLocation.setBearing(bearing);
							lastGpsLocation.setSpeed(speed);
							lastGpsLocation.setTime(time);
							lastGpsLocation.setCoordType("GCJ02");
						}

						return naviLocation;
					}
				}

				return null;
			} else {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}
	}

	public final void sendLocationBundle(AMapLocation location) {
		if (j.a(location)) {
			if (handler != null) {
				long nowTime = j.b();
				// Throttled by lastReportTime, which dispatchLocation sets: an interval of 8000 or
				// less always passes, while 20000 needs more than 12000 since the last report.
				if (option.getInterval() <= 8000 || nowTime - lastReportTime > option.getInterval() - 8000) {
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", location.getLatitude());
					bundle.putDouble("lon", location.getLongitude());
					bundle.putFloat("radius", location.getAccuracy());
					bundle.putLong("time", location.getTime());
					Message msg = Message.obtain();
					msg.setData(bundle);
					msg.what = 5;
					synchronized (geoLock) {
						// Sent when there is no geo location yet, or when the fix has moved more
						// than minGeoDistance from it.
						if (lastGeoLocation == null) {
							handler.sendMessage(msg);
						} else if (j.a(location, lastGeoLocation) > minGeoDistance) {
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	public static void adjustTime(AMapLocation location) {
		if (j.a(location)) {
			// Applies only when a_2.s() is true; a changed time from c.a is stored and both times
			// are passed to h.a.
			if (com.autonavi.aps.amapapi.utils.a_2.s()) {
				long fixTime = location.getTime();
				long now = System.currentTimeMillis();
				long correctedTime = c.a(fixTime, now, com.autonavi.aps.amapapi.utils.a_2.t());
				if (correctedTime != fixTime) {
					location.setTime(correctedTime);
					h.a(fixTime, now);
				}

			}
		}
	}

	public final boolean isRecent() {
		// True when the last fix is at most 2800 old by j.b().
		return j.b() - lastFixTime <= 2800L;
	}

	public final boolean isSameTrack(String locationKey) {
		try {
			ArrayList currentKeys = j.b(locationKey);
			ArrayList lastKeys = j.b(lastLocationKey);
			// Both keys must expand through j.b to at least 8 entries before j.a compares them;
			// otherwise, or on any error, false.
			return currentKeys.size() >= 8 && lastKeys.size() >= 8 ? j.a(lastLocationKey, locationKey) : false;
		} catch (Throwable t) {
			return false;
		}
	}

	public final void dispatchLocation(AMapLocation location) {
		// Error-15 locations are dropped unless in Device_Sensors mode.
		if (location.getErrorCode() != 15 || AMapLocationClientOption.AMapLocationMode.Device_Sensors.equals(option.getLocationMode())) {
			// With a distance filter in Device_Sensors mode the platform already spaces updates,
			// so each one is posted; otherwise posting needs interval − 200 since the last report,
			// e.g. 1800 for an interval of 2000.
			if (option.getLocationMode().equals(AMapLocationClientOption.AMapLocationMode.Device_Sensors) && option.getDeviceModeDistanceFilter() > 0.0F) {
				postLocation(location);
			} else {
				if (j.b() - lastReportTime >= option.getInterval() - 200) {
					lastReportTime = j.b();
					postLocation(location);
				}

			}
		}
	}

	// 0 ok, 1 no gps provider, 2 location off, 3 battery saving mode, 4 permission denied
	@SuppressLint("NewApi")
	public final int checkLocationMode() {
		if (locationManager == null) {
			return 1;
		}
		if (!hasGpsProvider(locationManager)) {
			return 1;
		}
		// A missing setting reads as 0, so it is treated as location off.
		int mode = Settings.Secure.getInt(context.getContentResolver(), "location_mode", 0);
		if (mode == 0) {
			return 2;
		}
		if (mode == 2) {
			return 3;
		}
		// started turns false only in startLocating's SecurityException handler and back to true
		// on the next start.
		if (!started) {
			return 4;
		}
		return 0;
	}

	public final int getSatelliteCount() {
		return satelliteUsedCount;
	}

	/**
	 * The location object itself travels as message.obj.
	 */
	public final void postLocation(AMapLocation location) {
		if (handler != null) {
			Message message = Message.obtain();
			message.obj = location;
			message.what = 2;
			handler.sendMessage(message);
		}

	}

	public final void reportCachedLocation() {
		// Replays the shared cached fix if it is at most 5000 old and passes j.a, skipping mocks
		// unless allowed; lastFixTime is refreshed so chooseLocation treats the stored fix as new.
		if (j.b() - lastLocationTime <= 5000L && j.a(lastLocation)) {
			if (option.isMockEnable() || !lastLocation.isMock()) {
				lastFixTime = j.b();
				dispatchLocation(lastLocation);
			}
		}
	}

	public final boolean shouldRelocate() {
		// True for continuous locating with no fix for over 300000.
		return option != null && !option.isOnceLocation() && j.b() - lastFixTime > 300000L;
	}

	public static boolean hasGpsProvider(LocationManager manager) {
		try {
			// The lookup result is cached for the process after the first successful call; an
			// error leaves providerChecked false so the next call retries, returning the old value
			// meanwhile.
			if (providerChecked == true) {
				return hasGpsProvider;
			}

			List providers = manager.getAllProviders();
			if (providers != null && providers.size() > 0) {
				hasGpsProvider = providers.contains(LocationManager.GPS_PROVIDER);
			} else {
				hasGpsProvider = false;
			}

			providerChecked = true;
			return hasGpsProvider;
		} catch (Throwable t) {

			StringBuilder message = new StringBuilder();
			message.append("GpsLocation | hasProvider error: ");
			message.append(t.getMessage());
			d.a();
			return hasGpsProvider;
		}

	}

	public final AMapLocation fixLocation(AMapLocation location) {
		if (!j.a(location)) {
			return location;
		} else if (locationCount < 3) {
			return location;
		} else {
			// Negative or Float.MAX_VALUE accuracy and speed are clamped to 0 before the filter
			// sees them; the filter's return value replaces the location.
			if (location.getAccuracy() < 0.0F || location.getAccuracy() == Float.MAX_VALUE) {
				location.setAccuracy(0.0F);
			}

			if (location.getSpeed() < 0.0F || location.getSpeed() == Float.MAX_VALUE) {
				location.setSpeed(0.0F);
			}

			return locationFilter.a(location);
		}
	}

	public final void startLocating() {
		if (locationManager == null) {
			return;
		}

		try {

			// A recent fix from the shared cache can be posted before any new update arrives.
			reportCachedLocation();
			started = true;
			// Callbacks need a Looper, so a thread without one falls back to the main looper.
			Looper looper = Looper.myLooper();
			if (looper == null) {
				looper = context.getMainLooper();
			}

			requestTime = j.b();
			if (hasGpsProvider(locationManager)) {
				try {
					// refresh the XTRA assistance data at most every three days
					if (j.a() - lastXtraInjectionTime >= 259200000) {
						// The forced injection needs the permission checked by j.c; without it an
						// error is logged and the time is not updated, so the next start checks
						// again.
						if (j.c(context, "WYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19MT0NBVElPTl9FWFRSQV9DT01NQU5EUw==")) {
							locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", (Bundle) null);
							lastXtraInjectionTime = j.a();
							SharedPreferences.Editor editor = i.a(context, "pref");
							i.a(editor, "lagt", lastXtraInjectionTime);
							i.a(editor);
							d.a();
						} else {
							b.a(new Exception("n_alec"), "OPENSDK_GL", "rlu_n_alec");
						}
					}
				} catch (Throwable t) {

					StringBuilder message = new StringBuilder();
					message.append("GpsLocation | sendExtraCommand error: ");
					message.append(t.getMessage());
					d.a();
				}

				// The listener is reused across restarts until stopLocating drops it.
				if (locationListener == null) {
					locationListener = new GpsLocationListener(this);
				}

				// Outside the distance-filter case, updates come every 900 with no distance limit
				// and dispatchLocation throttles them.
				if (option.getLocationMode().equals(AMapLocationClientOption.AMapLocationMode.Device_Sensors) && option.getDeviceModeDistanceFilter() > 0.0F) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), option.getDeviceModeDistanceFilter(), locationListener, looper);
				} else {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 900, 0.0F, locationListener, looper);
				}

				// Unregistering the old callback first avoids counting satellites through two
				// callbacks at once.
				if (gnssCallback != null) {
					locationManager.unregisterGnssStatusCallback(gnssCallback);
				}
				gnssCallback = new GnssStatus.Callback() {
					@Override
					public void onFirstFix(int ttffMillis) {
						GpsLocation.onFirstFix2();
					}

					@Override
					public void onSatelliteStatusChanged(GnssStatus status) {
						updateSatelliteCount(status);
					}

					@Override
					public void onStarted() {
						GpsLocation.onGnssStarted();
					}

					@Override
					public void onStopped() {
						GpsLocation.onGpsStopped(GpsLocation.this);
					}
				};
				locationManager.registerGnssStatusCallback(gnssCallback);

				// If no fix arrives within the HTTP timeout, the owner receives error 14.
				sendErrorMessage(8, 14, "no enough satellites#1401", option.getHttpTimeOut());
				return;
			}

			d.a();
			sendErrorMessage(8, 14, "no gps provider#1402", 0L);
		} catch (SecurityException securityException) {
			d.a();
			// A permission failure is reported right away as a what=2 error 12, and
			// checkLocationMode then returns 4.
			started = false;
			h.a((String) null, 2121);
			sendErrorMessage(2, 12, securityException.getMessage() + "#1201", 0L);
		} catch (Throwable t) {

			StringBuilder message = new StringBuilder();
			message.append("GpsLocation | requestLocationUpdates error: ");
			message.append(t.getMessage());
			d.a();
			b.a(t, "GpsLocation", "requestLocationUpdates part2");
			return;
		}

	}

	public final void clearSatelliteCount() {
		d.a();
		satelliteUsedCount = 0;
	}

	/**
	 * Counts through the stored legacy GpsStatus, capped at getMaxSatellites. The count is
	 * assigned after the catch, so an error mid-loop keeps the partial count; no status gives 0.
	 */
	public final void countUsedSatellites() {
		int usedCount = 0;
		try {
			GpsStatus status = gpsStatus;
			if (status != null) {
				Iterable<GpsSatellite> satellites = status.getSatellites();
				if (satellites != null) {
					Iterator<GpsSatellite> iterator = satellites.iterator();
					int maxSatellites = gpsStatus.getMaxSatellites();
					while (iterator.hasNext() && usedCount < maxSatellites) {
						if (iterator.next().usedInFix()) {
							++usedCount;
						}
					}
				}
			}
		} catch (Throwable t) {
			b.a(t, "GpsLocation", "GPS_EVENT_SATELLITE_STATUS");
		}

		satelliteUsedCount = usedCount;
	}

	public static void refreshSatellites(GpsLocation gpsLocation) {
		gpsLocation.countUsedSatellites();
	}
}

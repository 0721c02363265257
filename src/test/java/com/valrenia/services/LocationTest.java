package com.valrenia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.valrenia.AppTestCase;
import com.valrenia.sdk.engine.ShadowAirNative;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class LocationTest extends AppTestCase {

	/** A GPS fix, the given time after the last. */
	static void fix(Application app, int seconds, double latitude, double longitude) {
		// The clock moves first so that each fix is newer than the one before. Its wall time and
		// elapsed time are then read from the advanced clock.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		idle();
	}

	@Test
	public void serviceReportsEachFixOfTheLoggedInUser() {
		// A fix before login is expected to report nothing, so the last location stays null.
		fix(app, 301, 31.5, 121.25);
		assertNull(ShadowAirNative.lastLocation());

		login("1001", "secret1");
		fix(app, 301, 31.5, 121.25);
		ShadowAirNative.Location reported = ShadowAirNative.lastLocation();
		assertEquals("1001", reported.ipocid);
		assertEquals(31.5, Double.parseDouble(reported.latitude), 0);
		assertEquals(121.25, Double.parseDouble(reported.longitude), 0);

		fix(app, 301, 32.0, 120.5);
		assertEquals(32.0, Double.parseDouble(ShadowAirNative.lastLocation().latitude), 0);
		// A fix at the GPS_ERROR mark must not replace the last report, so its latitude stays
		// 32.0.
		fix(app, 301, ServiceLocation.GPS_ERROR, ServiceLocation.GPS_ERROR);
		assertEquals(32.0, Double.parseDouble(ShadowAirNative.lastLocation().latitude), 0);
		final List<Double> given = new ArrayList<Double>();
		// A listener set now is expected to be called at once with the last good latitude, 32.0.
		ServiceLocation.getInstance(app).locationSetListener((ok, first, second, altitude, speed, date) -> given.add(first));
		assertEquals(32.0, given.get(0), 0);
	}
}

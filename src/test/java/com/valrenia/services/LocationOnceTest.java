/*
 * Checks the one-shot location request. The listener gets the first GPS fix and not the second
 * one. A request that gets no fix receives one failed result once the main looper has idled five
 * seconds.
 */
package com.valrenia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrenia.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocationOnceTest extends AppTestCase {

	@Test
	public void oneFixOrTheTimeOutReachesTheListenerOnce() {
		final List<Object[]> results = new ArrayList<Object[]>();
		// Each result keeps only ok and the first two values, which the asserts compare with the
		// fix's latitude and longitude.
		ServiceLocationOnce.getInstance(app).locationGet((ok, first, second, altitude, speed, date) -> results.add(new Object[] { ok, first, second }));
		LocationTest.fix(app, 1, 31.5, 121.25);
		LocationTest.fix(app, 1, 32.0, 120.5);
		// The second fix comes after the first was delivered, and still only one result is
		// expected.
		assertEquals(1, results.size());
		assertTrue((Boolean) results.get(0)[0]);
		assertEquals(31.5, (Double) results.get(0)[1], 0);
		assertEquals(121.25, (Double) results.get(0)[2], 0);

		ServiceLocationOnce.getInstance(app).locationGet((ok, first, second, altitude, speed, date) -> results.add(new Object[] { ok, first, second }));
		// No fix is simulated this time. Advancing the main looper 5 seconds is expected to reach
		// the time-out, which gives one result with ok false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, results.size());
		assertFalse((Boolean) results.get(1)[0]);
	}
}

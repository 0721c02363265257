package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's result, doing its own work over LocationManager: it wraps a GPS
 * fix from LocationManager, or no fix when the client's time-out ran out first. Without a fix the
 * coordinates are Double.MIN_VALUE, the failure mark the callers test for (ServiceLocation.GPS_ERROR)
 * and the type is 0; a fix has type 1.
 */
public class BDLocation {
	private final Location fix;

	BDLocation(Location fix) {
		this.fix = fix;
	}

	public int getLocType() {
		return fix == null ? 0 : 1;
	}

	public double getLatitude() {
		return fix == null ? Double.MIN_VALUE : fix.getLatitude();
	}

	public double getLongitude() {
		return fix == null ? Double.MIN_VALUE : fix.getLongitude();
	}

	public double getAltitude() {
		return fix == null ? 0 : fix.getAltitude();
	}

	public float getSpeed() {
		return fix == null ? 0 : fix.getSpeed();
	}

	/**
	 * Time of the fix in milliseconds since 1970, 0 without a fix.
	 */
	public long getTime() {
		return fix == null ? 0 : fix.getTime();
	}
}

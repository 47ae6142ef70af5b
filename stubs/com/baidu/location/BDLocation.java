package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for Baidu location's fix: the coordinates and bearing of an Android Location.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float derect;

	public BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		derect = location.getBearing();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getDerect() {
		return derect;
	}
}

package com.baidu.location;

/**
 * Stand-in for Baidu location's options. Only the GPS switch and the scan span are used; the
 * address, coordinate, cache and POI settings have no counterpart in Android's LocationManager.
 */
public class LocationClientOption {
	boolean openGps = false;
	int scanSpan = 0;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}
}

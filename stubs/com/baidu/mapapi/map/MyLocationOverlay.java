package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map's "my position" layer: it holds the position given to it.
 */
public class MyLocationOverlay extends Overlay {
	private LocationData data = null;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}
}

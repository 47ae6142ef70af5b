package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for Baidu map's route: its start, end and the points between.
 */
public class MKRoute {
	private GeoPoint start = null;
	private GeoPoint end = null;
	private GeoPoint[] points = new GeoPoint[0];

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] points) {
		this.start = start;
		this.end = end;
		this.points = points;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public GeoPoint[] getPoints() {
		return points;
	}
}

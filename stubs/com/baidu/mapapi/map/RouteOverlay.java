package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.search.MKRoute;

/**
 * Stand-in for Baidu map's route layer: it holds the route and its start and finish marks.
 */
public class RouteOverlay extends Overlay {
	private MKRoute route = null;
	private Drawable startMarker = null;
	private Drawable endMarker = null;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}

	public void setStMarker(Drawable marker) {
		startMarker = marker;
	}

	public void setEnMarker(Drawable marker) {
		endMarker = marker;
	}
}

package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu map's layer of ground images: it holds them.
 */
public class GroundOverlay extends Overlay {
	private final List<Ground> grounds = new ArrayList<Ground>();

	public GroundOverlay(MapView mapView) {
	}

	public void addGround(Ground ground) {
		grounds.add(ground);
	}
}

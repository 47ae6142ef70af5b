package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map's position record.
 */
public class LocationData {
	public double latitude = 0;
	public double longitude = 0;
	public float direction = 0;
}

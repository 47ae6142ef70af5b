package com.baidu.location;

/**
 * Stand-in for Baidu location's listener: told of each fix LocationClient gets.
 */
public interface BDLocationListener {
	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation poiLocation);
}

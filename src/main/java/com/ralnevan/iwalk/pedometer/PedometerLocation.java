/*
 * Wraps a Baidu LocationClient that, once started, reports a position every checkTimeStap
 * milliseconds. The constructor sets GPS on, bd09ll coordinates, no cached fixes and the POI
 * options, and startLocation and stopLocation switch reporting on and off. Each fix is written to
 * the static StepService.la and lon fields and kept in a reused PedInMoment for
 * getCurrentLocation. It is also passed to the listener when one is set.
 */
package com.ralnevan.iwalk.pedometer;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.pedometer.service.StepService;
import com.ralnevan.util.iwalk.PlatformUtil;

/**
 * 
 * 定位相关工具类
 */
public class PedometerLocation implements BDLocationListener {

	private Context mContext = null;
	private LocationClient mLocationClient = null;
	private PedInMoment dataAtThisMoment = null;
	private float test = 0;
	private boolean pathInited = false;
	private Handler handler = null;
	/**
	 * Scan span in milliseconds; 5000 gives a new fix about every five seconds while the client is
	 * started.
	 */
	private int checkTimeStap = 5000;
	LocationChangeListener locationListener = null;

	public PedometerLocation(Context _context) {
		mContext = _context;
		initLocation();
	}

	public String getCurrentLocation() {
		// Returns latitude and longitude joined by a colon, for example 31.2:121.5, or null before
		// the first fix.
		return dataAtThisMoment != null ? new StringBuilder(String.valueOf(dataAtThisMoment.latitude)).append(":")
				.append(dataAtThisMoment.longtitude).toString() : null;
	}

	public void setOnLocationListener(LocationChangeListener _locationListener) {
		this.locationListener = _locationListener;
	}

	private void initLocation() {
		// The guard keeps the listener from being registered twice if this method runs again.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this.mContext); // 声明LocationClient类
			mLocationClient.setAK(PlatformUtil.BAIDU_MAP_APPKEY);
			mLocationClient.registerLocationListener(this); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");// 地址
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(checkTimeStap);
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiNumber(5); // 最多返回POI个数
			option.setPoiDistance(1000); // poi查询距离
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			mLocationClient.setLocOption(option);
		}
	}

	public void startLocation() {
		// The isStarted checks make repeated start or stop calls do nothing.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Unlike stopLocation, this calls stop without checking isStarted.
	 */
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// Narrowed to float, which keeps about seven significant digits, so 116.404269 becomes
		// about 116.40427; the values are shared through the static fields of StepService.
		StepService.la = (float) location.getLatitude();
		StepService.lon = (float) location.getLongitude();
		// One PedInMoment is created on the first fix and overwritten on each later fix.
		if (dataAtThisMoment == null) {
			dataAtThisMoment = new PedInMoment();
		}
		dataAtThisMoment.latitude = StepService.la;
		dataAtThisMoment.longtitude = StepService.lon;
		// The listener is optional; without one, fixes still update the stored position.
		if(locationListener!=null){
		locationListener.changeLocation(location);
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}

	public interface LocationChangeListener {

		public void changeLocation(BDLocation _currentLocation);
	}

}

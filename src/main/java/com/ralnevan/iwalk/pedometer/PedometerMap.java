/*
 * Wraps a map view and its SDK manager for the pedometer screen: it draws the user's position,
 * walked routes split out of recorded samples, and a start marker, and hands map screenshots back
 * to a listener. Calls must follow a fixed order: instanceMap creates the shared manager,
 * initOnCreate then binds the map view to it, and onPause, onResume and onDestroy follow the
 * activity lifecycle. Drawing methods add overlays to the view's list and refresh it; apart from
 * the position overlay, which is removed and re-added, nothing here removes them.
 */
package com.ralnevan.iwalk.pedometer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Ground;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.provider.PathKeeper;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 为PedometerMap提供方法绘制方法
 * 
 */
public class PedometerMap implements MKMapViewListener {

	/**
	 * Largest jump, in degrees, allowed between consecutive walking samples in one path: LON_MAX
	 * for longitude and LA_MAX for latitude. A sample farther than this from the last kept one on
	 * either axis is skipped.
	 */
	private final float LON_MAX = 0.02F;
	private final float LA_MAX = 0.003F;

	private MKSearch mMKSearch = null;
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	MyLocationOverlay myLocationOverlay = null;
	private Activity activity = null;
	private MapController mMapController = null;

	/**
	 * Held in microdegrees (degrees times one million), the unit GeoPoint uses throughout this
	 * class; drawWalkPath overwrites it with each drawn path's first point.
	 */
	private GeoPoint centerPoint = new GeoPoint(22488702, 113922897);// 经纬度，用来确定地图的中心
	private long longpalaceId = 0;
	/**
	 * Set by getCurrentMap and read when the screenshot callback arrives.
	 */
	private MapScreenListener mapScreenListener = null;

	private Ground startGround = null;
	private Ground endGround = null;

	public PedometerMap(Activity _activity) {
		activity = _activity;
	}

	/**
	 * Requests a snapshot, and the bitmap arrives later through onGetCurrentMap. A null listener
	 * does nothing, and each call replaces the previous listener.
	 */
	public void getCurrentMap(MapScreenListener listener) {
		if (listener != null) {
			mapScreenListener = listener;
			mMapView.getCurrentMap();
		}
	}

	public void instanceMap() {
		/**
		 * 使用地图sdk前需先初始化BMapManager. BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建
		 * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
		 */
		mBMapMan = new BMapManager(IFGAppParams.getAppContext());
		// Must run before initOnCreate, which registers the map view against this manager.
		mBMapMan.init(PlatformUtil.BAIDU_MAP_APPKEY, null);
	}

	public void initOnCreate() {
		// 地图初始化
		mMapView = (MapView) activity.findViewById(R.id.pedometer_map);
		// Registers this object for the map callbacks, including the screenshot callback.
		mMapView.regMapViewListener(mBMapMan, this);

		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(16);

		myLocationOverlay = new MyLocationOverlay(mMapView);
		// Leaves the built-in zoom controls hidden once setup is done.
		mMapView.setBuiltInZoomControls(false);
	}

	public void onNewIntent(Intent intent) {
		mMapController.setZoom(16);
	}

	/**
	 * 我所在的位置
	 * 
	 * @param data
	 */
	public void initMyPosition(BDLocation data) { // 实时定位功能.
		// Builds location data from the fix. The overlay is then removed before its data changes
		// and added back, so the list never holds it twice however many fixes arrive.
		LocationData locData = new LocationData();
		locData.latitude = data.getLatitude();
		locData.longitude = data.getLongitude();
		locData.direction = data.getDerect();
		// 设置定位数据
		mMapView.getOverlays().remove(myLocationOverlay);
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();

		// Converts degrees to microdegrees by truncation, e.g. latitude 22.5 becomes 22500000,
		// then pans the map there.
		mMapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
	}

	/**
	 * Same display as the public variant, but with no heading and no panning of the map.
	 */
	private void initMyPosition(double la, double lon) { // 实时定位功能.
		mMapView.getOverlays().remove(myLocationOverlay);
		LocationData locData = new LocationData();
		locData.latitude = la;
		locData.longitude = lon;
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();
	}

	// 基本方法
	public void onDestroy() {
		// Tears down the search first, then the map view, and the manager last, since the manager
		// must outlive every map module. A NullPointerException, such as when initOnCreate never
		// ran, is caught and ignored.
		try {
			if (mMKSearch != null) {
				mMKSearch.destory();
			}
			mMapView.destroy();
			if (mBMapMan != null) {
				mBMapMan.destroy();
				// Cleared so that later onPause and onResume calls skip the manager.
				mBMapMan = null;
			}
		} catch (NullPointerException e) {

		}
	}

	public void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			// The manager's stop and start pair with the map view's own pause and resume.
			mBMapMan.stop();
		}
	}

	public void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
			mMapView.refresh();
		}
	}

	public void destroyData() {
		onDestroy();
	}

	/**
	 * 绘制起始位置
	 * 
	 * @param sPoint
	 * @param ePoint
	 */
	public void drawStartEndPoint(GeoPoint sPoint, GeoPoint ePoint) {
		// Places the start icon as a ground image spanning 10 microdegrees north and east of
		// sPoint; each call adds another overlay.
		GroundOverlay mGroundOverlay = new GroundOverlay(mMapView);

		// 起点
		Drawable d = activity.getResources().getDrawable(R.drawable.general_label_foot);
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		startGround = new Ground(bitmap, sPoint, new GeoPoint(sPoint.getLatitudeE6() + 10, sPoint.getLongitudeE6() + 10));
		// 添加起点图
		mGroundOverlay.addGround(startGround);
		mMapView.getOverlays().add(mGroundOverlay);
		mMapView.refresh();
	}

	/**
	 * Splits samples into walking stretches and draws each one, with any non-walking sample
	 * closing the current stretch. Returns true if at least one stretch kept two or more points; a
	 * null or empty list shows a toast and returns false.
	 */
	public boolean drawWalkPaths(ArrayList<PedInMoment> pedInMoments) {
		if (pedInMoments == null || pedInMoments.size() == 0) {
			ToastUtil.showTextByText("对不起，没有查询到当日行走记录数据", 2000);
			return false;
		}

		ArrayList<PedInMoment> subPeds = null;

		boolean drawn = false;
		int count = 0;
		for (PedInMoment item : pedInMoments) {
			// 行走的在加入
			if (PathKeeper.WALKING_TYPE == item.type) {
				// 新的路径开始
				if (subPeds == null) {
					subPeds = new ArrayList<PedInMoment>();
					subPeds.add(item);
				} else {
					PedInMoment temp = subPeds.get(subPeds.size() - 1);
					// A walking sample too far from the last kept one is dropped, not used to
					// start a new stretch. Example: last latitude 22.500, next 22.502 differs by
					// 0.002 and is kept; 22.504 differs by 0.004 and is skipped.
					if (Math.abs(item.getLatitude() - temp.getLatitude()) <= LA_MAX && Math.abs(item.getLongtitude() - temp.getLongtitude()) <= LON_MAX) {
						subPeds.add(item);
					}
				}
				continue;
			}

			// 绘制路径
			if (drawWalkPath(subPeds)) {
				drawn = true;
				count++;
			}
			subPeds = null;
		}

		// Draws the stretch still open when the list ends with walking samples.
		if (drawWalkPath(subPeds)) {
			drawn = true;
			count++;
		}
		return drawn;
	}

	public boolean drawWalkPath(List<PedInMoment> list) {
		// A single point cannot form a route, so lists with one item are rejected.
		if (list == null || 1 >= list.size()) {
			return false;
		}
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

		for (PedInMoment item : list) {
			if (PathKeeper.WALKING_TYPE == item.type) {
				points.add(new GeoPoint((int) (item.latitude * 1e6), (int) (item.longtitude * 1e6)));
			}
		}
		// 绘制线路图
		if (points.size() > 0) {
			// Recenters on this path's start, so after several paths the map sits on the start of
			// the last one drawn.
			centerPoint = points.get(0);
			GeoPoint ePoint = points.get(points.size() - 1);
			mMapController.setCenter(centerPoint);// 设置地图中心点

			// 路线绘制
			RouteOverlay routeOverlay = new RouteOverlay(activity, mMapView);
			MKRoute route = new MKRoute();
			GeoPoint[] routeArray = new GeoPoint[points.size()];
			// The route runs from the first point to the last, through every point in order.
			route.customizeRoute(centerPoint, ePoint, points.toArray(routeArray));
			routeOverlay.setData(route);
			// 添加路线
			mMapView.getOverlays().add(routeOverlay);

			// 添加起点终点
			routeOverlay.setStMarker(activity.getResources().getDrawable(R.drawable.database_map_mark_start));
			routeOverlay.setEnMarker(activity.getResources().getDrawable(R.drawable.database_map_mark_finish));

			// 执行刷新使生效
			mMapView.refresh();
		}
		return true;
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		if (mapScreenListener != null) {
			mapScreenListener.mapScreenShot(bitmap);
		}
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapLoadFinish() {
	}

	@Override
	public void onMapMoveFinish() {
	}

	public interface MapScreenListener {
		void mapScreenShot(Bitmap screenShot);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BDLocation location = (BDLocation) msg.obj;

			initMyPosition(location);
		}
	};
}

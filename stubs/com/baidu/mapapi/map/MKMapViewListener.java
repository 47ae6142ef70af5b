package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for Baidu map's view listener.
 */
public interface MKMapViewListener {
	public void onClickMapPoi(MapPoi poi);

	public void onGetCurrentMap(Bitmap bitmap);

	public void onMapAnimationFinish();

	public void onMapLoadFinish();

	public void onMapMoveFinish();
}

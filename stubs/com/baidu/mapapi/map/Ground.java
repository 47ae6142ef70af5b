package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for Baidu map's ground image: a picture between two corners.
 */
public class Ground {
	public final Bitmap bitmap;
	public final GeoPoint leftBottom;
	public final GeoPoint rightTop;

	public Ground(Bitmap bitmap, GeoPoint leftBottom, GeoPoint rightTop) {
		this.bitmap = bitmap;
		this.leftBottom = leftBottom;
		this.rightTop = rightTop;
	}
}

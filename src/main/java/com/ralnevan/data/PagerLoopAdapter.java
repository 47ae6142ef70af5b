package com.ralnevan.data;

import android.support.v4.view.PagerAdapter;

/**
 * viewpager 循环增加的适配器
 */
public abstract class PagerLoopAdapter extends PagerAdapter {

	//获取循环的个数的增加量
	public abstract int getAddSize();
}

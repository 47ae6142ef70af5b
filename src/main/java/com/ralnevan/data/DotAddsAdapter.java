/*
 * Pager adapter that shows a looping banner of ad images. The count is reported as
 * Integer.MAX_VALUE, and each page index is mapped back onto a small list of ImageViews and a list
 * of image URLs by modulo. Images come from SkyNetImageCache. When one loads later, loadFinished
 * posts message 1 to the caller's handler so the banner can be redrawn.
 */
package com.ralnevan.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;

import java.util.ArrayList;
import java.util.List;

public class DotAddsAdapter extends PagerLoopAdapter implements SkyNetImageCache.ImageLoadListener {

	private int listSize = 0;
	private int addsSize = 0;
	private ArrayList<String> addUrls = null;
	/**
	 * The minimum number of distinct ImageView objects the pager cycles through.
	 */
	private int loop_min = 4;
	
	private Context mContext = null;
	private Handler handler = null;
	
	private List<ImageView> mViews;

	private int addsheight = ScreenUtil.height * 2/5;
	private int nullSize = 0;

	public DotAddsAdapter(List<ImageView> views, ArrayList<String> urls, Context context, Handler handler) {
		mViews = views;
		mContext = context;
		addsSize = mViews.size();
		// The view list is padded with blank ImageViews up to four, so four consecutive indexes
		// use different view objects. For example, 2 ads get 2 extra views. With four or more ads
		// this value is zero or negative and nothing is added. The padding goes into the caller's
		// list itself.
		nullSize = loop_min - addsSize;
		for(int i = 0; i < nullSize; i++) {
			mViews.add(new ImageView(mContext));
		}
		listSize = mViews.size();
		addUrls= urls;
		this.handler = handler;
	}

	public void release() {

	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int index, Object object) {
		((ViewGroup) container).removeView(mViews.get(index % listSize));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// Reporting the largest int lets the pager scroll forward almost without end; real
		// positions come from the modulo below.
		return Integer.MAX_VALUE; //设置成整型最大值
	}

	@Override
	public int getAddSize() {
		return addsSize;
	}
	
	@Override
	public Object instantiateItem(View container, int index) {
		// The view slot wraps by listSize, while initItem wraps the URL by addsSize. With 2 ads,
		// index 6 uses padding view 2 but shows URL 0, so padding views still display real ads.
		int position = (index % listSize);
		initItem(index);
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.width = ScreenUtil.width;
		// The page height comes from a dimension resource, not from addsheight, which is used only
		// as the requested bitmap size.
		params.height = mContext.getResources().getDimensionPixelSize(R.dimen.donate_intro_add_height);
		((ViewGroup) container).addView(mViews.get(position), params);
		return mViews.get(position);
	}

	private void initItem(int index) {
		ImageView icon = mViews.get(index % listSize);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The caller must supply at least one view, or this modulo divides by zero.
		int position = index % addsSize;
		Bitmap bitmap  = SkyNetImageCache.getSkyNetImageCache().getBitmap(addUrls.get(position), this, ScreenUtil.width, addsheight);
		// A bitmap that is not cached yet leaves the view unchanged until loadFinished triggers a
		// redraw.
		if(bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		if(result != null) {
			handler.sendEmptyMessage(1);
		}
	}
}

/*
 * Pager adapter over a fixed list of introduction page views supplied by the caller. When a page
 * is instantiated, its picture and text are chosen by its index, and the view is added to the
 * container and returned as its own key. isViewFromObject matches that key by identity.
 */
package com.ralnevan.data;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.ScreenUtil;

import java.util.List;

public class AppIntroduceAdapter extends PagerLoopAdapter {

	private int listSize = 0;
	
	private List<View> mViews;

	public AppIntroduceAdapter(List<View> views) {
		mViews = views;
		// The page count is taken once here, so views added to the list later are never shown.
		listSize = mViews.size();
	}

	public void release() {

	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page whenever the data set is
		// reported as changed.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView(mViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getAddSize() {
		return 0;
	}
	
	@Override
	public int getCount() {
		return listSize;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The page must be filled before it is attached, so its first draw already shows the right
		// picture and text.
		initItem(position);
		((ViewGroup) container).addView(mViews.get(position));
		return mViews.get(position);
	}

	private void initItem(int position) {
		ImageView icon = (ImageView)((ViewGroup)mViews.get(position)).findViewById(R.id.app_icon);
		TextView des   = (TextView)((ViewGroup)mViews.get(position)).findViewById(R.id.app_intro_text);
		// Only indexes 0, 1 and 2 receive content; any further page keeps whatever its layout
		// already holds.
		if(position==0){
			icon.setImageResource(R.drawable.lead_shape1);
			des.setText(R.string.app_intro_1);
		}else if(1==position){
			icon.setImageResource(R.drawable.lead_shape2);
			des.setText(R.string.app_intro_2);
		}else if(2 == position){
			icon.setImageResource(R.drawable.lead_shape3);
			des.setText(R.string.app_intro_3);
			// This cast requires the text view to sit inside a RelativeLayout; the third page gets
			// an extra top margin and horizontal padding scaled by ScreenUtil.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)des.getLayoutParams();
			params.setMargins(0, ScreenUtil.Y_value(10), 0, 0);
			des.setLayoutParams(params);
			des.setPadding(ScreenUtil.X_value(20), 0, ScreenUtil.X_value(15), 0);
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

}

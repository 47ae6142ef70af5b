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

/**
 * Fixed intro pager with one page per supplied view and no looping, which is why getAddSize
 * returns 0.
 */
public class AppIntroduceAdapter extends PagerLoopAdapter {

	private int listSize = 0;
	
	private List<View> mViews;

	public AppIntroduceAdapter(List<View> views) {
		mViews = views;
		listSize = mViews.size();
	}

	public void release() {

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
		// keeping old ones.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewGroup) arg0).removeView(mViews.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {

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
	public Object instantiateItem(View arg0, int arg1) {
		// Fill the page content before the view is attached.
		iniItem(arg1);
		((ViewGroup) arg0).addView(mViews.get(arg1));
		return mViews.get(arg1);
	}

	/**
	 * Positions 0 to 2 get their own icon and text; any other position keeps the view as inflated.
	 */
	private void iniItem(int arg1) {
		ImageView icon = (ImageView)((ViewGroup)mViews.get(arg1)).findViewById(R.id.app_icon);
		TextView des   = (TextView)((ViewGroup)mViews.get(arg1)).findViewById(R.id.app_intro_text);
		if(arg1==0){
			icon.setImageResource(R.drawable.lead_shape1);
			des.setText(R.string.app_intro_1);
		}else if(1==arg1){
			icon.setImageResource(R.drawable.lead_shape2);
			des.setText(R.string.app_intro_2);
		}else if(2 == arg1){
			icon.setImageResource(R.drawable.lead_shape3);
			des.setText(R.string.app_intro_3);
			// Only the third page moves its text down and pads it; the text's parent must be a
			// RelativeLayout or this cast fails.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)des.getLayoutParams();
			params.setMargins(0, ScreenUtil.Y_value(10), 0, 0);
			des.setLayoutParams(params);
			des.setPadding(ScreenUtil.X_value(20), 0, ScreenUtil.X_value(15), 0);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

}

/*
 * Shows one day's walk on a map for the day picked in PedometerActivity. onCreate reads the date,
 * title and step text from the intent extras, fills the labels, and draws the path held in the
 * static PedometerActivity.pedInMoments. When drawing fails, a PedometerLocation is started, and
 * the first fix it reports centres the map on the user before updates stop. The title's right
 * button shares a screenshot that merges the activity view with a map snapshot.
 */
package com.ralnevan.iwalk.pedometer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.Sub2Activity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ShareUtil;
import com.ralnevan.util.iwalk.PedometerUtil;

/**
 * 地图锦集
 *
 */
public class PedMapActivity extends Sub2Activity implements View.OnClickListener,PedometerLocation.LocationChangeListener,UICallBack {

	private PedometerMap pedometerMap = null;
	private TextView markedDay = null;
	private TextView markSteps = null;
	private TextView markDistance = null;
	private String markDate = null;
	int statusBarHeight = 0;
	PedometerLocation pedLocation = null;
	int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so LogicService can reach this activity
		// only while it exists.
		LogicService.registerUIContent(this);
		
		pedometerMap = new PedometerMap(this);
		// The map is instanced before super.onCreate and initialised after it, so keep this order
		// when moving these calls.
		pedometerMap.instanceMap();
		super.onCreate(savedInstanceState);
		pedometerMap.initOnCreate();
		setBackground(R.drawable.database_bg);
		setTitleText(R.string.pedometer_title);
		setTitleBackground(R.drawable.single_picmask);

		markedDay = (TextView) findViewById(R.id.pedometer_map_the_day);
		markSteps = (TextView) findViewById(R.id.pedometer_map_step_value);
		markDistance = (TextView) findViewById(R.id.pedometer_map_dis_value);

		Intent data = getIntent();
		markDate = data.getStringExtra(PedometerActivity.MARK_DATE);
		String markDateTitle = data.getStringExtra(PedometerActivity.MARK_DATE_TITLE);
		String stStep = data.getStringExtra(PedometerActivity.CURRENT_STEP);
		// The labels stay unset when the date extra is missing or MainActivity.mService is null.
		if (markDate != null && MainActivity.mService != null) {
			markedDay.setText(markDateTitle);
			markSteps.setText(stStep);
			// Integer.valueOf throws NumberFormatException unless the step extra is a plain
			// integer; PedometerActivity sends the step label text, which it fills with
			// String.valueOf of the count.
			markDistance.setText(PedometerUtil.computeDistance(Integer.valueOf(stStep)));
		}
		// fall back to the current position when no walk path could be drawn
		if(PedometerActivity.pedInMoments!=null){
			// pedInMoments is set by PedometerActivity.refreshData, and when it is null neither a
			// path nor a location fix is shown.
			boolean result = pedometerMap.drawWalkPaths(PedometerActivity.pedInMoments);
			if (!result) {
				pedLocation = new PedometerLocation(this);
				pedLocation.setOnLocationListener(this);
				pedLocation.startLocation();
			}
		}

		
	}

	public void onPause() {
		super.onPause();
		if (pedometerMap != null) {
			pedometerMap.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		pedometerMap.onResume();

	}
	
	private void showStepsValue(String _firstDate) {

		
	}

	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
		if (pedometerMap != null) {
			pedometerMap.onDestroy();
		}
		if (pedLocation != null) {
			// Stops periodic fixes in case the first one never arrived before the activity closed.
			pedLocation.stopLocation();
		}

	}
	
			@Override
	public void onClick(View v) {
		if (R.id.page_menu == v.getId()) {
			super.onClick(v);
		} else if (R.id.page_title_right_button == v.getId()) {
			pedometerMap.getCurrentMap(new PedometerMap.MapScreenListener() {

				@Override
				public void mapScreenShot(Bitmap screen) {
					Bitmap bitmap = PictureUtil.takeScreenShotByNoPath(PedMapActivity.this);
					// The map bitmap from the callback is merged into the activity screenshot at x
					// offset 0 and a y offset equal to the status bar height, then shared with
					// empty text.
					ShareUtil.sharePicTextContent(PedMapActivity.this, PictureUtil.getBitmapByOther(bitmap,screen,0,ScreenUtil.getStatusBarHeight()), "");
				}
			});
		} 

	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.pedometer_map, null);
	}
	@Override
	public void changeLocation(BDLocation bdl) {
		pedometerMap.initMyPosition(bdl);
		// One fix is enough to centre the map, so the updates that would follow every scan
		// interval are stopped.
		pedLocation.stopLocation();
		
	}

	@Override
	public void refreshData(int taskId, Object param, int tag) {
		
	}

	
	

}

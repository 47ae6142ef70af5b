/*
 * A settings sub-screen that shows the about layout over the settings background, with the right
 * title-bar button hidden.
 */
package com.ralnevan.iwalk.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;

public class SettingAbout extends SubActivity {
	ImageView donate = null;
	ImageView closeDrawer = null;
	private ListView donateList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.setting_bg);
		setTitleText(R.string.setting_about);
		setRightButtonVisibility(View.GONE);
	}

	/**
	 * Called by the base activity to obtain the page body; it inflates the about layout.
	 */
	@Override
	protected View getContent() {
		return View
				.inflate(this, R.layout.setting_about, null);
	}
	
	
	
	
}

/*
 * Settings sub-screen that shows the QR layout over the settings background, with the right
 * title-bar button hidden.
 */
package com.ralnevan.iwalk.setting;

import android.os.Bundle;
import android.view.View;

import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;

public class SettingQR extends SubActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.setting_bg);
		setTitleText(R.string.setting_qr);
		setRightButtonVisibility(View.GONE);
	}

	@Override
	protected View getContent() {
		return View
				.inflate(this, R.layout.setting_qr, null);
	}
	
	
	
	
}

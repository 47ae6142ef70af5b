/*
 * Settings sub-screen that lists system messages; its list view is filled by a
 * SettingMessageAdapter created with this activity.
 */
package com.ralnevan.iwalk.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralnevan.data.SettingMessageAdapter;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;

public class SettingMessage extends SubActivity {
	private ListView mesgList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.setting_bg);
		setTitleText(R.string.setting_message);
		// The list view comes from the layout returned by getContent, which the base class is
		// expected to have attached by this point.
		mesgList = (ListView) findViewById(R.id.setting_msg_list);
		mesgList.setAdapter(new SettingMessageAdapter(this));
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.setting_message, null);
	}
}

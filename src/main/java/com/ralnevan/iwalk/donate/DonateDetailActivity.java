/*
 * Shows the page at the detail_url extra in a WebView, leaving it blank when the extra is missing.
 * When the activity is destroyed, the view's history is cleared and the view itself is destroyed.
 */
package com.ralnevan.iwalk.donate;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;

public class DonateDetailActivity extends SubActivity {

	private Button scan_checkin = null;

	private GroupItemInfo groupInfo = null;

	private ImageView[] checkPoints = new ImageView[8];

	private RelativeLayout check_sign_line = null;
	private WebView contentView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.single_sign_bg);
		setTitleText(R.string.donate_activity_detail);
		contentView = (WebView) findViewById(R.id.donate_detail_web);
		String url = getIntent().getStringExtra("detail_url");
		if (url != null) {
			Log.v("test::: ", url);
			contentView.loadUrl(url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// History is cleared before destroy is called, because a destroyed WebView must not be
		// used again.
		contentView.clearHistory();
		contentView.destroy();
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.donate_activity_detail, null);
	}
}

/*
 * Base for pages with a back icon, a title and a configurable right button, showing the subclass's
 * getContent view below the title bar inside the page_child layout. Subclasses call super.onCreate
 * first; after that the content is attached and findViewById reaches its views, which GiftActivity
 * relies on. Background, title text and the right button's look are set afterwards through the
 * setters.
 */
package com.ralnevan.iwalk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ShareUtil;

public abstract class SubActivity extends Activity implements View.OnClickListener {
	ImageView menu = null;
	TextView pageTitle = null;
	RelativeLayout parent = null;
	private View viewContent = null;
	private Button titleRightButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parent = (RelativeLayout) View.inflate(this, R.layout.page_child, null);
		setContentView(parent);
		menu = (ImageView) findViewById(R.id.page_menu);
		menu.setImageResource(R.drawable.general_icon_previous_white);
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setTextColor(IFGAppParams.White);
		titleRightButton = (Button) findViewById(R.id.page_title_right_button);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Placed below page_title_layout so the content never overlaps the title bar.
		params.addRule(RelativeLayout.BELOW, R.id.page_title_layout);
		// Called during onCreate, before the subclass's onCreate goes on, so getContent must not
		// use subclass state that is set later.
		viewContent = getContent();
		parent.addView(viewContent, params);
		menu.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
	}

	protected abstract View getContent();

	public void setRightButtonVisibility(int value) {
		// Takes a View visibility constant such as View.GONE.
		titleRightButton.setVisibility(value);
	}

	public void setBackgroundBitmap(Bitmap btm) {
		Drawable drawable = new BitmapDrawable(btm);
		parent.setBackgroundDrawable(drawable);
	}

	public void setRightButtonDrawable(int resid) {
		// Puts the drawable on the left side; the zeros leave the other three sides empty.
		titleRightButton
				.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}

	public void setBackground(int resid) {
		parent.setBackgroundResource(resid);
	}

	public void setTitleText(String text) {
		pageTitle.setText(text);
	}

	public void setTitleText(int text) {
		pageTitle.setText(getResources().getString(text));
	}

	@Override
	public void onClick(View v) {
		if (R.id.page_menu == v.getId()) {
			// The back icon closes this page; the right button shares a screenshot of it with
			// empty text.
			finish();
		} else if (R.id.page_title_right_button == v.getId()) {
			ShareUtil.sharePicTextContent(this, PictureUtil.takeScreenShotByNoPath(this), "");
		}
	}

}

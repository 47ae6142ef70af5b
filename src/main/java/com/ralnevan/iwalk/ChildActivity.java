/*
 * Base screen that wraps each subclass's content in a common page with a title bar holding a menu
 * icon, a title and a right button. onCreate inflates page_child, takes the view from getContent
 * and places it below the title bar, filling the rest of the page. onClick opens the menu through
 * the parent MainActivity for the menu icon and shares a screenshot for the right button.
 * Subclasses handle their own ids and pass the rest to this onClick. The setters change the title,
 * the right button and the page background.
 */
package com.ralnevan.iwalk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ShareUtil;

public abstract class ChildActivity extends Activity implements View.OnClickListener {

	/**菜单键*/
	ImageView menu = null;
	/**界面标题*/
	TextView pageTitle = null;
	/**背景图片*/
	protected RelativeLayout parent = null;
	protected RelativeLayout title_layout = null;
	
	/**内容主视图*/
	private View viewContent = null;
	
	/**右边按钮*/
	private Button titleRightButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parent = (RelativeLayout) View.inflate(this, R.layout.page_child, null);
		title_layout = (RelativeLayout) parent.findViewById(R.id.page_title_layout);
		setContentView(parent);

		menu = (ImageView) findViewById(R.id.page_menu);
		pageTitle = (TextView) findViewById(R.id.page_title);
		titleRightButton = (Button) findViewById(R.id.page_title_right_button);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.page_title_layout);
		// getContent runs inside super.onCreate, before the subclass's own onCreate code, so it
		// must not depend on fields that the subclass sets there.
		viewContent = getContent();
		parent.addView(viewContent, params);
		
		menu.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super, so no key is consumed or handled by this
		// activity.
		return false;
	}

	protected abstract View getContent();

	public void setRightButtonValue(int resid, int titleid) {
		titleRightButton.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
		String value = this.getResources().getString(titleid);
		// The drawable is always replaced, but the text changes only when the string resource is
		// non-empty.
		if(value != null && !"".equals(value)){
			titleRightButton.setText(value);
		}
	}
	
	public void setRightButtonDrawable(int resid) {
		titleRightButton.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}
	
	public void setTitleVisibility(int value){
		title_layout.setVisibility(value);
	}
	
	public void setRightButtonVisibility(int value){
		titleRightButton.setVisibility(value);
	}
	
	public void menuOpen() {

	}

	/**
	 * Called when the menu closes; ChestActivity uses it to reload its data.
	 */
	public abstract void menuClosed();

	public void startOpenMenuDrag() {

	}

	public void startCloseMenuDrag() {

	}


	public void setBackground(int resid) {
		parent.setBackgroundResource(resid);
	}

	public void setBackgroundBitmapRes(int resid){
		Bitmap bitmap = PictureUtil.decodeBitmapByDefault(resid);
		// Cuts off the top statusHeight rows. For example, a bitmap 800 pixels high with a status
		// height of 50 keeps rows 50 to 799, giving a height of 750.
		Drawable drawable = new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, ScreenUtil.statusHeight, bitmap.getWidth(), bitmap.getHeight() - ScreenUtil.statusHeight));
		parent.setBackgroundDrawable(drawable);
	}
	
	public void setBackgroundBitmap(Bitmap btm){
		Drawable drawable = new BitmapDrawable(btm);
		parent.setBackgroundDrawable(drawable);
	}
	
	public void setTitleText(String text){
		pageTitle.setText(text);
	}
	
	public void setTitleText(int text){
		pageTitle.setText(this.getResources().getString(text));
	}
	
	@Override
	public void onClick(View v) {
		//菜单按钮
		if(R.id.page_menu == v.getId()){
			((MainActivity)this.getParent()).showMenu();
		}else if(R.id.page_title_right_button == v.getId()){
			// This share runs only when the subclass passes the right button's id through to here.
			ShareUtil.sharePicTextContent(this, PictureUtil.takeScreenShotByNoPath(this), "");
		}
	}
}

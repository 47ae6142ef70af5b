/*
 * Shows the user's avatar, nickname, level and daily step plan, and lets the plan be changed
 * through an edit dialog. The plan row button opens the dialog, and its confirm button copies
 * non-empty text into the plan TextView. The right title button then parses that text into
 * uiData.plansteps and shows a confirmation toast. The dialog is built once and reused, and
 * onCreateDialog ignores the id it is given.
 */
package com.ralnevan.iwalk.personal;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.data.PersonalRankItemData;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.ArrayList;

/**
 * 个人中心-每日计划
 */
public class PersonalPlan extends SubActivity implements SkyNetImageCache.ImageLoadListener{
	/**
	 * Avatar width and height in pixels, 62 dp converted for the screen density.
	 */
	private int iconW = ScreenUtil.dp2Px(62);
	private ImageView personal_plan_icon = null;
	private TextView personal_plan_nickname = null;
	private TextView personal_plan_level = null;
	private TextView myPlan = null;
	private Dialog dialog = null;
	/**
	 * 修改内容
	 */
	private EditText modify_content = null;
	
	private Button modify_confirm = null;
	private Button personal_plan_walk_tar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.person_bg);
		setRightButtonDrawable(R.drawable.general_icon_check);
		myPlan = (TextView) findViewById(R.id.personal_plan_walk_value);
		personal_plan_icon = (ImageView) findViewById(R.id.personal_plan_icon);
		personal_plan_nickname = (TextView) findViewById(R.id.personal_plan_nickname);
		personal_plan_level = (TextView) findViewById(R.id.personal_plan_level);
		personal_plan_walk_tar = (Button) findViewById(R.id.personal_plan_walk_tar);
		personal_plan_walk_tar.setOnClickListener(this);
		
		personal_plan_nickname.setText(PlatformUtil.getInstance().appUserData.uiData.nickName);
		personal_plan_level.setText("LV." + PersonalActivity.level);
		// Concatenating with an empty string turns the numeric plansteps into text for the
		// TextView.
		myPlan.setText("" + PlatformUtil.getInstance().appUserData.uiData.plansteps);
		// A null bitmap leaves the layout's default image; loadFinished sets the icon if it
		// arrives later.
		Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getCircleBitmap(
				PlatformUtil.getInstance().appUserData.uiData.icon, 
				this, 
				iconW, 
				iconW); 
		if(bitmap != null) {
			personal_plan_icon.setImageBitmap(bitmap);
		}
	}
	
	private ArrayList<PersonalRankItemData> testData() {
		ArrayList<PersonalRankItemData> datas = new ArrayList<PersonalRankItemData>();
		PersonalRankItemData data = new PersonalRankItemData();
		data = new PersonalRankItemData();
		data.name = "达芬奇";
		data.rankValue = 1;
		datas.add(data);
		data = new PersonalRankItemData();
		data.name = "拉斐尔";
		data.rankValue = 2;
		datas.add(data);
		data.name = "多纳泰罗";
		data.rankValue = 3;
		datas.add(data);
		data = new PersonalRankItemData();
		data.name = "米开朗琪罗";
		data.rankValue = 4;
		datas.add(data);
		return datas;
	}
	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.personal_plan, null);
	}
	@Override
	public void loadFinished(String url, Bitmap result) {
		if(result != null) {
			personal_plan_icon.setImageBitmap(result);
		}
	}

	@Override
	public void onClick(View v) {
		if(R.id.page_menu == v.getId()) {
			finish();
		} else if(R.id.page_title_right_button == v.getId()) {
			// Long.valueOf throws NumberFormatException if the shown text is not a whole number.
			// The parsed value is stored only in the in-memory uiData field.
			PlatformUtil.getInstance().appUserData.uiData.plansteps = Long.valueOf(myPlan.getText().toString());
			ToastUtil.showTextByText("今日计划设定成功！", 2000);
		} else if(R.id.personal_plan_walk_tar == v.getId()) {
			// The id 0 carries no meaning, because onCreateDialog returns the same dialog for any
			// id.
			showDialog(0);
		} else if(R.id.personal_modify_confirm == v.getId()) {
			refreshModifyContent();
		}
	} 
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return initModifyUI();
	}
	
	/**
	 * 初始化对话框
	 */
	private Dialog initModifyUI() {
		// Created on the first call only. The root layout is stretched to the full screen size
		// from ScreenUtil, and tapping it closes the dialog without applying anything.
		if(this.dialog == null) {
			this.dialog = new Dialog(this, R.style.CustomDialog);
			this.dialog.setCancelable(true);
			this.dialog.setContentView(R.layout.modify_dialog);
			View view = this.dialog.findViewById(R.id.personal_modify_dialog_layout);
			view.getLayoutParams().width = ScreenUtil.width;
			view.getLayoutParams().height = ScreenUtil.height;
			view.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PersonalPlan.this.dialog.dismiss();
						}
					});
			modify_content = (EditText) this.dialog.findViewById(R.id.personal_modify_edit);
			modify_confirm = (Button) this.dialog.findViewById(R.id.personal_modify_confirm);
			modify_confirm.setOnClickListener(this);
		} 
		
		return this.dialog;
	}
	
	/**
	 * 刷新修改后的用户信息
	 */
	private void refreshModifyContent() {
		// Copies non-empty text into the plan TextView and clears the field, so the next opening
		// starts blank; empty text changes nothing. The dialog is closed in either case.
		if(modify_content != null && modify_confirm != null) {
			//更新界面
			if(!"".equals(modify_content.getText().toString())) {
				myPlan.setText(modify_content.getText().toString());
				modify_content.setText("");
			}
		}
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

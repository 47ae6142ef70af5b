/*
 * Main settings screen. It lets the user toggle GPS and push messages, open the feedback and about
 * screens, and check for app updates. It registers with LogicService when created and unregisters
 * when destroyed, so background task results come back through refreshData. An update check shows
 * a loading dialog. A newer version opens a confirm dialog, and confirming starts a download whose
 * progress arrives through the handler. The downloaded file is then handed to the system
 * installer.
 */
package com.ralnevan.iwalk.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnevan.data.AppUpdateInfo;
import com.ralnevan.iwalk.ChildActivity;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.ui.SlidingButton;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.io.File;

public class SettingActivity extends ChildActivity implements View.OnClickListener, SlidingButton.SlidingListener, UICallBack {

	/**
	 * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the matching dialog.
	 */
	private final int LOADING_NOTIFY = 1;
	private Dialog loadDialog = null;
	
	private Button setting_about = null;
	private Button setting_update = null;
	private Button setting_feedback = null;
	private Button setting_location = null;
	private Button setting_gps = null;
	private Button setting_msg = null;
	private RelativeLayout setting_msg_item = null;

	private SlidingButton gpsSliding = null;
	private SlidingButton sysSliding = null;

	/**
	 * Download progress bar; it is created when the user confirms an update and is read by the
	 * handler.
	 */
	private ProgressDialog pBar = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogicService.registerUIContent(this);
		setBackground(R.drawable.setting_bg);
		setTitleText(R.string.setting_title);
		setting_msg_item = (RelativeLayout) findViewById(R.id.setting_system_message);
		setting_about = ((Button) findViewById(R.id.setting_about_select));
		setting_update = ((Button) findViewById(R.id.setting_update_select));
		setting_feedback = ((Button) findViewById(R.id.setting_feedback_select));
		setting_location = ((Button) findViewById(R.id.setting_location_select));
		setting_msg = ((Button) findViewById(R.id.setting_system_message_select));

		gpsSliding = (SlidingButton) findViewById(R.id.setting_location_onoff);
		sysSliding = (SlidingButton) findViewById(R.id.setting_system_onoff);
		// The GPS switch is given an initial state only when the background service is bound;
		// otherwise it keeps its default.
		if(MainActivity.mService!=null)
			try {
				boolean value=MainActivity.mService.isGPSOpened();
				gpsSliding.initButtonState(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		
		sysSliding.initButtonState(PlatformUtil.getInstance().isPushable());
		// Both switches share this listener, and scrollAtLeft and scrollAtRight tell them apart by
		// view id.
		gpsSliding.setOnSlidingListener(this);
		sysSliding.setOnSlidingListener(this);
		
		setting_msg.setOnClickListener(this);
		setting_location.setOnClickListener(this);
		setting_feedback.setOnClickListener(this);
		setting_update.setOnClickListener(this);
		setting_about.setOnClickListener(this);

		setRightButtonVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}
	
	private void initUIAtMenuClosed(){
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.setting_feedback_select == v.getId()) {
			Intent intent = new Intent(this, SettingFeedback.class);
			startActivity(intent);
		} else if (R.id.setting_update_select == v.getId()) { // 更新
			// The loading dialog stays up until the update-check result reaches refreshData.
			showDialog(LOADING_NOTIFY);
			LogicService.addTask(TaskIDs.ACTION_CHECK_APP_UPDATE, this);
		} else if (R.id.setting_location_select == v.getId()) {
			// Tapping a row forwards the click to its switch, so the whole row toggles the
			// setting.
			gpsSliding.onClick(v);
		} else if (R.id.setting_system_message_select == v.getId()) {
			sysSliding.onClick(v);
		} else if (R.id.setting_about_select == v.getId()) {
			Intent intent = new Intent(this, SettingAbout.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.page_setting, null);
	}

	@Override
	public void menuClosed() {
		initUIAtMenuClosed();
	}

	@Override
	public void scrollAtLeft(int viewId) {
		// Left and right slides both call the same toggle, so each slide flips the stored state
		// whichever way it goes.
		if(R.id.setting_location_onoff==viewId){
			PlatformUtil.getInstance().switchGPSState();
		}else if(R.id.setting_system_onoff==viewId){
			PlatformUtil.getInstance().switchPushState();
		}
	}

	@Override
	public void scrollAtRight(int viewId) {
		if(R.id.setting_location_onoff==viewId){
			PlatformUtil.getInstance().switchGPSState();
		}else if(R.id.setting_system_onoff==viewId){
			PlatformUtil.getInstance().switchPushState();
		}
		
	}

	@Override
	public void refreshData(int taskId, Object param, int tag) {
		if(TaskIDs.ACTION_CHECK_APP_UPDATE==taskId){
			// Dismissed before the result is checked, so it also closes when the query fails.
			dismissDialog(LOADING_NOTIFY);
			if(param!=null){
				AppUpdateInfo info=(AppUpdateInfo)param;
				int currentCode = IFGAppParams.getAppVersionCode();	
				String currentName = IFGAppParams.getAppVersionName();		
				
				// An update is offered only when the server code is strictly higher; for example,
				// current 5 against server 6 prompts, while 6 against 6 shows the up-to-date
				// toast.
				if(currentCode<info.verCode){//有新版本
					doNewVersionUpdate(currentCode, info.verCode, currentName, info.verName, info.apkname, info.apkUrl);
				}else{
					ToastUtil.showTextByText("亲，当前为最新版本哦", 2000);
				}
				
			} else {
				ToastUtil.showTextByText("抱歉，版本查询失败", 2000);
			}
		}else if (TaskIDs.ACTION_DOWN_APK == taskId) {
			// A non-null result is the downloaded APK file; it is opened with the package-archive
			// MIME type so the system installer handles it.
			if (param != null) { 
				// 安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile((File) param),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				ToastUtil.showTextByText("亲，下载失败，请检查网络是否畅通哦", 2000);
			}
		}
	}
	
	
	/**
	 * Builds a message that compares the current and latest version names and codes, then asks
	 * whether to update.
	 */
	private void doNewVersionUpdate(int currentCode,int lastCode,String currenName,String lastName,final String apkName,final String apkUrl ){
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(currenName);
		sb.append("    Code:");
		sb.append(currentCode);
		sb.append("\n");
		sb.append("最新版本");
		sb.append(lastName);
		sb.append("    Code:");
		sb.append(lastCode);
		sb.append("\n");
		sb.append("是否更新?");
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//下载
								pBar = new ProgressDialog(SettingActivity.this);
								pBar.setMax(100);
								pBar.setTitle("正在下载");
								pBar.setMessage("请稍等...");
								pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pBar.show();
								
								
								// The handler is passed with the task, so download progress comes
								// back as messages to the handler below.
								LogicService.addTask(TaskIDs.ACTION_DOWN_APK, SettingActivity.this, apkName,apkUrl,handler);
							}

						}).setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Updates only while the bar exists and is showing; msg.arg1 is the percent, and the
			// bar closes at 100 or more.
			if(pBar!=null && pBar.isShowing()){
				pBar.setProgress(msg.arg1);
				if(100 <= msg.arg1){
					pBar.dismiss();
				}
			}
		}
		
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case LOADING_NOTIFY:

			// Created once and reused on later calls; the 100 by 100 layout size is in pixels.
			if (loadDialog == null) {
				loadDialog = new Dialog(this, R.style.CustomDialog);
				loadDialog.setCancelable(true);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(100,
						100); // 这loading的大小

				loadDialog.setContentView(View.inflate(this, R.layout.app_load_waiting, null), params); // 设置显示的View
			}
			break;
		default:
			break;
		}
		// Returns loadDialog for any id, including ids other than LOADING_NOTIFY.
		return loadDialog;
	}
}

/*
 * Hosts the logged-in screens as child activities inside one container under a sliding menu, and
 * holds the app's link to the step service. onCreate starts LogicService and StepService, binds to
 * StepService, queues the treasure and gift type requests, then shows the intro pager, the login
 * screen or the logged-in UI. Step updates arrive through mCallback and go on to HomeActivity as
 * LogicService signals, while task results and signals come back through refreshData. Exit runs
 * through stopStepService, which sets stopStep and finishes so that onDestroy also stops
 * StepService; any other teardown leaves that service running.
 */
package com.ralnevan.iwalk;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ralnevan.data.AppIntroduceAdapter;
import com.ralnevan.data.GiftTypesInfo;
import com.ralnevan.data.TreasureItemInfo;
import com.ralnevan.data.TreasureTypesInfo;
import com.ralnevan.iwalk.donate.DonateActivity;
import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.iwalk.login.LoginActivity;
import com.ralnevan.iwalk.pedometer.PedometerActivity;
import com.ralnevan.iwalk.personal.PersonalActivity;
import com.ralnevan.iwalk.setting.SettingActivity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.pedometer.service.IStepService;
import com.ralnevan.pedometer.service.IStepServiceCallback;
import com.ralnevan.pedometer.service.StepService;
import com.ralnevan.ui.DotViewPager;
import com.ralnevan.ui.slidingmenu.CustomViewAbove;
import com.ralnevan.ui.slidingmenu.SlidingMenu;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractActivityGroup implements
		View.OnClickListener, DotViewPager.DotViewPagerListener,
		CustomViewAbove.DragListener, SlidingMenu.OnClosedListener,
		UICallBack {
	private final int loginRequest = 111;

	public static String sHomeActivity = "HomeActivity";

	/**
	 * Id passed with mCallback to both registerCallback and unregisterCallback; the two calls must
	 * use the same value to pair up.
	 */
	private final int iwalkCallback = 1984;
	/**
	 * Handed to the step service's setSensitivity once the binding connects.
	 */
	private final int sensitivity = 35;
	/**
	 * Dialog id for the treasure dialog built in onCreateDialog.
	 */
	private final int TREASURESHOW = 1;

	/**
	 * Keys naming child activities in the container; the same string is passed to setContainerView
	 * when switching screens.
	 */
	private String AboutActivity = "AboutActivity";
	private String PersonalActivity = "PersonalActivity";
	private String ChestActivity = "ChestActivity";
	private String PedometerActivity = "PedometerActivity";
	private String SettingActivity = "SettingActivity";
	private String CaptureActivity = "CaptureActivity";
	private String DonateActivity = "DonateActivity";

	private DotViewPager introduce = null;
	Button function_home = null;
	Button function_donate = null;
	Button function_pedometer = null;
	Button function_personal = null;
	Button function_chest = null;
	Button function_scanning = null;
	Button function_setting = null;
	Button function_about = null;
	SlidingMenu slidingMenu = null;
	LinearLayout option_bar = null;

	private View loginedUI = null;
	private boolean canExit = false;
	private Dialog dialog = null;
	private Button shareChest = null;
	private TextView treasureNotify = null;
	private TreasureItemInfo treasure = null;
	/**
	 * Static, so it outlives this instance; it is set when the binding connects, cleared on
	 * disconnect, and checked for null by callers outside the connection.
	 */
	public static IStepService mService = null;
	Intent stepServiceIntent = null;

	/**
	 * Set only by stopStepService; onDestroy stops StepService only when it is true.
	 */
	private boolean stopStep = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		childrenIds.add(AboutActivity);
		childrenIds.add(ChestActivity);
		childrenIds.add(DonateActivity);
		childrenIds.add(PedometerActivity);
		childrenIds.add(PersonalActivity);
		childrenIds.add(SettingActivity);
		childrenIds.add(sHomeActivity);
		// IFGAppParams gets the context before initUI below reads its first-use state.
		IFGAppParams.initAppContext(this.getApplicationContext());
		Intent intent = new Intent(this, LogicService.class);
		startService(intent);
		
		this.startStepService();
		// Registering before the tasks are queued lets refreshData receive the type lists
		// requested below.
		LogicService.registerUIContent(this);
		// Screen size must be known before initUI, which sizes the sliding menu from
		// ScreenUtil.width.
		ScreenUtil.initScreenData(this);
		ShareSDK.initSDK(this);
		LogicService.addTask(TaskIDs.GET_ALL_TREASURE_TYPE, this);
		LogicService.addTask(TaskIDs.GET_ALL_GIFT_TYPES, this);
		initUI();
	}
	
	private void startStepService() {
		this.stepServiceIntent = new Intent(this, StepService.class);
		// Started as well as bound, so the service keeps running after the binding ends; binding
		// uses the application context, and onDestroy unbinds through that same context.
		startService(stepServiceIntent);
		getApplicationContext().bindService(stepServiceIntent, mConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	private void stopStepService() {
		if (null != this.stepServiceIntent) {
			// Stopping is deferred: finish leads to onDestroy, which checks this flag after
			// unbinding.
			this.stopStep = true;
			this.finish();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	

	private void initUI() {
		// Three entry states: a first launch shows the intro pager, a logged-out user is sent to
		// LoginActivity, and a logged-in user gets the menu and container.
		if (IFGAppParams.isFirstUsing()) {
			initFirstUsingUI();
		} else {
			// 未登陆
			if (!PlatformUtil.getInstance().appUserData.isLogined()) {
				initLoginUI();
			} else {
				initLoginedUI();
			}
		}
	}

	private void initFirstUsingUI() {
		setContentView(R.layout.app_introduce);
		introduce = (DotViewPager) findViewById(R.id.app_views);
		List<View> viewList = new ArrayList<View>();
		viewList.add(View.inflate(this, R.layout.app_introduce_item, null));
		viewList.add(View.inflate(this, R.layout.app_introduce_item, null));
		viewList.add(View.inflate(this, R.layout.app_introduce_item, null));
		introduce.setUnloopAdapter(new AppIntroduceAdapter(viewList));
		introduce.setOnSwitchListener(this);
		// Cleared at once, so the intro shows only on the first launch; its last page calls
		// viewPagerEnd, which opens login.
		IFGAppParams.updateFirstUsingState(false);
	}

	private void initLoginUI() {
		Intent intent = new Intent(this, LoginActivity.class);
		// This activity stays underneath; onNewIntent reruns initUI when a new intent reaches it,
		// which rechecks the login state.
		startActivity(intent);
	}

	private void initLoginedUI() {
		PlatformUtil.getInstance().needUpLoadPathData();
		// Signal 33 detaches the step callback on logout: a sign-in attaches it again.
		if (null != mService) {
			// Covers a service that was bound before this sign-in; on the first connect,
			// onServiceConnected does the registering.
			try {
				mService.registerCallback(iwalkCallback, mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The container and menu are built once; later sign-ins only switch back to the home
		// child.
		if (null != loginedUI) {
			setContainerView(sHomeActivity, HomeActivity.class);
			showContent();
		} else {
			loginedUI = getContainer();
			setContentView(loginedUI);
			slidingMenu = new SlidingMenu(this);
			slidingMenu.setOnDragListener(this);
			slidingMenu.setMode(0);
			slidingMenu.setTouchModeAbove(1);
			slidingMenu.setFadeDegree(0.35f);
			slidingMenu.setOnClosedListener(this);
			// The offset is a third of the screen width, so a 720 px wide screen gives 240 px.
			slidingMenu.setBehindOffset(ScreenUtil.width / 3);
			slidingMenu.attachToActivity(this, 1);
			slidingMenu.setMenu(R.layout.menu_home);
			
			option_bar = (LinearLayout) slidingMenu.findViewById(R.id.function_op_bar);
			// These buttons belong to the menu layout set just above, so the lookups only work
			// after setMenu.
			function_home = (Button) findViewById(R.id.function_home);
			function_about = (Button) findViewById(R.id.function_about);
			function_donate = (Button) findViewById(R.id.function_donate);
			function_pedometer = (Button) findViewById(R.id.function_pedometer);
			function_personal = (Button) findViewById(R.id.function_personal);
			function_chest = (Button) findViewById(R.id.function_chest);
			function_scanning = (Button) findViewById(R.id.function_scanning);
			function_setting = (Button) findViewById(R.id.function_setting);


			function_home.setOnClickListener(this);
			function_about.setOnClickListener(this);
			function_donate.setOnClickListener(this);
			function_pedometer.setOnClickListener(this);
			function_personal.setOnClickListener(this);
			function_chest.setOnClickListener(this);
			function_scanning.setOnClickListener(this);
			function_setting.setOnClickListener(this);
			
			setContainerView(sHomeActivity, HomeActivity.class);
			showContent();
			PlatformUtil.getInstance().initSystemPushState();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		initUI();
	}

	@Override
	public void onDestroy() {
		// Teardown removes the step callback before unbinding, and stops StepService only after an
		// explicit exit; LogicService is stopped every time.
		super.onDestroy();
		ShareSDK.stopSDK(this);
		LogicService.unregisterUIContent(this);
		Intent intent = new Intent(this, LogicService.class);
		stopService(intent);
		PlatformUtil.getInstance().destroyWithSaveData();
		if (null != mService) {
			try {
				mService.unregisterCallback(iwalkCallback, mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (mConnection != null) {
			getApplicationContext().unbindService(mConnection);
		}
		if (null != this.stepServiceIntent && this.stopStep) {
			stopService(stepServiceIntent);
		}
	}

	@Override
	protected ViewGroup getContainer() {
		// Created lazily once and then reused, so loginedUI and every later call get the same
		// layout.
		if (container == null) {
			container = new LinearLayout(this);
		}
		return container;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_exit:
			// Exit from the options menu takes the same path as ACTION_EXIT in refreshData.
			this.stopStepService();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each chest won removes the old dialog first, so this builds one with the chest's text.
		switch (id) {
		case TREASURESHOW:
			dialog = new Dialog(this, R.style.CustomDialog);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.chest_system_dialog);
			View view = dialog.findViewById(R.id.chest_sys_dialog_layout);
			// Sized to the whole screen from ScreenUtil's stored size; tapping this area dismisses
			// the dialog, while the open button is handled in onClick.
			view.getLayoutParams().width = ScreenUtil.width;
			view.getLayoutParams().height = ScreenUtil.height;
			shareChest = (Button) dialog.findViewById(R.id.chest_sys_dialog_open);
			shareChest.setText(R.string.chest_check);
			shareChest.setOnClickListener(this);
		
			treasureNotify = (TextView) dialog.findViewById(R.id.chest_sys_dialog_notify);
			// With no treasure stored, the notify text keeps the layout's own text.
			if(null != treasure){
				treasureNotify.setText(treasure.info);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the menu closed, the current child gets the key first, and the menu opens if the
		// child does not consume it. With the menu open, the first press sets canExit and shows a
		// toast, and a second press within 2000 ms falls through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			if (!isMenuShowing() && null != getCurrentActivity()) {
				boolean value = getCurrentActivity().onKeyDown(keyCode, event);
				if (!value) {
					showMenu();
				}
				return true;
			} else if (isMenuShowing() && !canExit) {
				canExit = true;
				ToastUtil.showText(R.string.app_exit_notify,
						2000);
				// Clears canExit after 2000 ms, the toast's length, so a later single press warns
				// again.
				handler.sendEmptyMessageDelayed(0, 2000L);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			canExit = false;
		}
	};

	@Override
	public void onClick(View v) {
			// Most branches swap the child shown in the container and close the menu; the about
			// button instead starts AppIntroActivity as a separate activity.
			if (R.id.function_home == v.getId()
					) {
			setContainerView(sHomeActivity, HomeActivity.class);
			showContent();
		}else if (R.id.action_exit == v.getId()
				) {
			this.stopStepService();
		}else if (R.id.chest_sys_dialog_open == v.getId()) {
			// Opening a chest from the dialog switches to ChestActivity and asks LogicService for
			// fresh treasure and gift lists addressed to it.
			setContainerView(ChestActivity, ChestActivity.class);
			showContent();
			LogicService.addTask(TaskIDs.GET_TREASURE_LIST, "ChestActivity");
			LogicService.addTask(TaskIDs.GET_GIFT_LIST, "ChestActivity");
			dialog.dismiss();
		}else if (R.id.function_about == v.getId()) {
			Intent intent = new Intent(this, AppIntroActivity.class);
			startActivity(intent);
		} else if (R.id.function_personal == v.getId()) {
			setContainerView(PersonalActivity, PersonalActivity.class);
			showContent();
		} else if (R.id.function_chest == v.getId()) {
			setContainerView(ChestActivity, ChestActivity.class);
			showContent();
		} else if (R.id.function_setting == v.getId()) {
			setContainerView(SettingActivity, SettingActivity.class);
			showContent();
		} else if (R.id.function_donate == v.getId()) {
			setContainerView(DonateActivity, DonateActivity.class);
			showContent();
		} else if (R.id.function_pedometer == v.getId()) {
			setContainerView(PedometerActivity, PedometerActivity.class);
			showContent();
		}
			else if (R.id.function_scanning == v.getId()) {
			setContainerView(CaptureActivity, CaptureActivity.class);
			showContent();
		}
	}

	public void showContent() {
		// slidingMenu is only built in initLoginedUI, so this method and setMenuUndragable need
		// that UI to exist.
		slidingMenu.showContent();
	}

	public void setMenuUndragable(boolean dragable) {
		slidingMenu.setUndragAble(dragable);
	}

	public void showMenu() {
		if (null != slidingMenu) {
			// Casts the current child to ChildActivity, as the drag and close callbacks below do,
			// so every hosted child must extend it.
			slidingMenu.showMenu();
			((ChildActivity) getCurrentActivity()).menuOpen();
		}
	}

	public boolean isMenuShowing() {
		if (null != slidingMenu) {
			return slidingMenu.isMenuShowing();
		}
		return false;
	}

	@Override
	public void viewPagerEnd() {
		initLoginUI();
	}

	@Override
	public void startCloseMenuDrag() {
		((ChildActivity) getCurrentActivity()).startCloseMenuDrag();
	}

	@Override
	public void startOpenMenuDrag() {
		((ChildActivity) getCurrentActivity()).startOpenMenuDrag();
	}

	@Override
	public void onClosed() {
		((ChildActivity) getCurrentActivity()).menuClosed();
	}

	private final IStepServiceCallback.Stub mCallback = new IStepServiceCallback.Stub() {

		public void stepsChanged(int value, long stepstamp)
				throws RemoteException {
			// Each step count is forwarded to HomeActivity through LogicService, and its stamp is
			// passed to PlatformUtil.needUpdatePathData.
			LogicService.sendSignal(TaskIDs.ACTION_REFRESH_PEDOMETER, "HomeActivity", value);
			PlatformUtil.getInstance().needUpdatePathData(stepstamp);
		}
	};

	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Stores the AIDL proxy in the static field; a RemoteException from any call below
			// skips the rest of this setup.
			mService = IStepService.Stub.asInterface(service);
			try {
				// 注册步数回调
				mService.registerCallback(iwalkCallback, mCallback);
				// 设置步伐敏感度
				mService.setSensitivity(sensitivity);
				// 初始化GPS状态
				mService.initGPSState();
				// 返回GPS状态
				LogicService.sendSignal(TaskIDs.ACTION_REFRESH_GPS, "HomeActivity",
						mService.isGPSOpened());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			if (mService != null) {
				try {
					// Asks the service to save before the reference is dropped; a RemoteException
					// is logged and mService is cleared anyway.
					mService.saveData();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mService = null;
		}
	};

	public void shutDownSteps() {
		// Removes only the step callback; the service stays bound and running.
		if (null != mService) {
			try {
				mService.unregisterCallback(iwalkCallback, mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void refreshData(int taskID, Object data, int count) {
		// Dispatches LogicService results and signals by task id; both exit ids share
		// stopStepService, and type lists are stored only when success is above zero.
		if (TaskIDs.ACTION_EXIT == taskID) {
			this.stopStepService();
		}else if (TaskIDs.ACTION_STOP_PEDOMETER_SERVICE == taskID){
			this.stopStepService();
		} else if(TaskIDs.GET_ALL_TREASURE_TYPE == taskID){
			if(null != data){
				TreasureTypesInfo info = (TreasureTypesInfo)data;
				if(info.success >0){
					IFGAppParams.setTreasureTypes(info.result);
				}
			}
		}else if(TaskIDs.GET_ALL_GIFT_TYPES == taskID){
			if( null != data){
				GiftTypesInfo info = (GiftTypesInfo)data;
				if(info.success >0){
					IFGAppParams.setGiftTypes(info.result);
				}
			}
		}else if(TaskIDs.GET_RANDOM_TREASURE == taskID){
			// data may be null here; the cast still passes, and the check below sends that case to
			// the same toast as a failed result.
			TreasureItemInfo info = (TreasureItemInfo)data;
			if(null != info){
				if(info.success >0){
					this.treasure = info;
					this.removeDialog(TREASURESHOW);
					this.showDialog(TREASURESHOW);
				}else{
					ToastUtil.showTextByText("感谢捐赠",2000);
				}
			}else {
				ToastUtil.showTextByText("感谢捐赠",2000);
			}
		}else if(TaskIDs.ACTION_USER_LOGINOUT == taskID){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else if(TaskIDs.ACTION_USER_LOGINOUT_STOP_PED == taskID){
			// Steps stop reaching HomeActivity until initLoginedUI runs again.
			if(null != mService){
				try {
					mService.unregisterCallback(iwalkCallback, mCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Runs the login screen: a horizontally scrolling SwitchView holds a platform page (QQ zone, Sina)
 * and a phone page (number plus verify code). Clicks start a login through PlatformUtil or queue
 * LogicService tasks. Results come back through refreshData in a fixed order: the login result
 * saves the token and asks for the profile. The profile result stores the user data, seeds the
 * step service and queues the step download and check-in tasks. The step download result opens
 * MainActivity. One loading dialog, created once in onCreateDialog, shows the current step's text
 * through showLoading. ShareSDK callbacks post to handler so their UI work runs on the activity's
 * main thread.
 */
package com.ralnevan.iwalk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralnevan.data.LoginInfo;
import com.ralnevan.data.UserProfileInfo;
import com.ralnevan.data.VerifyInfo;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.ui.SwitchView;
import com.ralnevan.util.MemUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener,UICallBack,PlatformActionListener
          ,SwitchView.ScrollStateListener,SwitchView.SizeChangedListener{
	/**
	 * Dialog id for the single loading dialog built in onCreateDialog and shown by showLoading and
	 * handler.
	 */
	private final int LOADING_NOTIFY = 1;
	private SwitchView content =  null;
	private SwitchView login_parent = null;
 
	private TextView loginBack = null;
	private Button loginByPhone = null;
	private Button loginByQQ = null;
	private Button loginBySina = null;
	private Button phoneNotify = null;
	private Button verifyCodeGet=null;
	private EditText verifyCode=null;
	private EditText phoneNumber = null;
    private Dialog loadDialog = null;
    InputMethodManager imm = null;
    private TextView app_loading_text = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		LogicService.registerUIContent(this);
		setContentView(R.layout.page_login);	
		content = (SwitchView) findViewById(R.id.login_content);
		content.setOnSizeChangedListener(this);
		content.setOnClickListener(this);
		content.setScrollStateListener(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		   switch (item.getItemId()) {  
           case R.id.action_exit:
        	   LogicService.sendSignal(TaskIDs.ACTION_STOP_PEDOMETER_SERVICE, "MainActivity", "");
        	   finish();
                break;  
           default:  
           	break;
       }  
		return super.onOptionsItemSelected(item);
	}
	
	private void init() {
		// Both pages are exactly one screen wide, so scrolling the SwitchView by ScreenUtil.width
		// moves from one page to the other.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.width,LinearLayout.LayoutParams.WRAP_CONTENT); 
		View viewA = View.inflate(this, R.layout.login_phone_item, null);
		loginByPhone = (Button) viewA.findViewById(R.id.login_by_phone);
		loginBack = (TextView)viewA.findViewById(R.id.login_back);
		verifyCode=(EditText)viewA.findViewById(R.id.login_verify);
		phoneNumber = (EditText) viewA.findViewById(R.id.login_phone);
		verifyCodeGet=(Button)viewA.findViewById(R.id.login_verify_get);
		loginByPhone.setOnClickListener(this);
		loginBack.setOnClickListener(this);
		verifyCodeGet.setOnClickListener(this);

		LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(ScreenUtil.width,LinearLayout.LayoutParams.WRAP_CONTENT);
		View viewB = View.inflate(this, R.layout.login_platform_item, null);
		phoneNotify =  (Button) viewB.findViewById(R.id.login_phone_notify);
		loginByQQ = (Button) viewB.findViewById(R.id.login_by_qq);
		loginBySina = (Button) viewB.findViewById(R.id.login_by_sina);
		loginByQQ.setOnClickListener(this);
		loginBySina.setOnClickListener(this);
		phoneNotify.setOnClickListener(this);

		// The platform page is added first, so scrollX 0 shows it and the phone page sits one
		// width to the right. onKeyDown and scrollHEnd rely on this order.
		content.addView(viewB,paramsB);
		content.addView(viewA,params);
		requestFocusOn(loginByQQ);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// On the platform page, back signals MainActivity with ACTION_EXIT and finishes; on the
		// phone page it scrolls one width left. Either way the back key is consumed, and other
		// keys return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			 if (KeyEvent.KEYCODE_BACK == keyCode) {
				 if(content.getScrollX() == 0) {
					 LogicService.sendSignal(TaskIDs.ACTION_EXIT, "MainActivity", "");
					 finish();
				 }else {
					 content.scrollByX(-ScreenUtil.width); 
				 }
				 handled = true;
	        }
		}
		return handled;
	}
	
	public void switchToPhoneLogin() {

		content.scrollWithHorizontal(true, ScreenUtil.width);
	}

	public void switchToPlatformLogin() {
		content.scrollWithHorizontal(true, -ScreenUtil.width);

	}
	
	public void flowUpForPhone() {
	}

	@Override
	public void onClick(View v) {
		if(R.id.login_content == v.getId()){
			requestFocusOn(v);
		} else if(R.id.login_phone_notify == v.getId()) {
			switchToPhoneLogin();
		} else if(R.id.login_verify_get == v.getId()) {
			// A verify code is requested only for a number that MemUtil.isMobileNum accepts; the
			// answer comes back as GET_VERIFY_CODE.
			String phone = phoneNumber.getText().toString();
			if (!MemUtil.isMobileNum(phone)){
				ToastUtil.showText(R.string.login_phone_format_notify, 2000);
			} else {
				showLoading(R.string.login_notify_phone_verify);
				LogicService.addTask(TaskIDs.GET_VERIFY_CODE, this,phone);
			}
		} else if (R.id.login_back == v.getId()) {
			 switchToPlatformLogin();
		} else if(R.id.login_by_phone ==  v.getId()) {
			requestFocusOn(v);
			String phone = phoneNumber.getText().toString();
			String verify = verifyCode.getText().toString();
			// Only the phone number is checked; the verify code is passed on as typed, even when
			// empty.
			if(!MemUtil.isMobileNum(phone)){
				ToastUtil.showText(R.string.login_phone_format_notify, 2000);
			} else {
				showLoading(R.string.login_notify_logining);
				PlatformUtil.getInstance().doLoginByPhone(this, phone, verify);
			}		    
		} else if(R.id.login_by_qq == v.getId()) {
			showLoading(R.string.login_notify_platform_access);
		    // PlatformUtil keeps the platform set up here with this activity as listener, so
		    // authorization reports through onComplete, onError or onCancel. When authorize
		    // returns false, the dialog stays open with a failure text.
		    PlatformUtil.getInstance().initPlatform_QZone(this, this);
			if (!PlatformUtil.getInstance().authorize()) {
				showLoading(R.string.login_notify_platform_access_failed);
			}
		} else if(R.id.login_by_sina == v.getId()) {
			showLoading(R.string.login_notify_platform_access);
			PlatformUtil.getInstance().initPlatform_Sina(this, this);
			if (!PlatformUtil.getInstance().authorize()) {				
				showLoading(R.string.login_notify_platform_access_failed);
			}
		}
	}
  
	private void showLoading(int resid) {
 		// An open dialog is reused and only its text changes. The first showDialog builds the
 		// dialog through onCreateDialog, which also sets app_loading_text.
 		if (loadDialog == null || !loadDialog.isShowing()) {
 			showDialog(LOADING_NOTIFY);
 		} 		
 		if(app_loading_text != null) {
 			app_loading_text.setText(getResources().getString(resid));
 		}
	}
	
	private void requestFocusOn(View v) {
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	private void jumpToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

    @Override  
    public void onDestroy() {  
        super.onDestroy();
        LogicService.unregisterUIContent(this);
        // Cancelling the dialog here keeps it from outliving the activity.
        if(loadDialog != null) {
        	loadDialog.cancel();
        	loadDialog = null;
        }
    	imm = null;
    } 
    @Override
    public void refreshData(int taskId,Object result,int tag) {
    	// Phone and platform logins share this branch. On success the token is saved, the keyboard
    	// is hidden and GET_USER_PROFILE is queued. A null or failed answer closes the dialog and
    	// shows a toast.
    	if(TaskIDs.ACTION_DO_LOGIN_PHONE == taskId
		  || TaskIDs.ACTION_DO_LOGIN_PLATFORM == taskId) {
    		LoginInfo info =  (LoginInfo) result;
    		if(info != null && info.success > 0){
    			PlatformUtil.getInstance().appUserData.uiData.access_token = info.access_token;
    		    Log.v("token", "info.access_token received");
    		    PlatformUtil.getInstance().appUserData.saveUserData();
    		    if(imm!=null&&imm.isActive()){
    	    		imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(),0);
    	    	}
    			showLoading(R.string.login_notify_get_user_info);
    			LogicService.addTask(TaskIDs.GET_USER_PROFILE, this);
    		} else {
    			if (loadDialog != null  && loadDialog.isShowing()) {
       				dismissDialog(LOADING_NOTIFY);
       			}
       			ToastUtil.showText(R.string.login_notify_logining_failed, 2000);
    		}
    		
    	}  else if(TaskIDs.GET_VERIFY_CODE == taskId){
    		VerifyInfo info = (VerifyInfo) result;
    		if (loadDialog != null  && loadDialog.isShowing()) {
   				dismissDialog(LOADING_NOTIFY);
   			}
        	// A non-null answer shows the server's own info text, whatever it says.
        	if(info != null) {
        		ToastUtil.showTextByText(info.info, 2000);
        	} else {
        		ToastUtil.showText(R.string.login_verify_get_failed, 2000);
        	}
        	
    	} else if(TaskIDs.ACTION_USER_PED_DOWNLOAD == taskId){
    		// This is the last step of login: it closes the dialog and opens MainActivity whatever
    		// the result holds.
    		if (loadDialog != null  && loadDialog.isShowing()) {
   				dismissDialog(LOADING_NOTIFY);
   			}
        	jumpToMainActivity();
        } else if(TaskIDs.GET_USER_PROFILE == taskId){
        	
			if(result != null) {
				UserProfileInfo info = (UserProfileInfo)result;
				// Profile fields and the daily plan are copied into the shared user data and saved
				// only when success is above zero.
				if(info.success > 0) {
					PlatformUtil.getInstance().appUserData.uiData.nickName = info.screen_name;
		    		PlatformUtil.getInstance().appUserData.uiData.name = info.name;
		    		PlatformUtil.getInstance().appUserData.uiData.icon = info.pic;
		    		PlatformUtil.getInstance().appUserData.uiData.mobile = info.contact;
		    		PlatformUtil.getInstance().appUserData.uiData.address = info.address;
		    		PlatformUtil.getInstance().appUserData.uiData.total_donate = info.total_donate;
		    		
		    		PlatformUtil.getInstance().appUserData.uiData.plansteps = info.daily_plan;
		    		PlatformUtil.getInstance().appUserData.saveUserData();	
		    		if(MainActivity.mService != null){
		    			try {
		    				// The service gets today's steps, the steps before today and the heart
		    				// count. For example, a total of 12000 and a daily count of 3000 give
		    				// 9000. A parse or remote error is logged and login goes on.
		    				MainActivity.mService.initStepData(Long.valueOf(info.daily_step), Long.valueOf(info.total_step) - Long.valueOf(info.daily_step), info.heart);
		    			} catch (NumberFormatException e) {
						   	e.printStackTrace();
						} catch (RemoteException e) {
							e.printStackTrace();
						}			    		
			    	} 
				}
				// The sync tasks run for any non-null profile result, even when success is not
				// above zero.
				showLoading(R.string.login_notify_synchronize_user_data);
				LogicService.addTask(TaskIDs.ACTION_USER_PED_DOWNLOAD, this);
				LogicService.addTask(TaskIDs.GET_CHECKIN_DATA, this);

			} else {
				if (loadDialog != null  && loadDialog.isShowing()) {
	   				dismissDialog(LOADING_NOTIFY);
	   			}
	   			ToastUtil.showText(R.string.login_notify_get_user_info_failed, 2000);
			}                 
        }
    	
    }
    
    
    @Override
    public void onError(Platform platform, int action, Throwable t) {
    	// The toast is posted to handler with code 1, so it runs on the main thread that created
    	// the handler.
    	Message msg = handler.obtainMessage();
    	msg.arg1 = 1;
    	msg.arg2 = R.string.login_platform_failed;
    	handler.sendMessage(msg);
    	dismissDialog(LOADING_NOTIFY);
    }
    /**
     * Codes in arg1: 1 shows a toast with the string id in arg2, 2 shows the loading dialog, 3
     * calls showLoading with the text id in arg2.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg != null) {
                if(1 == msg.arg1) {
                	ToastUtil.showText(msg.arg2, 2000);
                } else if(2 == msg.arg1){
                	showDialog(LOADING_NOTIFY);
                } else if(3 == msg.arg1){
                	showLoading(msg.arg2);
                }
            }
        }
        
    };
    @Override
    public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
    	 // Only authorizing goes on to doLoginByPlatform, and other actions are ignored.
    	 if (Platform.ACTION_AUTHORIZING == action) {  
    		 Log.v("sharesdk","  onComplete ");
    		 // Code 3 posts the new loading text through handler before doLoginByPlatform starts.
    		 Message msg = handler.obtainMessage();
     	    msg.arg1 = 3;
     	    msg.arg2 = R.string.login_notify_logining;
     	    handler.sendMessage(msg);
    		 PlatformUtil.getInstance().doLoginByPlatform(this); 
           } 
    }
    
    @Override
    public void onCancel(Platform platform, int action) {
    	ToastUtil.showText(R.string.login_platform_cancle, 2000);
    	dismissDialog(LOADING_NOTIFY);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
		switch (id) {
		case LOADING_NOTIFY:
			// The dialog is built once and the same one is returned later; it is cancelable, so
			// the user can dismiss it.
			if (loadDialog == null) {
				loadDialog = new Dialog(this, R.style.CustomDialog);				
				loadDialog.setCancelable(true);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				View view = View.inflate(this, R.layout.app_load_notify, null);
				loadDialog.setContentView(view, params);
				app_loading_text = (TextView) view.findViewById(R.id.app_loading_text);			
			} 
			break;
		}

		return loadDialog;
	}
	@Override
	public void scrollVEnd(int currentY) {
	}
	@Override
	public void scrollVStart() {
	}
	@Override
	public void scrollHEnd(int currentX) {		
		// A non-zero offset means the phone page is in view, so the phone field takes focus and
		// the keyboard is forced open.
		if(currentX != 0){
			requestFocusOn(phoneNumber);
			imm.showSoftInput(phoneNumber, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public void scrollHStart() {
	}

	@Override
	public void sizeChanged(int w, int h, int oldw, int oldh) {
	}
}

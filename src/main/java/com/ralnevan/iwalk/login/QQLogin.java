/*
 * Starts a QQ login through the Tencent SDK for the given activity. The constructor stores the
 * activity and creates the Tencent instance from the app id and the application context.
 * onClickLogin then runs the login with SCOPE only when that instance exists and has no valid
 * session. The listener turns each outcome into a Message on handler, with arg1 set to 1 for
 * success, 2 for error and 3 for cancel, and shows a toast for each outcome.
 */
package com.ralnevan.iwalk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.iwalk.PlatformUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQLogin{
	private   Tencent mTencent = null;

	/**
	 * Comma-separated permission list passed as the scope argument of login.
	 */
	private   String SCOPE = "get_simple_userinfo,add_topic";
	private Activity activity=null;
	public QQLogin(Activity _activity){
		Log.v("qqlogin","mTencent  QQLogin --------------------------"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin --------------------------"+mTencent);
		activity= _activity;
		mTencent = Tencent.createInstance(PlatformUtil.QQ_API_ID,IFGAppParams.getAppContext());
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
		Log.v("qqlogin","mTencent  QQLogin ++++++++++++++++++++++++"+mTencent);
	}

	public void onClickLogin() {
		// The else branch runs both when the instance is null and when a session is already valid,
		// and no login is started in either case.
		if (mTencent != null && !mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				public void onError(UiError error) {
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
					Toast.makeText(activity.getApplicationContext(), "登陆失败", 2000)
					.show();
				}
				public void onCancel() {
					Message msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
					Toast.makeText(activity.getApplicationContext(), "登陆取消", 2000)
					.show();
				}
				public void onComplete(Object response) {
					Message msg = new Message();
					msg.what = 2;
					// Only the success message sets what to 2 and carries the SDK response in obj.
					msg.arg1 = 1;
					msg.obj = response;
					handler.sendMessage(msg);
					Toast.makeText(activity.getApplicationContext(), "登陆成功 ", 2000)
					.show();
				}

			};
			mTencent.login(activity, SCOPE, listener);

		} else {

			Log.v("qqlogin","mTencent  "+mTencent);
			Toast.makeText(activity.getApplicationContext(), "Session 无效 ",
					2000).show();
		}

	}



	public void share(View view) {
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs QQLogin, so
	 * messages from the listener are queued on that thread.
	 */
	private Handler handler = new Handler() {

	};
}

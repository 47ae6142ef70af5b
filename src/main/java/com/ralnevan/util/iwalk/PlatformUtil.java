/*
 * Holds one shared PlatformUtil with the local user data and the ShareSDK platform that was set
 * last. An init method picks QZone or SinaWeibo and sets its listener. Then authorize, showUser,
 * share and initUserData act on that platform, and do nothing or return false while none is set.
 * Login and the upload, download and update checks compare stamps in appUserData.uiData and queue
 * tasks through LogicService. Push settings go through appUserData, and GPS switching goes through
 * the bound MainActivity service.
 */
package com.ralnevan.util.iwalk;

import android.content.Context;
import android.os.RemoteException;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.ralnevan.data.LocalUserData;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.TimeUtil;

/**
 * 第三方平台等信息
 * 
 *
 */
public class PlatformUtil {	
	/**
	 * 腾讯分享测试
	 */
	public static String QQ_API_KEY = "YOUR_QQ_API_KEY";
    public static String QQ_API_ID = "YOUR_QQ_API_ID";
	
	
	/**
	 * 测试使用
	 */
	public static String SINA_API_KEY_HOME="YOUR_SINA_API_KEY_HOME";
	public static String SINA_API_SECRET_HOME="YOUR_SINA_API_SECRET_HOME";
	
	public static String SINA_API_KEY="YOUR_SINA_API_KEY";
	public static String SINA_API_SECRET="YOUR_SINA_API_SECRET";
	
	public static String BAIDU_MAP_APPKEY="YOUR_BAIDU_MAP_APPKEY";
	public static String BAIDU_APP_SECRET="YOUR_BAIDU_APP_SECRET";
	
	
	public static String BAIDU_APP_SECRET_HOME="YOUR_BAIDU_MAP_APPKEY";
	
	public static String BAIDU_MAP_APPKEY_HOME="YOUR_BAIDU_MAP_APPKEY_HOME";
	public static String BAIDU_MAP_APPID="YOUR_BAIDU_MAP_APPID";
	
	/**
	 * 打包使用
	 */
	public static String QQ_API_RELEASE_KEY="YOUR_QQ_API_KEY";
	public static String QQ_API_RELEASE_ID="YOUR_QQ_API_ID";
	
	public static String SINA_API_RELEASE_KEY="YOUR_SINA_API_KEY_HOME";
	public static String SINA_API_RELEASE_SECRET="YOUR_SINA_API_SECRET_HOME";
	
	
	/**
	 * 60*60 = 3600, the largest gap between stamp and updateStamp that needUpdatePathData lets
	 * pass without queuing updates.
	 */
	private static int HOUR_UNIT=60*60;
	private static PlatformUtil platformUtil =null;
	public LocalUserData appUserData=new LocalUserData();
	private Platform platform =null;
	
	
	/**
	 * Created on the first call; every later call returns that same object with its appUserData
	 * and platform.
	 */
	public static PlatformUtil getInstance()
	{
		if(platformUtil==null)
		{
			platformUtil =new PlatformUtil();
		}
		return platformUtil;
		
	}
	/**
	 * 初始化QQ平台
	 */
	public void initPlatform_QZone(Context context,PlatformActionListener listener)
	{
		 // Replaces any platform set before, so the last init call decides which service the other
		 // methods use.
		 platform =ShareSDK.getPlatform(context, QZone.NAME);
		 platform.setPlatformActionListener(listener);
	}
	
	/**
	 * 初始化新浪平台
	 */
	public void initPlatform_Sina(Context context,PlatformActionListener listener)
	{
		 platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		 platform.setPlatformActionListener(listener);
	}
	
	public void refreshData()
	{
		appUserData.refreshData();
	}
	

	
	/**
	 * 切换GPS信号状态
	 */
	public void switchGPSState()
	{
		// Does nothing while the service is not bound. Otherwise the returned state is sent to
		// HomeActivity as an ACTION_REFRESH_GPS signal. A RemoteException is only printed.
		if(MainActivity.mService !=null)
		{  
			boolean isEnable;
			try {
				isEnable = MainActivity.mService.switchGPSState();
				LogicService.sendSignal(TaskIDs.ACTION_REFRESH_GPS, "HomeActivity", Boolean.valueOf(isEnable));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }
		
		
		
	}

	public void loginOut()
	{
		appUserData.userLoginOut();
	}
	/**
	 * 初始化个人信息
	 */
	public void initUserData()
	{
		// 从第三方登录获取的数据
		if(platform !=null)
		{
			// Copies the id, icon, name, platform name, gender and token from the platform's
			// stored account data, saves them and marks the app logged in. Without a platform
			// nothing changes.
			appUserData.uiData.userId =platform.getDb().getUserId();
			appUserData.uiData.icon=platform.getDb().getUserIcon(); 
			appUserData.uiData.nickName=platform.getDb().getUserName(); 
			appUserData.uiData.platform=platform.getDb().getPlatformNname();
			appUserData.uiData.gender =platform.getDb().getUserGender();
			appUserData.uiData.pfToken =platform.getDb().getToken();
			
			appUserData.saveUserData();
			IFGAppParams.updateLoginState( true);
		}

	}
	
	/**
	 * 需要自动更新数据
	 */
	public void needUpdatePathData(long stamp)
	{
		
		// Queues both tasks only when stamp is more than 3600 past updateStamp: 4000 past queues
		// them, exactly 3600 does not.
		if(HOUR_UNIT<(stamp - appUserData.uiData.updateStamp))
		{
			//更新Tips数据
			LogicService.addTask(TaskIDs.ACTION_USER_UPDATE_PATH, "MainActivity");
			//更新Pedometer数据
			LogicService.addTask(TaskIDs.ACTION_PUSH_USER_PROFILE, "MainActivity");
		}
	}
	
	
	
	/**
	 * 需要下载最新路线数据
	 */
	public void needDownLoadPathData()
	{
		long current=TimeUtil.getCurrentZeroTimeStamp();
		// The gap runs from the stored download stamp to the current zero stamp.
		long interval =(current - appUserData.uiData.downLoadStamp);
		
		// Downloads whenever downLoadStamp is earlier than the current zero stamp. A stamp equal
		// to it or later skips the download.
		if(0<interval)
		{	//下载所有路线
			LogicService.addTask(TaskIDs.ACTION_USER_PED_DOWNLOAD, "MainActivity");

		}
		
	}
	
	
	
	/**
	 * 需要上传数据
	 */
	public void needUpLoadPathData()
	{
		long uploadStamp=appUserData.uiData.upLoadStamp;
		long updateStamp =appUserData.uiData.updateStamp;
		
		long zeroStamp=TimeUtil.getCurrentZeroTimeStamp();
		// Uploads only when both stamps are earlier than the current zero stamp. In that case
		// upLoadStamp is set on the field directly, not through setUploadStamp. Otherwise the
		// upload stamp is reset to the current zero stamp.
		if((0<(zeroStamp-uploadStamp))&&(0<(zeroStamp-updateStamp)))
		{
			//改为路线的更新时间戳
			appUserData.uiData.upLoadStamp = appUserData.uiData.updateStamp;
			//本次上传记录
			LogicService.addTask(TaskIDs.ACTION_USER_PED_UPLOAD, "MainActivity");
			
		}else
		{
			appUserData.setUploadStamp(TimeUtil.getCurrentZeroTimeStamp());
		}
	}
	
	
	/**
	 * 退出需要保存的数据
	 */
	public void destroyWithSaveData()
	{
		// 保存用户数据
		appUserData.saveUserData();
	}

	
	/**
	 * 通过(第三方)平台登录
	 */
	public void doLoginByPlatform(UICallBack uiCB)
	{
		 // initUserData runs first, so the platform account fields are saved before the login task
		 // is queued.
		 initUserData();
		 LogicService.addTask(TaskIDs.ACTION_DO_LOGIN_PLATFORM, uiCB);   
	}
	
	/**
	 * 通过手机号登录(我们自己的登录)
	 */
	 public void doLoginByPhone(UICallBack uiCB, String mobile,String code)
	 {
		 // The mobile and code are passed to the task as given; nothing checks them here.
		 LogicService.addTask(TaskIDs.ACTION_DO_LOGIN_PHONE, uiCB,mobile,code); 
	 }

	 public LocalUserData getUserData()
	 {
		 return appUserData;
	 }
	 
	 public void showUser()
	 {
		 if(platform!=null) {
			 // Does nothing while no platform is set.
			 platform.showUser(null);
		 }
	 }
	 
	 public void registerPlatformActionListener(PlatformActionListener listener)
	 {
		 if(platform !=null) {
			   // Unlike the init methods, this keeps the current platform and only swaps its
			   // listener, and does nothing while none is set.
			   platform.setPlatformActionListener(listener);
		 }
	 }
	 
	 public boolean authorize()
	 {
		 // Returns false without a platform. True only means authorize was called on it.
		 if(platform ==null) {
			return false;
		 }
		 platform.authorize();
		 return true;
	 }
	
	 
	

	 public void share(Platform.ShareParams sp)
	 {
		 // Silently does nothing when no init method has set a platform.
		 if(platform !=null) {
			   platform.share(sp);
		 }
		 
	 }
	 
	
	public void initSystemPushState()
	{
		// Starts or stops system push according to the stored pushable flag.
		if(appUserData.uiData.pushable)
		{
			appUserData.startSystemPushMessage();
		}else
		{
			appUserData.stopSystemPushMessage();
		}
	}
	
	public void initGPSLocationState()
	{
		
		
	}
	
	public void savePushState(boolean isOpen)
	{
		appUserData.savePushState(isOpen);
	}
	
	
	public void switchPushState()
	{
		appUserData.switchPushState();
		
	}
	public void saveGPSState(boolean isOpen)
	{
	}
	
	public boolean isGPSOpened()
	{
		// Reads the state stored in appUserData, not the service that switchGPSState calls.
		return appUserData.getGPSState();
	}
	
	public boolean isPushable()
	{
		return appUserData.getPushState();
	}
	
	
	

}

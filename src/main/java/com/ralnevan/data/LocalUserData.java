/*
 * Keeps the logged-in user's record as a UserUIData loaded from a PedDatabaseManager that all
 * instances share, and writes the whole record back after each change. The constructor and
 * refreshData reload the record, and each setter changes one field and then saves. The push switch
 * starts or stops the Baidu push service to match the stored flag.
 */
package com.ralnevan.data;

import com.baidu.android.pushservice.PushManager;
import com.ralnevan.iwalk.provider.PedDatabaseManager;
import com.ralnevan.iwalk.provider.UserUIData;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.iwalk.PlatformUtil;

public class LocalUserData {
/**
 * Static, so every instance reads and writes through the same manager, which is created with the
 * application context on first construction.
 */
public static PedDatabaseManager pDataManager = null;
	
	public UserUIData uiData = null;

	public LocalUserData(){

		if(pDataManager == null){
			pDataManager = new PedDatabaseManager(IFGAppParams.getAppContext());
		}

		initUserData();
	}

	public void refreshData(){
		initUserData();
	}
	
	public boolean isLogined(){
		
		// Any token other than the empty string counts as logged in; a null token does not throw
		// here.
		return !"".equals(uiData.access_token);
	}
	
	
	
	private void initUserData(){

		uiData = pDataManager.queryUserData();
		
	}
	
	public void setUploadStamp(long time){
		uiData.upLoadStamp = time;
		pDataManager.updateUserData(uiData);
	}
	public void setDownloadStamp(int stamp){
		uiData.downLoadStamp = stamp;
		pDataManager.updateUserData(uiData);
	}
	public void setUpdateStamp(long stamp){
		uiData.updateStamp = stamp;
		pDataManager.updateUserData(uiData);
	}
	public void saveUserData(){

		pDataManager.updateUserData(uiData);
	}
	
	public void userLoginOut(){
		uiData = new UserUIData();
		pDataManager.updateUserData(uiData);
		
	}
	
	//*****************处理设置信息**********************//
	
	public void savePushState(boolean state){
		
		if(uiData.pushable != state){
			uiData.pushable = state;			
			pDataManager.updateUserData(uiData);
		}
		
	}

	public void switchPushState(){
		
		// The flag is flipped first, because the start and stop methods each check it again before
		// acting.
		uiData.pushable = !uiData.pushable;
		if(uiData.pushable){
			startSystemPushMessage();
		}else{
			stopSystemPushMessage();
		}
		pDataManager.updateUserData(uiData);
	}
	
	public boolean getPushState(){
		return uiData.pushable;
	}
	
	public boolean getGPSState(){
		return uiData.gps;
	}

	/**
	 * 设置百度推送通道
	 */
	
	public void startSystemPushMessage(){
		if(uiData.pushable){
			PushManager.startWork(IFGAppParams.getAppContext(),
					0, 
					PlatformUtil.BAIDU_MAP_APPKEY);
		}

	}

	public void stopSystemPushMessage(){
		if(!uiData.pushable){
			PushManager.stopWork(IFGAppParams.getAppContext());
		}
	}
}

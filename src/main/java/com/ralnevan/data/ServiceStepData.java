package com.ralnevan.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.iwalk.pedometer.PedometerLocation;
import com.ralnevan.iwalk.provider.PedInMomentManager;
import com.ralnevan.iwalk.provider.UserServiceData;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the step, heart and GPS record. The PedInMomentManager is static and shared by all
 * instances.
 */
public class ServiceStepData {
	
	public static PedInMomentManager pedInmoment = null;
	
	/**
	 * Each exact multiple of 1000 current steps earns one heart.
	 */
	public static final int HEART_UNIT = 1000;
	public PedometerLocation pedoLocation = null;  
	private Context mContext = null;
	
	public UserServiceData userviceData = null;

	public ServiceStepData(Context context){

		this.mContext = context;
		
		if(pedInmoment == null){
			pedInmoment = new PedInMomentManager(context);
		}
		
		// User data must load first, because initGPSLocation reads userviceData.gps.
		initUserData();
		initGPSLocation();
	}
	
	public void setOnLocationListener(PedometerLocation.LocationChangeListener listener){
		pedoLocation.setOnLocationListener(listener);
	}
	
	public void refreshData(){
		initUserData();
		initGPSLocation();
	}
	
	public long getSteps() {
		
		// A count of zero is re-read from the database before it is returned.
		if(0L == userviceData.agetCurrentSteps()){
			userviceData = pedInmoment.queryUserData();
		}
		
		return userviceData.agetCurrentSteps();
	}
	
	public long getTotalSteps(){
		// Today's steps plus the accumulated steps: for example, 350 + 12000 = 12350.
		return getSteps() + userviceData.accumulatedSteps;
	}
	
	/**
	 * 判断爱心充值，步数转换爱心　+1
	 */
	public void chargeHeartNeedAdd(){
		// Adds a heart only at an exact non-zero multiple of HEART_UNIT, such as 1000 or 2000, but
		// not 0 or 1500. Calling twice at the same count adds two hearts.
		if(0L == (getSteps()%HEART_UNIT) && 0L != getSteps()){  //充值
			//charge heart
			long hearts = Long.valueOf(userviceData.getHearts()) + 1;
			userviceData.setHearts(String.valueOf(hearts));
			
			saveHeartNumber();
		}
	}

	public void saveHeartNumber(){
		pedInmoment.updateHeartNumber(getHearts());
	}
	
	/**
	 * 初始化心数
	 */
	public void initHeartNumber(String _heart){
		userviceData.setHearts(_heart);
	}
	
	public String getHearts(){
		return userviceData.getHearts();
	}
	
	public void spendHeart(){
		long hearts = Long.valueOf(userviceData.getHearts()) - 1;
		// Clamped so that spending with no hearts leaves the count at 0.
		if(hearts < 0){
			hearts = 0;
		}
		userviceData.setHearts(String.valueOf(hearts));
		//save numbers
		saveHeartNumber();
	}
	
	private void setSavedSteps(long dayStepsCount) {
		SharedPreferences settings = mContext.getSharedPreferences("iwalk",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("userSteps", dayStepsCount);
	}
	
	private void initUserData(){

		userviceData = pedInmoment.queryUserData();
		
	}
	
	//判断是否需要累计步数
	public boolean needAccumulateSteps(){
		// True when the last accumulation came before today's start timestamp.
		return getAccumulatedStamp() < TimeUtil.getCurrentZoreTimeStamp();
	}
	
	private long getAccumulatedStamp(){
		return userviceData.accumulatedStamp;
	}
	
	public void updateCurrentStep(long curStep) {
		// Zero or negative counts are ignored.
		if(0 < curStep){

			//save current step
			userviceData.setCurrentSteps(curStep);
			pedInmoment.updateCurrentStep(curStep);
		}
	}
	
	public void userLoginOut(){
		userviceData = new UserServiceData();
		pedInmoment.updateUserData(userviceData);
		
		stopGPSLocation();
		
	}
	
	public void saveData(){
		pedInmoment.updateUserData(userviceData);
	}
	
	//累积记步
	public void updateAccumulatedStep(){
		// Moves the current steps into the accumulated total and resets current to 0. Nothing is
		// written when the sum is 0.
		long curStep = userviceData.accumulatedSteps + getSteps();
		if(0 < curStep){
			userviceData.accumulatedSteps = curStep;
			userviceData.accumulatedStamp = TimeUtil.currentTimeStamp();
			userviceData.setCurrentSteps(0);
			
			pedInmoment.updateUserData(userviceData);
		}
	}
	
	
	//******************** 位置相关的操作　*****************//
	public void initGPSLocation(){
       
		userviceData.gps = getGPSState();
		
		if(pedoLocation == null){
			pedoLocation = new PedometerLocation(mContext);
		}

		// Starts or stops location to match the stored flag.
		if(userviceData.gps){
			pedoLocation.startLocation();
		}else{
			pedoLocation.stopLocation();
		}
	}
	
	
	public String getcurrentLocation(){
		return pedoLocation.getCurrentLocation();
	}
	
	public List<PedInMoment> getLocationDatas(String stDate){
		ArrayList<PedInMoment> ms = pedInmoment.queryAllInOneDay(stDate);
		return ms;
	}
	
	public int refreshDatabase(List<PedInMoment> Datas){
		// A null list returns 0 without touching the table.
		if(Datas != null){
			return pedInmoment.refreshTable(Datas);
		}else{
			return 0;
		}
		
	}
	
	public PedInMoment getMarkedDaySteps(String stDate){
		return pedInmoment.queryLastInOneDay(stDate);
	}
	
	public void saveGPSState(boolean state){
		
		// Changes the flag only when pedoLocation exists. Location itself is not started or
		// stopped.
		if(userviceData.gps != state){
			if(pedoLocation != null){
				userviceData.gps = state;
				setGPSState(userviceData.gps);
			}

		}
	}

	/**
	 * Returns the flag after the toggle. The flag is unchanged if pedoLocation is null.
	 */
	public boolean switchGPSState(){ 
		
		if(pedoLocation != null){
			userviceData.gps = !userviceData.gps;
			setGPSState(userviceData.gps);
		}
		
		return userviceData.gps;
	}
	
	public boolean getGPSState(){
		return userviceData.gps;
	}
	
	
	public void stopGPSLocation(){
		pedoLocation.stopLocation();
	}
	
	public void startGPSLocation(){
		pedoLocation.startLocation();
	}
	
	/**
	 * Persists only the GPS flag, not the whole record.
	 */
	public void setGPSState(boolean opened){
		userviceData.gps = opened;
		pedInmoment.updateGPSState(opened);
	}
}

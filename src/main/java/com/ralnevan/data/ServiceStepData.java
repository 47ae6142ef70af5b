/*
 * Keeps the pedometer's per-user counters (current and accumulated steps, hearts and the GPS flag)
 * in a UserServiceData read from a PedInMomentManager that all instances share, and writes each
 * change back through it. Steps turn into hearts at HEART_UNIT steps each, and
 * updateAccumulatedStep folds the current count into the running total. A PedometerLocation is
 * created once and is started or stopped from the stored GPS flag at construction and on
 * refreshData. The GPS save and switch methods only store the flag.
 */
package com.ralnevan.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.iwalk.pedometer.PedometerLocation;
import com.ralnevan.iwalk.provider.PedInMomentManager;
import com.ralnevan.iwalk.provider.UserServiceData;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.TimeUtil;

import java.util.List;

public class ServiceStepData {
	
	/**
	 * Static, so it is created with the first instance's context and reused by every later
	 * instance.
	 */
	public static PedInMomentManager pedInmoment = null;
	
	public static final int HEART_UNIT = 1000;
	public PedometerLocation pedoLocation = null;  
	private Context mContext = null;
	
	public UserServiceData userServiceData = null;

	public ServiceStepData(Context context){

		this.mContext = context;
		
		if(pedInmoment == null){
			pedInmoment = new PedInMomentManager(context);
		}
		
		// User data must load first, because initGPSLocation reads userServiceData.gps.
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
		
		// A zero count reloads the whole record from the database, which replaces userServiceData
		// and drops any unsaved change held in memory.
		if(0L == userServiceData.getCurrentSteps()){
			userServiceData = pedInmoment.queryUserData();
		}
		
		return userServiceData.getCurrentSteps();
	}
	
	public long getTotalSteps(){
		// Example: 300 current steps and 5000 accumulated steps give 5300.
		return getSteps() + userServiceData.accumulatedSteps;
	}
	
	/**
	 * 判断爱心充值，步数转换爱心　+1
	 */
	public void chargeHeartNeedAdd(){
		// Adds one heart only at a nonzero multiple of HEART_UNIT: 2000 steps adds one, while 2001
		// or 0 add none. Hearts are stored as a string, so a value that is not a number makes
		// Long.valueOf throw.
		if(0L == (getSteps()%HEART_UNIT) && 0L != getSteps()){  //充值
			//charge heart
			long hearts = Long.valueOf(userServiceData.getHearts()) + 1;
			userServiceData.setHearts(String.valueOf(hearts));
			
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
		userServiceData.setHearts(_heart);
	}
	
	public String getHearts(){
		return userServiceData.getHearts();
	}
	
	public void spendHeart(){
		long hearts = Long.valueOf(userServiceData.getHearts()) - 1;
		// Clamped so that a count of 0 stays at 0 instead of going to -1; the count is saved
		// either way.
		if(hearts < 0){
			hearts = 0;
		}
		userServiceData.setHearts(String.valueOf(hearts));
		//save numbers
		saveHeartNumber();
	}
	
	private void setSavedSteps(long dayStepsCount) {
		SharedPreferences settings = mContext.getSharedPreferences("iwalk",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("userSteps", dayStepsCount);
	}
	
	private void initUserData(){

		userServiceData = pedInmoment.queryUserData();
		
	}
	
	//判断是否需要累计步数
	public boolean needAccumulateSteps(){
		// True when the last accumulation stamp is earlier than TimeUtil's current zero stamp;
		// both values come from TimeUtil and are compared directly.
		return getAccumulatedStamp() < TimeUtil.getCurrentZeroTimeStamp();
	}
	
	private long getAccumulatedStamp(){
		return userServiceData.accumulatedStamp;
	}
	
	public void updateCurrentStep(long curStep) {
		// Zero and negative counts are ignored; only the step column is written.
		if(0 < curStep){

			//save current step
			userServiceData.setCurrentSteps(curStep);
			pedInmoment.updateCurrentStep(curStep);
		}
	}
	
	public void userLoginOut(){
		userServiceData = new UserServiceData();
		// A fresh record is written over the stored one before location is stopped.
		pedInmoment.updateUserData(userServiceData);
		
		stopGPSLocation();
		
	}
	
	public void saveData(){
		pedInmoment.updateUserData(userServiceData);
	}
	
	//累积记步
	public void updateAccumulatedStep(){
		// Example: 5000 accumulated and 300 current become 5300 accumulated, 0 current and a new
		// stamp, saved as the whole record; a sum of 0 changes nothing.
		long curStep = userServiceData.accumulatedSteps + getSteps();
		if(0 < curStep){
			userServiceData.accumulatedSteps = curStep;
			userServiceData.accumulatedStamp = TimeUtil.currentTimeStamp();
			userServiceData.setCurrentSteps(0);
			
			pedInmoment.updateUserData(userServiceData);
		}
	}
	
	
	//******************** 位置相关的操作　*****************//
	public void initGPSLocation(){
       
		userServiceData.gps = getGPSState();
		
		if(pedoLocation == null){
			pedoLocation = new PedometerLocation(mContext);
		}

		if(userServiceData.gps){
			pedoLocation.startLocation();
		}else{
			pedoLocation.stopLocation();
		}
	}
	
	
	public String getCurrentLocation(){
		return pedoLocation.getCurrentLocation();
	}
	
	public List<PedInMoment> getLocationDatas(String stDate){
		return pedInmoment.queryAllInOneDay(stDate);
	}
	
	public int refreshDatabase(List<PedInMoment> datas){
		// A null list leaves the table untouched and returns 0.
		if(datas != null){
			return pedInmoment.refreshTable(datas);
		}else{
			return 0;
		}
		
	}
	
	public PedInMoment getMarkedDaySteps(String stDate){
		return pedInmoment.queryLastInOneDay(stDate);
	}
	
	public void saveGPSState(boolean state){
		
		// Stores the flag only when it changes, and neither starts nor stops location.
		if(userServiceData.gps != state){
			if(pedoLocation != null){
				userServiceData.gps = state;
				setGPSState(userServiceData.gps);
			}

		}
	}

	public boolean switchGPSState(){ 
		
		if(pedoLocation != null){
			userServiceData.gps = !userServiceData.gps;
			setGPSState(userServiceData.gps);
		}
		
		// Returns the new flag; starting or stopping location is left to startGPSLocation and
		// stopGPSLocation.
		return userServiceData.gps;
	}
	
	public boolean getGPSState(){
		return userServiceData.gps;
	}
	
	
	public void stopGPSLocation(){
		pedoLocation.stopLocation();
	}
	
	public void startGPSLocation(){
		pedoLocation.startLocation();
	}
	
	public void setGPSState(boolean opened){
		userServiceData.gps = opened;
		pedInmoment.updateGPSState(opened);
	}
}

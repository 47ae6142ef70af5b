package com.ralnevan.pedometer.service;

import com.ralnevan.pedometer.service.IStepServiceCallback;
import com.ralnevan.pedometer.service.PedInMoment;

interface IStepService {
	boolean isRunning();
	void setSensitivity(int sens);
	void registerCallback(int id, IStepServiceCallback cb);
	void unregisterCallback(int id, IStepServiceCallback cb);
	void resetSteps(int curr);
	int getTotalSteps();
	int getCurrentSteps();
	int refreshDataBase(in List<PedInMoment> data);
	List<PedInMoment> getPathData(String stDate);
	List<PedInMoment> getSpecificPathData(long stime, long etime);
	boolean switchGPSState();
	PedInMoment getMarkedDayPed(String stDate);
	boolean isGPSOpened();
	void initGPSState();
	void initStepData(long steps, long accumulated, String hearts);
	void saveData();
	void spendHeart();
	String getHeart();
}

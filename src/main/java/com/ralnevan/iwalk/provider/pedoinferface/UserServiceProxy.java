/*
 * Declares reads and field-level updates of the service-side user record, covering current and
 * accumulated steps, a heart-number string and the GPS state.
 */
package com.ralnevan.iwalk.provider.pedoinferface;

import com.ralnevan.iwalk.provider.UserServiceData;

public interface UserServiceProxy {

	public UserServiceData queryUserData();
	
	public int updateCurrentStep(long currentStep);
	
	public int updateAccumulatedStep(long accumStep);
	
	public int updateHeartNumber(String heartNumbers);
	
	public int updateGPSState(boolean gpsstate);
	
	public int updateUserData(UserServiceData userUI);

}

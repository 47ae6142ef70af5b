/*
 * Declares a read and a full update of the UI-side user record.
 */
package com.ralnevan.iwalk.provider.pedoinferface;

import com.ralnevan.iwalk.provider.UserUIData;

public interface UserUIProxy {
	
	public UserUIData queryUserData();
	
	public int updateUserData(UserUIData userUI);
}

/*
 * Application class built on FrontiaApplication; onCreate only runs the superclass setup.
 */
package com.ralnevan.iwalk;

import com.baidu.frontia.FrontiaApplication;

public class IwalkApplication extends FrontiaApplication{
	@Override
	public void onCreate() {
		super.onCreate();
	}
}

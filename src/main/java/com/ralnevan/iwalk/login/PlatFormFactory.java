/*
 * Builds ShareSDK Platform objects for QQ zone and Sina Weibo through ShareSDK.getPlatform and
 * each platform's NAME. The given listener is attached so that authorization and action results go
 * back to the caller.
 */
package com.ralnevan.iwalk.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class PlatFormFactory {

	//QQ空间
	public static Platform generatePlatform_QZone(Context context,PlatformActionListener listener) {
		final Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
		platform.setPlatformActionListener(listener);
		return platform;
	}

	//新浪微博
	public static Platform generatePlatform_Sina(Context context,PlatformActionListener listener) {
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		platform.setPlatformActionListener(listener);
		return platform;
	}

 
}

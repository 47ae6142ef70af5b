package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's entry point: one platform object per name for the process, so the
 * account put into its PlatformDb stays.
 */
public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = SinaWeibo.NAME.equals(name) ? new SinaWeibo(context) : new QZone(context);
			platforms.put(name, platform);
		}
		return platform;
	}
}

package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for Baidu's push service: no messages are delivered, it only keeps whether push was
 * started.
 */
public class PushManager {
	private static boolean started = false;

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	public static void stopWork(Context context) {
		started = false;
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}
}

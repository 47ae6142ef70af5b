/*
 * Shows centred toasts from text, a resource id or a resource name, keeping the last toast in one
 * static field so each new one cancels the one still showing.
 */
package com.ralnevan.util;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	private static String packageName = "com.ralnevan.seaworld";

	// 获取资源ID //String类型
	private static String defType = "string";

	private static Toast toast = null;

	public static void showTextByText(String text, int duration){
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(IFGAppParams.getAppContext(), text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showText(int resId, int duration){
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(IFGAppParams.getAppContext(), resId, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showTextByResName(String resName, int duration) {
		// A null name shows nothing and leaves the current toast up.
		if (resName != null) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(IFGAppParams.getAppContext(), getResByName(resName), duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	public static int getResByName(String resName) {
		int resId = IFGAppParams.getAppContext().getResources()
				.getIdentifier(resName, defType, packageName);
		return resId;
	}

}

package com.ralnevan.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels. It starts from the system's metrics, so field initialisers that
 * read it before an activity exists still get the screen, and initScreenData refreshes it.
 */
public class ScreenUtil {
	/**
	 * The design screen that X_value and Y_value scale from.
	 */
	private static final int DESIGN_WIDTH = 480;
	private static final int DESIGN_HEIGHT = 800;

	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;
	public static int statusHeight = 0;
	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static void initScreenData(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		density = metrics.density;
		statusHeight = readStatusBarHeight(activity);
	}

	public static int getStatusBarHeight() {
		return statusHeight;
	}

	private static int readStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dp2Px(int dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int X_value(int value) {
		return value * width / DESIGN_WIDTH;
	}

	public static int Y_value(int value) {
		return value * height / DESIGN_HEIGHT;
	}
}

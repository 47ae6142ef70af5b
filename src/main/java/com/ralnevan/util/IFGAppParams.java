/*
 * Holds the app's preference keys, shared colors, a shared Random and the application Context in
 * static fields. Each getter and setter goes through a private helper that opens the
 * SharedPreferences file named by AppSetting in mode 0 and either reads a value with a fixed
 * default or writes one and commits it. initAppContext must run before any of these helpers or the
 * version lookups, because each of them dereferences mContext.
 */
package com.ralnevan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;

import java.util.Random;

public class IFGAppParams {

	// 全局Key值；
	public static final String AppSetting = "iwalk";
	public final static String userToken = "userToken";// 用户令牌
	public final static String currentPathKeeper = "currentPathKeeper";

	// 用户信息
	public final static String userId = "userId";// 用户Id
	public final static String userIcon = "userIcon";// 用户图像
	public final static String userName = "userName";// 用户名
	public final static String userRealName = "userRealName";
	public final static String gender = "gender";

	public final static String userTotalDonate = "userTotalDonate";
	public final static String donatedProjects = "donatedProjects";

	public final static String userSteps = "userSteps";
	/**
	 * The stored key is the string value, not the field name; userPlanStep stores under
	 * userPlanSteps, so changing a string strands data saved under the old key.
	 */
	public final static String userPlanStep = "userPlanSteps";
	public final static String userRunningSteps = "userRunningSteps";
	public final static String userHearts = "userHearts";
	public final static String treasureTypes = "treasureTypes";
	public final static String giftTypes = "giftTypes";

	public final static String userRank = "userRank";

	// 是否为登陆状态
	public final static String isLogined = "isLogined";
	public final static String isPushable = "isPushable";
	public final static String isGPSLocationable = "isGPSLocationable";

	/**
	 * accumulatedSteps and accumulatedStamp are written together by setAccumulatedSteps.
	 */
	public final static String accumulatedSteps = "accumulatedSteps";// 自增量
	public final static String accumulatedStamp = "accumulatedStamp";// 自增量时间锚点
	public final static String upload = "upload";// 上传锚点
	public final static String download = "download";// 下载锚点
	public final static String update = "update";// 更新锚点

	// 用户信息
	public final static String userAddr = "userAddr";
	public final static String userContact = "userContact";
	public final static String isFirstUsing = "isFirstUsing";
	public final static String homeGuid = "homeGuid";
	public final static String databaseGuid = "databaseGuid";
	public final static String userLevel = "userLevel";
	public final static String lon = "lon";
	public final static String la = "la";

	public final static String userPFToken = "userPFToken";

	// 通用色彩
	public final static int Green = Color.rgb(60, 184, 83);
	public final static int Black = Color.rgb(54, 54, 54);
	public final static int White = Color.rgb(255, 255, 255);
	public final static int Blue = Color.rgb(78, 179, 224);
	public final static int LightGray = Color.rgb(225, 225, 225);
	public final static int DeepGray = Color.rgb(132, 132, 132);

	// 应用程序的上下文
	private static Context mContext = null;
	/**
	 * Shared by callers such as the progress views when picking a bar color; it is created once,
	 * when the class is loaded.
	 */
	public static Random random = new Random();

	/**
	 * Only a call that finds mContext null stores its argument; once a context is set, later calls
	 * leave it unchanged.
	 */
	public static void initAppContext(Context t) {
		if (mContext == null) {
			mContext = t;
		}
	}

	public static int getAppVersionCode() {
		// Stays -1 when the package lookup throws NameNotFoundException, which is caught and
		// dropped.
		int verCode = -1;
		try {
			verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	public static String getAppVersionName() {
		// Stays an empty string when the lookup fails.
		String verName = "";
		try {
			verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	public static Context getAppContext() {
		return mContext;
	}

	public static long getAccumulatedSteps() {
		return getLongValue(accumulatedSteps, 0);
	}

	/**
	 * Saving a step count also stamps accumulatedStamp with TimeUtil.getCurrentZeroTimeStamp(), as
	 * two separate commits.
	 */
	public static void setAccumulatedSteps(long value) {
		setLongValue(accumulatedSteps, value);
		setAccumulatedStamp(TimeUtil.getCurrentZeroTimeStamp());
	}

	public static long getAccumulatedStamp() {
		return getLongValue(accumulatedStamp, 0);
	}

	public static void setAccumulatedStamp(long value) {
		setLongValue(accumulatedStamp, value);
	}

	public static long getUploadStamp() {
		return getLongValue(upload, 0);
	}

	public static void setUploadStamp(long value) {
		setLongValue(upload, value);
	}

	public static long getSavedSteps() {
		return getLongValue(userSteps, 0);
	}

	public static long getDownloadStamp() {
		return getLongValue(download, 0);
	}

	public static void setDownloadStamp(long value) {
		setLongValue(download, value);
	}

	public static long getUpdateStamp() {
		return getLongValue(update, 0);
	}

	public static void setUpdateStamp(long value) {
		setLongValue(update, value);
	}

	/**
	 * Hearts are stored as a string and default to "0", not an empty string.
	 */
	public static String getHearts() {
		return getStringValue(userHearts, "0");
	}

	public static void setHearts(String value) {
		setStringValue(userHearts, value);
	}

	public static String getTreasureTypes() {
		return getStringValue(treasureTypes, "");
	}

	public static void setTreasureTypes(String value) {
		setStringValue(treasureTypes, value);
	}

	public static String getGiftTypes() {
		return getStringValue(giftTypes, "");
	}

	public static void setGiftTypes(String value) {
		setStringValue(giftTypes, value);
	}

	public static void setDonatedProjects(String value) {
		setStringValue(donatedProjects, value);
	}

	public static String getDonatedProjects() {
		return getStringValue(donatedProjects, "");
	}

	/**
	 * Defaults to true, so a fresh install counts as first use until updateFirstUsingState(false)
	 * is stored.
	 */
	public static boolean isFirstUsing() {
		return getBooleanValue(isFirstUsing, true);
	}

	public static void updateFirstUsingState(boolean value) {
		setBooleanValue(isFirstUsing, value);
	}

	/**
	 * Like isFirstUsing, both guide flags default to true until set to false.
	 */
	public static boolean isHomeGuidNeed() {
		return getBooleanValue(homeGuid, true);
	}

	public static void setHomeGuid(boolean value) {
		setBooleanValue(homeGuid, value);
	}

	public static boolean isDatabaseGuidNeed() {
		return getBooleanValue(databaseGuid, true);
	}

	public static void setDatabaseGuid(boolean value) {
		setBooleanValue(databaseGuid, value);
	}

	/**
	 * Defaults to false, so a user counts as logged out until updateLoginState(true) is committed.
	 */
	public static boolean isLogined() {
		return getBooleanValue(isLogined, false);
	}

	public static void updateLoginState(boolean value) {
		setBooleanValue(isLogined, value);
	}

	public static void setPushState(boolean value) {
		setBooleanValue(isPushable, value);
	}

	/**
	 * Push defaults to on, while GPS defaults to off.
	 */
	public static boolean getPushState() {
		return getBooleanValue(isPushable, true);
	}

	public static void setGPSState(boolean value) {
		setBooleanValue(isGPSLocationable, value);
	}

	public static String getUserToken() {
		return getStringValue(userToken, "");
	}

	public static void setUserToken(String token) {
		setStringValue(userToken, token);
	}

	public static boolean getGPSState() {
		return getBooleanValue(isGPSLocationable, false);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, and every helper opens the same AppSetting file, so all keys
	 * share one namespace.
	 */
	private static boolean getBooleanValue(String key, boolean defaultvalue) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		return settings.getBoolean(key, defaultvalue);
	}

	private static String getStringValue(String key, String defaultvalue) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		return settings.getString(key, defaultvalue);
	}

	private static int getIntValue(String key, int defaultvalue) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		return settings.getInt(key, defaultvalue);
	}

	private static void setBooleanValue(String key, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// commit writes to disk before returning, so each setter blocks its calling thread for the
		// write.
		editor.commit();
	}

	private static void setStringValue(String key, String value) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private static void setIntValue(String key, int value) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * getLong throws ClassCastException if the key holds a value of another type, so each key must
	 * keep one type.
	 */
	private static long getLongValue(String key, long defaultvalue) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		return settings.getLong(key, defaultvalue);
	}

	private static void setLongValue(String key, long value) {
		SharedPreferences settings = mContext.getSharedPreferences(AppSetting, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}

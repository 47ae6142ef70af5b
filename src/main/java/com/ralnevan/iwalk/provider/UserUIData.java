/*
 * Holds the user's profile, totals and settings as public fields with defaults, such as a daily
 * plan of 10000 steps and push enabled, along with a static string key for each field.
 */
package com.ralnevan.iwalk.provider;

public class UserUIData {
	/**
	 * This field's key is tag_tableID, not a name built from the field itself.
	 */
	public int tableItemID = 0;
	public String platform = "";
	public String userId = "";
	public String nickName = "";
	public String name = "";
	public String gender = "";
	public String pfToken = "";
	public String icon = "";
	/**
	 * Counts and ranks such as this one are held as strings and default to "0" rather than empty.
	 */
	public String total_donate = "0";
	public String my_rank = "0";
	public String mobile = "";
	public String address = "";
	public String device_token = "";
	public String shouldPush = "";
	public String daily_step = "0";
	public String total_step = "0";
	public String shouldBackground = "";
	public long upLoadStamp = 0l;
	public long downLoadStamp = 0l;
	public long updateStamp = 0l;
	public int level = 0;
	public float current_progress = 0;
	public float total_progress = 0;
	public long plansteps = 10000;
	public boolean pushable = true;
	public boolean gps = false;
	
	/**
	 * Each key below is the field's name with a tag_ prefix, except the key for tableItemID. The
	 * keys are static but not final, so they can be reassigned at run time.
	 */
	public static String TABLENAME = "userUIdata";
	
	public static String tag_tableID = "tag_tableID";
	public static String tag_platform = "tag_platform";
	public static String tag_userId = "tag_userId";
	public static String tag_nickName = "tag_nickName";
	public static String tag_name = "tag_name";
	public static String tag_gender = "tag_gender";
	public static String tag_pfToken = "tag_pfToken";
	public static String tag_icon = "tag_icon";
	public static String tag_total_donate = "tag_total_donate";
	public static String tag_my_rank = "tag_my_rank";
	public static String tag_mobile = "tag_mobile";
	public static String tag_address = "tag_address";
	public static String tag_device_token = "tag_device_token";
	public static String tag_shouldPush = "tag_shouldPush";
	public static String tag_daily_step = "tag_daily_step";
	public static String tag_total_step = "tag_total_step";
	public static String tag_shouldBackground = "tag_shouldBackground";
	public static String tag_upLoadStamp = "tag_upLoadStamp";
	public static String tag_downLoadStamp = "tag_downLoadStamp";
	public static String tag_updateStamp = "tag_updateStamp";
	public static String tag_level = "tag_level";
	public static String tag_current_progress = "tag_current_progress";
	public static String tag_total_progress = "tag_total_progress";
	public static String tag_plansteps = "tag_plansteps";
	public static String tag_pushable = "tag_pushable";
	public static String tag_gps = "tag_gps";
	/**
	 * This key and the access_token field it names are declared last, after all the other keys.
	 */
	public static String tag_access_token = "tag_access_token";
	public String access_token = "";
}

/*
 * Holds a user's profile as public fields on top of ResponseInfo, with text fields defaulting to
 * empty, counters to "0" and gender to "m".
 */
package com.ralnevan.data;

/**
 * 用户的个人信息
 *
 */
public class UserProfileInfo extends ResponseInfo {
	public String name = "";
	public String screen_name = "";
	public String email = "";
	public String gender = "m";
	public String mobile = "";
	public String address = "";
	public String pic = "";
	public String social_type = "";
	public String social_uid = "";
	public String social_token = "";
	public String heart = "0";
	public String device_token = "";
	public String shouldPush = "";
	public String shouldBackground = "";
	public String daily_step = "0";
	/**
	 * daily_plan is the only numeric field here; the other step and donation counts are kept as
	 * decimal strings.
	 */
	public long daily_plan = 0;
	public String contact = "";
	public String total_step = "0";
	public String total_donate = "0";
	
}

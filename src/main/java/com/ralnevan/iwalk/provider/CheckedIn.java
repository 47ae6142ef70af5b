/*
 * Holds one check-in code and its timestamp as a row of the CheckInCode table. createJSONObject
 * turns a list into a fastjson array string, or returns null for a null list.
 */
package com.ralnevan.iwalk.provider;

import com.alibaba.fastjson.JSONArray;
import com.ralnevan.util.TimeUtil;

import java.util.List;

public class CheckedIn {
	public static String TABLENAME = "CheckInCode";
	public static String TIMESTAMP = "time";
	public static String CODE = "CODE";
	
	public long time = TimeUtil.getCurrentStamp();
	public String code = "";
	
	public static String createJSONObject(List<CheckedIn> list) {
		if (list != null) {
			JSONArray jsonarray = new JSONArray();
			for (CheckedIn item : list) {
				jsonarray.add(item);
			}
			return jsonarray.toJSONString();
		} else {
			return null;
		}
	}
}

/*
 * One downloaded user record; initInfo parses its step JSON array text into PedInMoment records
 * and returns them without storing them.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;
import com.ralnevan.pedometer.service.PedInMoment;

import java.util.List;

public class DownloadUserItem {

	public String synced_at = "0";
	public String user_id   = "0";
	public String time = "0";
	public String step = "";

	public List<PedInMoment> initInfo() {
		return JSONObject.parseArray(step, PedInMoment.class);
	}

}

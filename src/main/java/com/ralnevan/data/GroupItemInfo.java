/*
 * One project group from a group list. initInfo builds a logo URL from the id and turns the
 * escaped checkin_codes text into CheckInCode objects.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GroupItemInfo extends ResponseInfo{

	public String name = null;
	public String shortdescription = null;
	public String longdescription = null;
	public int id = 0;
	public String projectids = null;
	public String pics = null;
	public String picPath = null;
	public String fTime = "";
	public String checkin_codes = "";
	public String detail_url = "";
	public List<CheckInCode> codes = null; 
	
	public void initInfo() {
		if(pics != null) {
			// The path depends only on id; pics merely has to be non-null. For example, id 12
			// yields logo12.png.
			String sub = "logo"+ id + ".png";
			picPath  = "http://app.example/iwalk/api/Public/projectgroup/" + sub;
		}
		if(checkin_codes != null) {
			// strip escaping so the quoted JSON array can be parsed
			checkin_codes = checkin_codes.replace("\\", "");
			// Removes the quotes around the array, so "[{...}]" becomes [{...}] and can be parsed
			// as an array.
			checkin_codes = checkin_codes.replace("\"[{", "[{");
			checkin_codes = checkin_codes.replace("}]\"", "}]");
			codes = JSONObject.parseArray(checkin_codes, CheckInCode.class);
		}
	}
}

/*
 * Holds a check-in response whose result text is a JSON array. initInfo parses it into
 * CheckedCodes and then parses the checkin_code text of the first entry only into CheckedIn
 * records. codes stays null when result is null or empty.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;
import com.ralnevan.iwalk.provider.CheckedIn;

import java.util.List;

public class CheckInResult {

	public String info_code = "";
	public int success = 0;
	public String info = null;
	public String result = null;
	public String timestamp = "";
	public List<CheckedCodes> checkedCodes = null;
	public List<CheckedIn> codes = null;
 	
	public void initInfo() {
		if(result != null) {
			checkedCodes = JSONObject.parseArray(result, CheckedCodes.class);
			if(checkedCodes != null && checkedCodes.size() > 0) {
				codes = JSONObject.parseArray(checkedCodes.get(0).checkin_code, CheckedIn.class);
			}
		}
	}
}

/*
 * Parses a download response. result holds a JSON array of user items, and the step text of each
 * item is parsed into PedInMoment records that are all appended to peds.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONArray;
import com.ralnevan.pedometer.service.PedInMoment;

import java.util.ArrayList;
import java.util.List;

public class DownloadUserInfo {

	public int    success = 0;
	public int    error_code = 0;
	public String info_code = "";
	public String info = "";
	public String result = "";
	public List<DownloadUserItem> userItems = null;
	/**
	 * The list starts empty and is only appended to, so calling initInfo twice duplicates every
	 * record.
	 */
	public List<PedInMoment> peds = new ArrayList<PedInMoment>();
	public void initInfo() {
		userItems = JSONArray.parseArray(result, DownloadUserItem.class);
		if(null != userItems ){
			for(DownloadUserItem userItem: userItems){
				List<PedInMoment> itemPeds = null;
				// An item whose step text fails to parse is skipped, and the remaining items still
				// load.
				try {
					itemPeds = userItem.initInfo();
				} catch (Exception e) {
					
				}
				if(itemPeds != null){
					peds.addAll(itemPeds);
				}
			}
		}
	}
}

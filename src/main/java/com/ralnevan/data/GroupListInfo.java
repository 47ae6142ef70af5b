/*
 * Parses the JSON array text in result into GroupItemInfo objects and runs initInfo on each, so
 * their logo paths and check-in codes are ready.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GroupListInfo extends ResponseInfo{

    public int count = 0;
    public String result = null;
    public List<GroupItemInfo> groupProjects = null;
    public void initData() {
    	groupProjects = JSONObject.parseArray(result, GroupItemInfo.class);
    	if (groupProjects != null) {
	    	for (GroupItemInfo groupItemInfo : groupProjects) {
				groupItemInfo.initInfo();
			}
    	}
    }
}

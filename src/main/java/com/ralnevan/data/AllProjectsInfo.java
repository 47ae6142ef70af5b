/*
 * Parses the JSON array text held in result into Project objects, then calls initInfo on each one;
 * a null parse leaves projects null.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AllProjectsInfo extends ResponseInfo{

    public int count = 0;
    public String result = null;
    public List<Project> projects = null;
    
    public void initData() {
    	projects = JSONObject.parseArray(result, Project.class);
    	if (projects != null) {
	    	for (Project project : projects) {
				project.initInfo();
			}
    	}
    }
}

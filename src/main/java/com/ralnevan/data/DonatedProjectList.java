/*
 * Donated projects response; initInfo parses the JSON array text in result into DonatedProject
 * objects, replacing any earlier projects list.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class DonatedProjectList {

	public  int success = 0;
	public  String result = "";
	public  String donate = "";
	public  List<DonatedProject> projects = null;
	public  int error_code = 0;
	public  String info_code = "";
	
	public void initInfo() {
		projects = JSONObject.parseArray(result, DonatedProject.class);
	}
}

/*
 * Holds an app update response; initInfo strips every backslash from apkUrl, so an escaped value
 * such as a\/b becomes a/b.
 */
package com.ralnevan.data;

public class AppUpdateInfo {

	public int success = 0;
	public String info_code = "";
	public String info = "";
	public int verCode = 0;
	public String verName = "";
	public String appname = "";
	public String apkname = "";
	public String apkVerName = "";
	public String apkUrl = "";
	
	public void initInfo() {
		if(apkUrl != null) {
			apkUrl = apkUrl.replace("\\", "");
		}
	}
}

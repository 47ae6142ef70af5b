/*
 * One donated project record: user id, project id, donation value and icon.
 */
package com.ralnevan.data;

public class DonatedProject {

	public  String   user_id = "-1"; 
	public  String   pid     = "";
	public  String   donate  = "";
	public  String   icon    = "";
	
}

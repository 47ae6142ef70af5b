/*
 * One parsed row of a check-in result; checkin_code carries nested JSON array text.
 */
package com.ralnevan.data;

public class CheckedCodes {

	public String user_id = "";
	public String checkin_code = null;
	public String timestamp = null;
}

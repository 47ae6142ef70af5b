/*
 * Declares storage operations for CheckedIn records: a bulk refresh from a list, a single insert,
 * a lookup by check code, and a query for all of them.
 */
package com.ralnevan.iwalk.provider.pedoinferface;

import com.ralnevan.iwalk.provider.CheckedIn;

import java.util.List;

public interface CheckedInProxy {
	public void refreshCheckInData(List<CheckedIn> list);
	
	public int insertCheckedIn(CheckedIn checkedIn);
	
	public CheckedIn queryCheckedInByCode(String checkCode);
	
	public List<CheckedIn> queryAllCheckedInCodes();

}

/*
 * Home project row data with one extra projectContent text field.
 */
package com.ralnevan.data;

public class DonateProjectItemData extends HomeProjectItemData {

	public String projectContent = null;
}

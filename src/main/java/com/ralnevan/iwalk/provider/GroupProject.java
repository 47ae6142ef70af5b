package com.ralnevan.iwalk.provider;

/**
 * Static strings are the GroupProjects table and column names used in CREATETABLE_GROUP. The
 * project ids, pictures and check-in codes are each stored as one string.
 */
public class GroupProject {
	public static String TABLENAME = "GroupProjects";
	public static String NAME = "NAME";
	public static String SHORTDESCRIPTION = "SHORTDESCRIPTION";
	public static String LONGDESCRIPTION = "LONGDESCRIPTION";
	public static String ID = "ID";
	public static String PROJECTIDS = "PROJECTIDS";
	public static String DETAILURL = "DETAILURL";
	public static String PICS = "PICS";
	public static String CHECKINCODES = "CHECKINCODES";

	public String name = "";
	public String shortdescription = "";
	public String longdescription = "";
	public int id = 0;
	public String projectids = "";
	public String pics = "";
	public String checkin_codes = "";
	public String detail_url = "";
}

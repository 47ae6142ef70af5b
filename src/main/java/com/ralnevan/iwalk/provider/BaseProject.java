/*
 * Describes one project row of the AllProjects table. The static strings hold the table and column
 * names, and the instance fields hold one row's values with their defaults.
 */
package com.ralnevan.iwalk.provider;

public class BaseProject { 
	
	/**
	 * These names are joined into PedDatabaseOpenHelper's create statements, so renaming one
	 * changes the schema.
	 */
	public static String TABLENAME = "AllProjects";
	public static String NAME = "NAME";
	public static String SHORTDESCRIPTION = "SHORTDESCRIPTION";
	public static String LONGDESCRIPTION = "LONGDESCRIPTION";
	public static String ID = "ID";
	public static String PICS = "PICS";
	public static String STIME = "STIME";
	public static String ETIME = "ETIME";
	public static String CURRENT_POWER = "CURRENT_POWER";
	public static String TOTAL_POWER = "TOTAL_POWER";
	public static String FTIME = "FTIME";
	
	public int id = 0;
	public String name = "";
	public String shortdescription = "";
	public String longdescription = "";
	public String projectids = "";
	public String pics = "";
	/**
	 * Times and power are kept as strings that default to "0".
	 */
	public String stime = "0";
	public String etime = "0";
	public String current_power = "0";
	public String total_power = "0";
	public String ftime = "0";
}

/*
 * Defines the schema of project.db: the group, project, check-in and user screen tables.
 * SQLiteOpenHelper calls onCreate to build them when the file is first created, and onUpgrade when
 * the stored version is lower than the app's version code. The refresh methods empty a single
 * table by dropping and recreating it. Managers call these refresh methods before reinserting
 * data.
 */
package com.ralnevan.iwalk.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.IFGAppParams;

public class PedDatabaseOpenHelper extends SQLiteOpenHelper {
	public static final int VERSION = 1;
	public static final String DBNAME = "project.db";
	/**
	 * SQLite gives columns declared as string NUMERIC affinity, so text that looks like a number,
	 * such as "0", is stored as a number.
	 */
	private static final String CREATETABLE_GROUP = "create table " + GroupProject.TABLENAME + "(" + GroupProject.ID + " integer primary key, " + GroupProject.LONGDESCRIPTION
			+ " string," + GroupProject.SHORTDESCRIPTION + " string," + GroupProject.NAME + " string, " + GroupProject.PICS + " string," + GroupProject.PROJECTIDS + " string," + GroupProject.CHECKINCODES
			+ " string," + GroupProject.DETAILURL + " string)";
	/**
	 * The text primary key on CODE rejects duplicate codes. The column order, code then time,
	 * matches the placeholders in CheckedInManager.
	 */
	private static final String CREATETABLE_CHECKEDIN = "create table " + CheckedIn.TABLENAME + "(" + CheckedIn.CODE + " text primary key, " + CheckedIn.TIMESTAMP + " integer)";
	private static final String CREATETABLE_ALL = "create table " + BaseProject.TABLENAME + "(" + BaseProject.ID + " integer primary key, " + BaseProject.LONGDESCRIPTION + " string,"
			+ BaseProject.SHORTDESCRIPTION + " string," + BaseProject.NAME + " string, " + BaseProject.PICS + " string," + BaseProject.STIME + " string," + BaseProject.CURRENT_POWER + " string," + BaseProject.ETIME + " string," + BaseProject.FTIME + " string," + BaseProject.TOTAL_POWER + " string)";

	/**
	 * Only tableID is a key. The other columns mix string, long, integer and float declarations,
	 * and each one's affinity decides how its values are stored.
	 */
	private static final String CREATETABLE_USERUI_DATA = "create table " + UserUIData.TABLENAME + "(" + UserUIData.tag_tableID + " integer primary key, " + UserUIData.tag_platform
			+ " string," + UserUIData.tag_userId + " string," + UserUIData.tag_nickName + " string," + UserUIData.tag_name + " string," + UserUIData.tag_gender + " string,"
			+ UserUIData.tag_pfToken + " string," + UserUIData.tag_icon + " string," + UserUIData.tag_total_donate + " string," + UserUIData.tag_my_rank + " string," + UserUIData.tag_mobile
			+ " string," + UserUIData.tag_address + " string," + UserUIData.tag_device_token + " string," + UserUIData.tag_shouldPush + " string," + UserUIData.tag_daily_step + " string,"
			+ UserUIData.tag_total_step + " string," + UserUIData.tag_shouldBackground + " string," +
			UserUIData.tag_upLoadStamp + " long," + UserUIData.tag_downLoadStamp + " long," + UserUIData.tag_updateStamp + " long," + UserUIData.tag_level + " integer,"
			+ UserUIData.tag_current_progress + " float," + UserUIData.tag_total_progress + " float," + UserUIData.tag_plansteps + " long," + UserUIData.tag_pushable + " integer,"
			+ UserUIData.tag_gps + " integer, " + UserUIData.tag_access_token + " string)";

	// The schema version follows the app's version code
	public PedDatabaseOpenHelper(Context context) {
		super(context, DBNAME, null, IFGAppParams.getAppVersionCode());

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is new, so every table must be created here.
		db.execSQL(CREATETABLE_GROUP);
		db.execSQL(CREATETABLE_ALL);
		db.execSQL(CREATETABLE_CHECKEDIN);
		db.execSQL(CREATETABLE_USERUI_DATA);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the group and project tables are rebuilt on upgrade. The check-in and user screen
		// tables keep their rows.
		db.execSQL("drop table if exists " + GroupProject.TABLENAME);
		db.execSQL("drop table if exists " + BaseProject.TABLENAME);
		db.execSQL(CREATETABLE_GROUP);
		db.execSQL(CREATETABLE_ALL);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Drops the project, group, PedInMoment and check-in tables without recreating them. The user
	 * screen table is left in place.
	 */
	private void deleteDB(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + BaseProject.TABLENAME);
		db.execSQL("drop table if exists " + GroupProject.TABLENAME);
		db.execSQL("drop table if exists " + PedInMoment.TABLENAME);
		db.execSQL("drop table if exists " + CheckedIn.TABLENAME);
	}

	public void refreshGroupDB() {
		// Both calls get the same cached writable database. The drop and create run outside any
		// transaction, so the table ends up empty.
		getWritableDatabase().execSQL("drop table if exists " + GroupProject.TABLENAME);
		getWritableDatabase().execSQL(CREATETABLE_GROUP);
	}

	public void refreshProjectDB() {
		getWritableDatabase().execSQL("drop table if exists " + BaseProject.TABLENAME);
		getWritableDatabase().execSQL(CREATETABLE_ALL);
	}

	public void refreshCheckInDB() {
		getWritableDatabase().execSQL("drop table if exists " + CheckedIn.TABLENAME);
		getWritableDatabase().execSQL(CREATETABLE_CHECKEDIN);
	}
	public void refreshUserUIDB() {
		getWritableDatabase().execSQL("drop table if exists " + UserUIData.TABLENAME);
		getWritableDatabase().execSQL(CREATETABLE_USERUI_DATA);
	}

}

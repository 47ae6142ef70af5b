/*
 * Defines the pedservice.db schema at version 1 with two tables: a moment table keyed by
 * timestamp, holding steps, latitude, longitude and type, and a user table keyed by an integer id,
 * holding accumulated stamp and steps, GPS, heart, saved steps and PATHKEEPER. onCreate builds
 * both tables. onUpgrade drops only the moment table and then reruns onCreate, and each clear
 * method empties one table by dropping and rebuilding it.
 */
package com.ralnevan.iwalk.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnevan.pedometer.service.PedInMoment;

public class PedInMomentOpenHelper extends SQLiteOpenHelper {

	public static final String DBNAME = "pedservice.db";
	public static final int VERSION = 1;
	private static final String CREATETABLE_PATH = "create table " + PedInMoment.TABLENAME + "(" + PedInMoment.TIMESTAMP + " long primary key,"
			+ PedInMoment.CURRENTSTEPS + " long, " + PedInMoment.LA + " float, " + PedInMoment.Lon + " float," + PedInMoment.TYPE + " string" + ")";
	/**
	 * The "if not exists" clause lets onUpgrade rerun onCreate while this table, which deleteDB
	 * leaves in place, still exists; without it the upgrade would throw.
	 */
	private static final String CREATETABLE_STEP = "create table if not exists " + UserServiceData.TABLENAME + "(" + UserServiceData.ID + " integer primary key,"
			+ UserServiceData.ACCUMULATEDSTAMP + " long, " + UserServiceData.ACCUMULATEDSTEPS + " long, " + UserServiceData.GPS + " integer,"
			+ UserServiceData.HEART + " string, " + UserServiceData.SAVESTEPS + " long," + UserServiceData.PATHKEEPER + " integer)";

	public PedInMomentOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLE_PATH);
		db.execSQL(CREATETABLE_STEP);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库版本更新
		deleteDB(db);
		onCreate(db);
	}

	private void deleteDB(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + PedInMoment.TABLENAME);
	}

	public  void clearUserPedometerData(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("drop table if exists " + PedInMoment.TABLENAME);
		db.execSQL(CREATETABLE_PATH);
	}
	
	public  void clearUserStepData(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("drop table if exists " + UserServiceData.TABLENAME);
		db.execSQL(CREATETABLE_STEP);
	}
}

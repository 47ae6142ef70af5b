/*
 * Stores and reads timestamped pedometer samples (time, step count, latitude, longitude, type) in
 * the moment table of the database that PedInMomentOpenHelper manages, and forwards every
 * user-data call to a UserServiceDataManager built on that same helper. Each method that touches
 * the moment table holds the helper's monitor for its whole body, so those operations run one at a
 * time across threads. Writes run in a transaction and return 1 on success or 0 when SQLite
 * throws. Reads build PedInMoment objects column by column from a select over a half-open time
 * range.
 */
package com.ralnevan.iwalk.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralnevan.iwalk.provider.pedoinferface.PedInMomentProxy;
import com.ralnevan.iwalk.provider.pedoinferface.UserServiceProxy;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PedInMomentManager implements PedInMomentProxy, UserServiceProxy {

	private PedInMomentOpenHelper pedDataHelper;
	
	/**
	 * Receives every UserServiceProxy call; because it gets pedDataHelper, user data lives in the
	 * same database file as the moment rows.
	 */
	private UserServiceProxy userServiceProxy = null;

	public PedInMomentManager(Context context){
		pedDataHelper = new PedInMomentOpenHelper(context);
		userServiceProxy = new UserServiceDataManager(pedDataHelper);
	}

	@Override
	public int insertInMoment(PedInMoment pedometer) {
		synchronized (pedDataHelper) {
			SQLiteDatabase db = pedDataHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// The values are positional, so their order must match the column order in
				// PedInMomentOpenHelper's create statement: timestamp, steps, latitude, longitude,
				// type. The timestamp is the primary key, so a second sample with the same time
				// throws; the finally block then ends the transaction without the success flag,
				// which rolls it back, and 0 is returned.
				db.execSQL("insert into " + PedInMoment.TABLENAME + " values(?,?,?,?,?)", new Object[] { pedometer.time,
						pedometer.step, pedometer.latitude, pedometer.longtitude,pedometer.type });
				db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
			} catch (SQLiteException e) {
				return 0;
			} finally { // 结束事务
				db.endTransaction();
			}
			db.close();
		}
		return 1;
	}

	@Override
	public synchronized int deleteInMoment(PedInMoment pedometer) {
		synchronized (pedDataHelper) {
			Log.e("SQLite", "----delete----");
			SQLiteDatabase db = pedDataHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Only the timestamp of the argument is used, and a timestamp with no matching row
				// still ends successfully and returns 1.
				db.execSQL("delete from " + PedInMoment.TABLENAME + " where " + PedInMoment.TIMESTAMP + " = ?",
						new Object[] { pedometer.time });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return 0;
			} finally {
				db.endTransaction();
			}
			db.close();
		}
		return 1;
	}

	@Override
	public int updateInMoment(PedInMoment pedometer) {
		return 1;
	}

	@Override
	public ArrayList<PedInMoment> queryAllInOneDay(String stDate) {
		synchronized (pedDataHelper) {
			// The window is [startStamp, startStamp + SECONDS_OF_DAY), so a row stamped exactly at
			// endStamp belongs to the next day.
			long startStamp = TimeUtil.getTimeStampByDate(stDate);
			long endStamp = startStamp+TimeUtil.SECONDS_OF_DAY;
			SQLiteDatabase db = pedDataHelper.getReadableDatabase();
			ArrayList<PedInMoment> list = new ArrayList<PedInMoment>();
			// Unlike queryBySpecifiedTime, this query also drops rows whose latitude is -200 or
			// lower.
			Cursor cursor = db.rawQuery("select * from " + PedInMoment.TABLENAME + " where " + PedInMoment.TIMESTAMP
					+ ">= ? and " + PedInMoment.TIMESTAMP + "< ? and " + PedInMoment.LA + " > ?",
					new String[] { String.valueOf(startStamp), String.valueOf(endStamp), String.valueOf(-200f) });
			while (cursor.moveToNext()) {
				float la = cursor.getFloat(cursor.getColumnIndex(PedInMoment.LA));
				PedInMoment pedometer = new PedInMoment();
				pedometer.time = cursor.getLong(cursor.getColumnIndex(PedInMoment.TIMESTAMP));
				pedometer.step = cursor.getLong(cursor.getColumnIndex(PedInMoment.CURRENTSTEPS));
				pedometer.longtitude = cursor.getFloat(cursor.getColumnIndex(PedInMoment.Lon));
				pedometer.latitude = la;
				pedometer.type = cursor.getInt(cursor.getColumnIndex(PedInMoment.TYPE));
				list.add(pedometer);
			}
			cursor.close();
			if (list.size() == 0) {
				Log.e("SQLite", "****表中无数据****");
			}
			return list;
		}
	}

	@Override
	public ArrayList<PedInMoment> queryBySpecifiedTime(long startDate, long endDate) {
		synchronized (pedDataHelper) {
			SQLiteDatabase db = pedDataHelper.getReadableDatabase();
			ArrayList<PedInMoment> list = new ArrayList<PedInMoment>();
			// Both bounds are used exactly as the caller passes them, with the end excluded, and
			// no latitude filter applies.
			Cursor cursor = db.rawQuery("select * from " + PedInMoment.TABLENAME + " where " + PedInMoment.TIMESTAMP
					+ ">= ? and " + PedInMoment.TIMESTAMP + "< ?",
					new String[] { String.valueOf(startDate), String.valueOf(endDate) });
			while (cursor.moveToNext()) {
				PedInMoment pedometer = new PedInMoment();
				pedometer.time = cursor.getLong(cursor.getColumnIndex(PedInMoment.TIMESTAMP));
				pedometer.step = cursor.getLong(cursor.getColumnIndex(PedInMoment.CURRENTSTEPS));
				pedometer.longtitude = cursor.getFloat(cursor.getColumnIndex(PedInMoment.Lon));
				pedometer.latitude = cursor.getFloat(cursor.getColumnIndex(PedInMoment.LA));
				pedometer.type = cursor.getInt(cursor.getColumnIndex(PedInMoment.TYPE));
				list.add(pedometer);
			}
			cursor.close();
			if (list.size() == 0) {
				Log.e("SQLite", "****表中无数据****");
			}
			return list;
		}
	}

	@Override
	public int refreshTable(List<PedInMoment> pedometers) {
		synchronized (pedDataHelper) {
			// Emptying the table first makes the list replace the stored rows entirely;
			// deleteAllInMoment closes its handle on success, so a new writable handle is fetched
			// on the next line.
			deleteAllInMoment();
			SQLiteDatabase db = pedDataHelper.getWritableDatabase();
			SQLiteStatement statement = db.compileStatement("insert into " + PedInMoment.TABLENAME + " values(?,?,?,?,?)");
			db.beginTransaction();
			for (PedInMoment pedometer : pedometers) {
				try {
					statement.bindLong(1, pedometer.time);
					statement.bindLong(2, pedometer.step);
					statement.bindDouble(3, pedometer.latitude);
					statement.bindDouble(4, pedometer.longtitude);
					statement.bindLong(5, pedometer.type);
					// A row whose insert throws, for example a timestamp that repeats within the
					// list, is skipped and the loop continues; the transaction is still marked
					// successful, so all other rows commit and 1 is returned.
					statement.executeInsert();
				} catch (SQLiteException e) {
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return 1;
		}
	}

	public int deleteAllInMoment() {
		synchronized (pedDataHelper) {
			SQLiteDatabase db = pedDataHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Dropping and recreating the table removes every row; the helper asks for its own
				// writable handle, which SQLiteOpenHelper serves from the same open database as
				// db.
				pedDataHelper.clearUserPedometerData();
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				return 0;
			} finally {
				db.endTransaction();
			}
			db.close();
		}
		return 1;
	}

	@Override
	public PedInMoment queryLastInOneDay(String stDate) {
		synchronized (pedDataHelper) {
			long startStamp = TimeUtil.getTimeStampByDate(stDate);
			long endStamp = startStamp+TimeUtil.SECONDS_OF_DAY;
			
			SQLiteDatabase db = pedDataHelper.getReadableDatabase();
			PedInMoment pedometer = new PedInMoment();
			Cursor cursor = db.rawQuery("select * from " + PedInMoment.TABLENAME + " where " + PedInMoment.TIMESTAMP
					+ ">= ? and " + PedInMoment.TIMESTAMP + "< ?",
					new String[] { String.valueOf(startStamp), String.valueOf(endStamp) });
			// The final row of the cursor is taken as the day's last sample; when the day has no
			// rows, the fresh PedInMoment is returned with its default field values rather than
			// null.
			if (cursor.moveToLast()) {
				pedometer.time = cursor.getLong(cursor.getColumnIndex(PedInMoment.TIMESTAMP));
				pedometer.step = cursor.getLong(cursor.getColumnIndex(PedInMoment.CURRENTSTEPS));
				pedometer.longtitude = cursor.getFloat(cursor.getColumnIndex(PedInMoment.Lon));
				pedometer.latitude = cursor.getFloat(cursor.getColumnIndex(PedInMoment.LA));
				pedometer.type = cursor.getInt(cursor.getColumnIndex(PedInMoment.TYPE));
			}
			cursor.close();
			return pedometer;
		}
	}

	@Override
	public long getStepsOfMarkDay(String stDate) {
		return 0;
	}
	
	@Override
	public UserServiceData queryUserData() {
		return userServiceProxy.queryUserData();
	}

	@Override
	public int updateUserData(UserServiceData userUs) {
		return userServiceProxy.updateUserData(userUs);
	}

	@Override
	public int updateCurrentStep(long steps) {
		return userServiceProxy.updateCurrentStep(steps);
	}

	@Override
	public int updateAccumulatedStep(long steps) {
		return userServiceProxy.updateAccumulatedStep(steps);
	}

	@Override
	public int updateHeartNumber(String heart) {
		return userServiceProxy.updateHeartNumber(heart);
	}

	@Override
	public int updateGPSState(boolean opened) {
		return userServiceProxy.updateGPSState(opened);
	}

}

/*
 * Reads and writes the single step-service row, the one with ID 0, through a helper that also
 * serves as the lock. queryUserData fills a UserServiceData from that row. updateUserData replaces
 * the table's contents with one new row inside a transaction. The single-field setters change one
 * column of row 0 in place through updateRow.
 */
package com.ralnevan.iwalk.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevan.iwalk.provider.pedoinferface.UserServiceProxy;

public class UserServiceDataManager implements UserServiceProxy {
	
	PedInMomentOpenHelper projectsHelper;

	public UserServiceDataManager(PedInMomentOpenHelper _projectsHelper) {
		projectsHelper = _projectsHelper;
	}
    
    @Override
	public UserServiceData queryUserData() {
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			UserServiceData us = new UserServiceData();
			try {
				// Only the row with ID 0 is read. If none exists, or any read throws, the returned
				// object keeps its defaults, so callers never get null.
				Cursor cursor = db.rawQuery("select * from " + UserServiceData.TABLENAME + " where "
						+ UserServiceData.ID + " =?", new String[] { String.valueOf(0)});
				if (cursor.moveToNext()) {
					us.accumulatedStamp = cursor.getLong(cursor.getColumnIndex(UserServiceData.ACCUMULATEDSTAMP));
					us.accumulatedSteps = cursor.getLong(cursor.getColumnIndex(UserServiceData.ACCUMULATEDSTEPS));
					us.setCurrentSteps(cursor.getLong(cursor.getColumnIndex(UserServiceData.SAVESTEPS)));
					us.setHearts(cursor.getString(cursor.getColumnIndex(UserServiceData.HEART)));
					us.currentType = cursor.getInt(cursor.getColumnIndex(UserServiceData.PATHKEEPER));
					// Any nonzero stored value means GPS is on: 1 or 2 gives true and 0 gives
					// false.
					int gpsInt = cursor.getInt(cursor.getColumnIndex(UserServiceData.GPS));
					if(gpsInt == 0){
						us.gps = false;
					}else{
						us.gps = true;
					}
				}
				cursor.close();
			} catch (Exception e) {
			}
			return us;
		}
	}

    @Override
	public int updateUserData(UserServiceData userUs) {
		synchronized (projectsHelper) {
			// clearUserStepData runs even when userUs is null, in which case the cleared table
			// is committed and 1 returned.
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			db.beginTransaction();
			projectsHelper.clearUserStepData();
			SQLiteStatement stmt = db.compileStatement("insert into " + UserServiceData.TABLENAME
					+ " values(?,?,?,?,?,?,?)");
			/**
			 * ID,ACCUMULATEDSTAMP,ACCUMULATEDSTEPS,GPS,HEART,SAVESTEPS,PATHKEEPER
			 */
			if (userUs != null) {
				try {
					// The stored ID is whatever userUs.id holds, but queryUserData and updateRow
					// look only at ID 0, so a row saved with id 5 would not be found by them.
					stmt.bindLong(1, userUs.id);
					stmt.bindLong(2, userUs.accumulatedStamp);//time
					stmt.bindLong(3, userUs.accumulatedSteps);//steps
					// The boolean is stored as 1 or 0, and queryUserData reads it back as nonzero
					// or zero.
					if(userUs.gps){
						stmt.bindLong(4, 1);
					}else{
						stmt.bindLong(4, 0);
					}
					stmt.bindString(5, userUs.getHearts());
					stmt.bindLong(6, userUs.getCurrentSteps());
					stmt.bindLong(7, userUs.currentType);
					stmt.executeInsert();
				} catch (Exception e) {
					// The transaction ends unmarked, so the clear and the insert are rolled back
					// before 0 is returned.
					db.endTransaction();
					db.close();
					return 0;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return 1;
		}
	}

	@Override
	public int updateCurrentStep(long steps) {
        // Each setter writes one column of row 0 and leaves the other stored columns as they are.
        ContentValues cv = new ContentValues();
        cv.put(UserServiceData.SAVESTEPS, steps);
        return updateRow(cv);
	}

	@Override
	public int updateAccumulatedStep(long steps) {
        ContentValues cv = new ContentValues();
        cv.put(UserServiceData.ACCUMULATEDSTEPS, steps);
        return updateRow(cv);
	}

	@Override
	public int updateHeartNumber(String heart) {
        ContentValues cv = new ContentValues();
        cv.put(UserServiceData.HEART, heart);
        return updateRow(cv);
	}

	@Override
	public int updateGPSState(boolean opened) {
        ContentValues cv = new ContentValues();
        if(opened){
        	cv.put(UserServiceData.GPS, 1);
        }else{
        	cv.put(UserServiceData.GPS, 0);
        }
        return updateRow(cv);
	}

	/**
	 * The single-column updates return the number of rows changed, which is 0 when no ID 0 row
	 * exists yet.
	 */
	private int updateRow(ContentValues cv) {
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
	        String[] args = {String.valueOf(0)};
	        return db.update(UserServiceData.TABLENAME, cv, UserServiceData.ID+"=?", args);
		}
	}

}

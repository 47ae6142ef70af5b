/*
 * Reads and writes the CheckInCode table through a PedDatabaseOpenHelper passed in by the caller.
 * Each method locks the helper object, opens the database, and closes it before returning. Inserts
 * report success as 1 and failure as 0. A refresh drops and recreates the table, then inserts the
 * whole list in one transaction.
 */
package com.ralnevan.iwalk.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevan.iwalk.provider.pedoinferface.CheckedInProxy;

import java.util.ArrayList;
import java.util.List;

public class CheckedInManager implements CheckedInProxy {
	PedDatabaseOpenHelper projectsHelper = null;
	
	public CheckedInManager(PedDatabaseOpenHelper _projectsHelper){
		projectsHelper = _projectsHelper;
	}

	@Override
	public int insertCheckedIn(CheckedIn checkIn) {
		// Locking the helper instance makes calls through the same helper run one at a time.
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			// The two placeholders follow the table's column order, code first and time second.
			SQLiteStatement statement = db.compileStatement("insert into " + CheckedIn.TABLENAME + " values(?,?)");

			db.beginTransaction();
			try {
				statement.bindString(1, checkIn.code);
				statement.bindLong(2, checkIn.time);
				// CODE is the primary key, so inserting a code that already exists throws here,
				// which leads to the catch and a result of 0.
				statement.executeInsert();
			} catch (Exception e) {
				// Roll back and release the database before reporting failure
				db.endTransaction();
				db.close();
				return 0;
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return 1;
		}
	}

	@Override
	public CheckedIn queryCheckedInByCode(String code) {
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			CheckedIn cin = null;
			// The code is bound as a parameter. The primary key allows at most one match, and no
			// match returns null.
			Cursor cursor = db.rawQuery("select * from " + CheckedIn.TABLENAME + " where " + CheckedIn.CODE + " =?", new String[] { code });
			if (cursor.moveToNext()) {
				cin = new CheckedIn();
				cin.code = cursor.getString(cursor.getColumnIndex(CheckedIn.CODE));
				cin.time = cursor.getLong(cursor.getColumnIndex(CheckedIn.TIMESTAMP));
			}
			cursor.close();
			db.close();
			return cin;
		}
	}

	@Override
	public List<CheckedIn> queryAllCheckedInCodes() {
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + CheckedIn.TABLENAME, null);
			ArrayList<CheckedIn> list = new ArrayList<CheckedIn>();
			// An empty table gives an empty list, not null.
			while (cursor.moveToNext()) {
				CheckedIn cin = new CheckedIn();
				cin.code = cursor.getString(cursor.getColumnIndex(CheckedIn.CODE));
				cin.time = cursor.getLong(cursor.getColumnIndex(CheckedIn.TIMESTAMP));
				list.add(cin);
			}

			cursor.close();
			db.close();
			return list;
		}
	}

	@Override
	public void refreshCheckInData(List<CheckedIn> datas) {
		synchronized (projectsHelper) {
			// The drop runs before the transaction begins, so the old rows are gone even if later
			// inserts fail.
			projectsHelper.refreshCheckInDB();
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			SQLiteStatement statement = db.compileStatement("insert into " + CheckedIn.TABLENAME + " values(?,?)");
			db.beginTransaction();
			// A row that fails is skipped and the others still commit. For the list A, B, A, only
			// the first A and B are stored.
			for (CheckedIn cin : datas) {
				try {
					statement.bindString(1, cin.code);
					statement.bindLong(2, cin.time);
					statement.executeInsert();
				} catch (Exception e) {
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

}

/*
 * Reads and writes one user record in a local SQLite table for the UI. queryUserData fills a
 * UserUIData from the row whose id is 0. updateUserData binds every field of a UserUIData into a
 * 27-column insert inside one transaction. Both methods lock on the shared helper, open a database
 * from it and close that database before returning.
 */
package com.ralnevan.iwalk.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevan.iwalk.provider.pedoinferface.UserUIProxy;

public class UserUIDataManager implements UserUIProxy {

	/**
	 * Shared helper that supplies the database and serves as the lock object for both methods.
	 */
	PedDatabaseOpenHelper projectsHelper;
	
	
	
	public UserUIDataManager(PedDatabaseOpenHelper _projectsHelper) {
		this.projectsHelper = _projectsHelper;
	}

	public UserUIData queryUserData() {
		// Locks on the helper, so these calls never overlap with any other code that synchronizes
		// on the same helper instance.
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
		
			UserUIData ui = new UserUIData();
			// The id is fixed at 0, so only the row whose table id is 0 is ever read.
			int infoid = 0;
		
			try {
				Cursor cursor = db
						.rawQuery("select * from " + UserUIData.TABLENAME + " where " + UserUIData.tag_tableID + " =?", new String[] { String.valueOf(infoid)});
				// Only the first matching row is copied; with no match, the UserUIData is returned
				// holding its default field values.
				if (cursor.moveToNext()) {
					ui.address = cursor.getString(cursor.getColumnIndex(UserUIData.tag_address));
					ui.current_progress = cursor.getFloat(cursor.getColumnIndex(UserUIData.tag_current_progress));
					ui.daily_step = cursor.getString(cursor.getColumnIndex(UserUIData.tag_daily_step));
					ui.device_token = cursor.getString(cursor.getColumnIndex(UserUIData.tag_device_token));
					ui.downLoadStamp = cursor.getLong(cursor.getColumnIndex(UserUIData.tag_downLoadStamp));
					ui.gender = cursor.getString(cursor.getColumnIndex(UserUIData.tag_gender));
					// Booleans are stored as integers: 0 reads as false and any other value reads
					// as true, so a stored 2 gives true.
					int gpsInt = cursor.getInt(cursor.getColumnIndex(UserUIData.tag_gps));
					if (gpsInt == 0) {
						ui.gps = false;
					} else {
						ui.gps = true;
					}
					ui.icon = cursor.getString(cursor.getColumnIndex(UserUIData.tag_icon));
					ui.level = cursor.getInt(cursor.getColumnIndex(UserUIData.tag_level));
					ui.mobile = cursor.getString(cursor.getColumnIndex(UserUIData.tag_mobile));
					ui.my_rank = cursor.getString(cursor.getColumnIndex(UserUIData.tag_my_rank));
					ui.name = cursor.getString(cursor.getColumnIndex(UserUIData.tag_name));
					ui.nickName = cursor.getString(cursor.getColumnIndex(UserUIData.tag_nickName));
					ui.pfToken = cursor.getString(cursor.getColumnIndex(UserUIData.tag_pfToken));
					ui.plansteps = cursor.getLong(cursor.getColumnIndex(UserUIData.tag_plansteps));
					ui.platform = cursor.getString(cursor.getColumnIndex(UserUIData.tag_platform));
					int pushInt = cursor.getInt(cursor.getColumnIndex(UserUIData.tag_pushable));
					if (pushInt == 0) {
						ui.pushable = false;
					} else {
						ui.pushable = true;
					}
					ui.shouldBackground = cursor.getString(cursor.getColumnIndex(UserUIData.tag_shouldBackground));
					ui.shouldPush = cursor.getString(cursor.getColumnIndex(UserUIData.tag_shouldPush));
					ui.tableItemID = cursor.getInt(cursor.getColumnIndex(UserUIData.tag_tableID));
					ui.total_donate = cursor.getString(cursor.getColumnIndex(UserUIData.tag_total_donate));
					ui.total_progress = cursor.getFloat(cursor.getColumnIndex(UserUIData.tag_total_progress));
					ui.total_step = cursor.getString(cursor.getColumnIndex(UserUIData.tag_total_step));
					ui.updateStamp = cursor.getLong(cursor.getColumnIndex(UserUIData.tag_updateStamp));
					ui.upLoadStamp = cursor.getLong(cursor.getColumnIndex(UserUIData.tag_upLoadStamp));
					ui.userId = cursor.getString(cursor.getColumnIndex(UserUIData.tag_userId));
					ui.access_token = cursor.getString(cursor.getColumnIndex(UserUIData.tag_access_token));
				}
				// If a read throws, the catch block swallows the exception and the partly filled
				// object is still returned.
				cursor.close();
			} catch (Exception e) {
			}
			db.close();
			return ui;
		}
	}

	@Override
	public int updateUserData(UserUIData userUI) {
		synchronized (projectsHelper) {
			// Opening for write here and closing at the end means every call opens its own
			// database.
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			db.beginTransaction();
			// Runs inside the transaction that was just opened, before the insert statement is
			// compiled.
			projectsHelper.refreshUserUIDB();
			// The 27 positional placeholders must match the table's column count and order,
			// because the insert names no columns.
			SQLiteStatement statement = db.compileStatement("insert into "
					+ UserUIData.TABLENAME
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			// A null argument skips the insert, but the transaction is still committed and 1 is
			// returned.
			if (userUI != null) {
				try {
					// Bind indexes follow the column order of the table; moving one field shifts
					// every column after it.
					statement.bindLong(1, userUI.tableItemID);
					statement.bindString(2, userUI.platform);

					statement.bindString(3, userUI.userId); // 用户帐号或ID
					statement.bindString(4, userUI.nickName); // 昵称
					statement.bindString(5, userUI.name);
					statement.bindString(6, userUI.gender);
					statement.bindString(7, userUI.pfToken);

					statement.bindString(8, userUI.icon); // 头像
					statement.bindString(9, userUI.total_donate); // 捐款总额
					statement.bindString(10, userUI.my_rank); // 个人排名
					statement.bindString(11, userUI.mobile); // 电话号
					statement.bindString(12, userUI.address);// 地址
					statement.bindString(13, userUI.device_token); // 唯一码

					statement.bindString(14, userUI.shouldPush); // 是否应该推送
					statement.bindString(15, userUI.daily_step); // 每日记录
					statement.bindString(16, userUI.total_step); // 总记录
					statement.bindString(17, userUI.shouldBackground);
					statement.bindLong(18, userUI.upLoadStamp);
					statement.bindLong(19, userUI.downLoadStamp);
					statement.bindLong(20, userUI.updateStamp);
					
					statement.bindLong(21, userUI.level); // 等级
					statement.bindDouble(22, userUI.current_progress);
					statement.bindDouble(23, userUI.total_progress);
					statement.bindLong(24, userUI.plansteps); // 今日计划步数
					
					// Written as 1 or 0 so that queryUserData's zero check maps it back to the
					// same boolean.
					if (userUI.pushable)
						statement.bindLong(25, 1); // 是否接收推送消息
					else
						statement.bindLong(25, 0);
					
					if (userUI.gps)
						statement.bindLong(26, 1); // GPS 是否开启
					else
						statement.bindLong(26, 0);
					
					statement.bindString(27, userUI.access_token);
					statement.executeInsert();
				} catch (Exception e) {
					// Android's bindString throws on a null string, so any null text field lands
					// here; the transaction ends without being marked successful, which rolls it
					// back, and the method returns 0.
					db.endTransaction();
					db.close();
					return 0;
				}
			}
			// The insert is kept only because the transaction is marked successful before it ends.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return 1;
	}
}

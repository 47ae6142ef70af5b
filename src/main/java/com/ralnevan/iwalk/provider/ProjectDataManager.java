/*
 * Stores and reads group and project rows in a SQLite database reached through the shared helper,
 * which every method also uses as its lock, so only one call at a time touches the database. The
 * single-row inserts and the update each run in their own transaction and return 1 on success or 0
 * when the SQL throws. The list inserts reuse one compiled statement inside a single transaction
 * that is always committed. The queries copy cursor columns, looked up by name, into new objects.
 * The refresh methods first ask the helper to reset a table and then bulk-insert the new list.
 */
package com.ralnevan.iwalk.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.Project;
import com.ralnevan.iwalk.provider.pedoinferface.ProjectDataProxy;

import java.util.ArrayList;
import java.util.List;

public class ProjectDataManager implements ProjectDataProxy {
	
	/**
	 * Every method uses this helper both to get database handles and as the monitor it
	 * synchronizes on.
	 */
	PedDatabaseOpenHelper projectsHelper;

    public ProjectDataManager(PedDatabaseOpenHelper _projectsHelper){
		projectsHelper = _projectsHelper;
	}
    
    @Override
    public int insertGroupItem(GroupProject groupProject) {
		synchronized (projectsHelper) {
			Log.e("SQLite", "----insert----");
			int success = 1;
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				// The insert names no columns, so values are matched to the table's columns by
				// position and this array order must follow the table's column order.
				Object[] bindArgs = new Object[] { groupProject.id, groupProject.longdescription,groupProject.shortdescription,groupProject.name, groupProject.pics ,
						groupProject.projectids,groupProject.checkin_codes,groupProject.detail_url};
				db.execSQL("insert into " + GroupProject.TABLENAME + " values(?,?,?,?,?, ?,?,?)", bindArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// The transaction was never marked successful, so the endTransaction in the
				// finally block rolls the insert back before 0 reaches the caller.
				return 0;
			} finally {
				db.endTransaction();
			}
			db.close();
			return success;
		}
	}

	@Override
	public int insertProjectItem(BaseProject project) {
		synchronized (projectsHelper) {
			Log.e("SQLite", "----insert----");
			int success = 1;
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				// There are ten values, one per column in table order; the trailing comma in the
				// initializer adds no element.
				Object[] bindArgs = new Object[] { project.id, project.longdescription, project.shortdescription,
						project.name, project.pics, project.stime, project.current_power, project.etime, project.ftime,
						project.total_power, };
				db.execSQL("insert into " + BaseProject.TABLENAME + " values(?,?,?,?,?,?,?,?,?,?)", bindArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return 0;
			} finally {
				db.endTransaction();
			}
			db.close();
			return success;
		}
	}

	@Override
	public int insertGroupList(List<GroupItemInfo> groupProjects) {
		synchronized (projectsHelper) {
			Log.e("SQLite", "----insert----");
			int success = 1;
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			// The statement is compiled once and rebound for each element, so every row reuses the
			// same prepared SQL.
			SQLiteStatement stmt = db.compileStatement("insert into " + GroupProject.TABLENAME + " values(?,?,?,?,?,?,?,?)");
			db.beginTransaction(); // 手动设置开始事务
			for (GroupItemInfo gp : groupProjects) {
				// rows that fail to bind or insert are skipped
				try {
					stmt.bindLong(1, gp.id);
					// bindString throws on a null value, so an element with any null text field
					// fails here and is left out.
					stmt.bindString(2, gp.longdescription);
					stmt.bindString(3, gp.shortdescription);
					stmt.bindString(4, gp.name);
					stmt.bindString(5, gp.pics);
					stmt.bindString(6, gp.projectids);
					stmt.bindString(7, gp.checkin_codes);
					stmt.bindString(8, gp.detail_url);
					stmt.executeInsert();
				} catch (Exception e) {
				}
			}
			// The transaction is marked successful whatever happened in the loop, so every row
			// that did insert is committed together and 1 is returned even if some or all rows
			// were skipped. An empty list commits nothing.
			db.setTransactionSuccessful();
			db.endTransaction();
			stmt.close();
			db.close();
			return success;
		}
	}

	@Override
	public int insertAllProject(List<Project> projects) {
		synchronized (projectsHelper) {
			Log.e("SQLite", "----insert----");
			int success = 1;
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			SQLiteStatement stmt = db.compileStatement("insert into " + BaseProject.TABLENAME + " values(?,?,?,?,?,?,?,?,?,?)");
			db.beginTransaction(); // 手动设置开始事务
			for (Project bp : projects) {
				// rows that fail to bind or insert are skipped
				try {
					// The string id is parsed to a long, so "42" binds 42. A non-numeric id such
					// as "a7" throws NumberFormatException and that project is skipped.
					stmt.bindLong(1, Long.valueOf(bp.id));
					stmt.bindString(2, bp.longdescription);
					stmt.bindString(3, bp.shortdescription);
					stmt.bindString(4, bp.name);
					stmt.bindString(5, bp.pics);
					stmt.bindString(6, bp.stime);
					stmt.bindString(7, bp.current_power);
					stmt.bindString(8, bp.etime);
					stmt.bindString(9, bp.ftime);
					stmt.bindString(10, bp.total_power);
					stmt.executeInsert();
				} catch (Exception e) {
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			stmt.close();
			db.close();
			return success;
		}
	}

	@Override
	public int updateBaseProject(Project project) {
        Log.e("SQLite", "----update----");
        int success = 1;
        synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			try {
				// Only the current_power column changes, and the row is found by id. If no row
				// matches, nothing changes but 1 is still returned.
				String sql = "update " + BaseProject.TABLENAME + " set " + BaseProject.CURRENT_POWER
						+ "=? where " + BaseProject.ID + "=?";
				Object[] bindArgs = new Object[] { project.current_power, project.id };
				db.execSQL(sql, bindArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return 0;
			} finally {
				db.endTransaction();
			}
			db.close();
			return success;
		}
    }
	
	@Override
	public ArrayList<GroupProject> queryGroupProjects(){
		synchronized (projectsHelper) {
			Log.e("SQLite", "----query----");
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			ArrayList<GroupProject> list = new ArrayList<GroupProject>();
			// Every row of the group table is read, and because columns are looked up by name this
			// does not depend on column order.
			Cursor cursor = db.rawQuery("select * from " + GroupProject.TABLENAME, null);
			while (cursor.moveToNext()) {
				GroupProject gp = new GroupProject();
				gp.id = cursor.getInt(cursor.getColumnIndex(GroupProject.ID));
				gp.longdescription = cursor.getString(cursor.getColumnIndex(GroupProject.LONGDESCRIPTION));
				gp.shortdescription = cursor.getString(cursor.getColumnIndex(GroupProject.SHORTDESCRIPTION));
				gp.name = cursor.getString(cursor.getColumnIndex(GroupProject.NAME));
				gp.pics = cursor.getString(cursor.getColumnIndex(GroupProject.PICS));
				gp.projectids = cursor.getString(cursor.getColumnIndex(GroupProject.PROJECTIDS));
				gp.checkin_codes = cursor.getString(cursor.getColumnIndex(GroupProject.CHECKINCODES));
				gp.detail_url = cursor.getString(cursor.getColumnIndex(GroupProject.DETAILURL));
				list.add(gp);
			}
			cursor.close();
			// An empty table only logs a message; the empty list is still returned, never null.
			if (list.size() == 0)
				Log.e("SQLite", "****表中无数据****");
			return list;
		}
	}

	@Override
	public Project queryProjectById(String id) {
		synchronized (projectsHelper) {
			Log.e("SQLite", "----query----");
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			Project bp = null;
			// The id is passed as a bound argument, so it is matched as a value rather than being
			// spliced into the SQL.
			Cursor cursor = db.rawQuery("select * from " + BaseProject.TABLENAME + " where ID=?", new String[] { id });
			// Only the first matching row is read. With no match, bp stays null and null is
			// returned.
			if ((cursor.moveToNext())) {
				bp = new Project();
				// The id is read as a string here, while queryAllProjects reads the same column
				// with getInt into BaseProject.
				bp.id = cursor.getString(cursor.getColumnIndex(BaseProject.ID));
				bp.longdescription = cursor.getString(cursor.getColumnIndex(BaseProject.LONGDESCRIPTION));
				bp.shortdescription = cursor.getString(cursor.getColumnIndex(BaseProject.SHORTDESCRIPTION));
				bp.name = cursor.getString(cursor.getColumnIndex(BaseProject.NAME));
				bp.pics = cursor.getString(cursor.getColumnIndex(BaseProject.PICS));
				bp.stime = cursor.getString(cursor.getColumnIndex(BaseProject.STIME));
				bp.current_power = cursor.getString(cursor.getColumnIndex(BaseProject.CURRENT_POWER));
				bp.etime = cursor.getString(cursor.getColumnIndex(BaseProject.ETIME));
				bp.ftime = cursor.getString(cursor.getColumnIndex(BaseProject.FTIME));
				bp.total_power = cursor.getString(cursor.getColumnIndex(BaseProject.TOTAL_POWER));
				Log.e("SQLite", bp.toString());
			}
			cursor.close();
			return bp;
		}
	}

	@Override
	public ArrayList<BaseProject> queryAllProjects() {
		synchronized (projectsHelper) {
			Log.e("SQLite", "----query----");
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			ArrayList<BaseProject> list = new ArrayList<BaseProject>();
			Cursor cursor = db.rawQuery("select * from " + BaseProject.TABLENAME, null);
			while (cursor.moveToNext()) {
				BaseProject bp = new BaseProject();
				bp.id = cursor.getInt(cursor.getColumnIndex(BaseProject.ID));
				bp.longdescription = cursor.getString(cursor.getColumnIndex(BaseProject.LONGDESCRIPTION));
				bp.shortdescription = cursor.getString(cursor.getColumnIndex(BaseProject.SHORTDESCRIPTION));
				bp.name = cursor.getString(cursor.getColumnIndex(BaseProject.NAME));
				bp.pics = cursor.getString(cursor.getColumnIndex(BaseProject.PICS));
				bp.stime = cursor.getString(cursor.getColumnIndex(BaseProject.STIME));
				bp.current_power = cursor.getString(cursor.getColumnIndex(BaseProject.CURRENT_POWER));
				bp.etime = cursor.getString(cursor.getColumnIndex(BaseProject.ETIME));
				bp.ftime = cursor.getString(cursor.getColumnIndex(BaseProject.FTIME));
				bp.total_power = cursor.getString(cursor.getColumnIndex(BaseProject.TOTAL_POWER));
				Log.e("SQLite", bp.toString());
				list.add(bp);
			}
			cursor.close();
			if (list.size() == 0)
				Log.e("SQLite", "****表中无数据****");
			return list;
		}
	}

	@Override
	public ArrayList<GroupItemInfo> queryGroupList() {
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			ArrayList<GroupItemInfo> list = new ArrayList<GroupItemInfo>();
			// These are the same rows as queryGroupProjects, but they are copied into
			// GroupItemInfo objects and nothing is logged.
			Cursor cursor = db.rawQuery("select * from " + GroupProject.TABLENAME, null);
			while (cursor.moveToNext()) {
				GroupItemInfo itemInfo = new GroupItemInfo();
				itemInfo.id = cursor.getInt(cursor.getColumnIndex(GroupProject.ID));
				itemInfo.longdescription = cursor.getString(cursor.getColumnIndex(GroupProject.LONGDESCRIPTION));
				itemInfo.shortdescription = cursor.getString(cursor.getColumnIndex(GroupProject.SHORTDESCRIPTION));
				itemInfo.pics = cursor.getString(cursor.getColumnIndex(GroupProject.PICS));
				itemInfo.name = cursor.getString(cursor.getColumnIndex(GroupProject.NAME));
				itemInfo.projectids = cursor.getString(cursor.getColumnIndex(GroupProject.PROJECTIDS));
				itemInfo.checkin_codes = cursor.getString(cursor.getColumnIndex(GroupProject.CHECKINCODES));
				itemInfo.detail_url = cursor.getString(cursor.getColumnIndex(GroupProject.DETAILURL));
				list.add(itemInfo);
			}
			cursor.close();
			return list;
		}
	}

	@Override
	public GroupItemInfo queryGroupProjectItem(String name) {
		synchronized (projectsHelper) {
			SQLiteDatabase db = projectsHelper.getReadableDatabase();
			GroupItemInfo itemInfo = null;
			Cursor cursor = db.rawQuery("select * from " + GroupProject.TABLENAME + " where " + GroupProject.NAME
					+ " =?", new String[] { name });
			// The first row whose name matches is returned, or null when no group has that name.
			if (cursor.moveToNext()) {
				itemInfo = new GroupItemInfo();
				itemInfo.id = cursor.getInt(cursor.getColumnIndex(GroupProject.ID));
				itemInfo.longdescription = cursor.getString(cursor.getColumnIndex(GroupProject.LONGDESCRIPTION));
				itemInfo.shortdescription = cursor.getString(cursor.getColumnIndex(GroupProject.SHORTDESCRIPTION));
				itemInfo.pics = cursor.getString(cursor.getColumnIndex(GroupProject.PICS));
				itemInfo.name = cursor.getString(cursor.getColumnIndex(GroupProject.NAME));
				itemInfo.projectids = cursor.getString(cursor.getColumnIndex(GroupProject.PROJECTIDS));
				itemInfo.checkin_codes = cursor.getString(cursor.getColumnIndex(GroupProject.CHECKINCODES));
				itemInfo.detail_url = cursor.getString(cursor.getColumnIndex(GroupProject.DETAILURL));
			}
			cursor.close();
			return itemInfo;
		}
	}

	@Override
	public void refreshGroupData(List<GroupItemInfo> groups) {
		synchronized (projectsHelper) {
			// The lock is released after the reset and taken again inside insertGroupList, so the
			// reset and the reinsert are two separate locked steps.
			projectsHelper.refreshGroupDB();
		}
		insertGroupList(groups);
	}

	@Override
	public void refreshProjectData(List<Project> projects) {
		synchronized (projectsHelper) {
			projectsHelper.refreshProjectDB();
		}
		// insertAllProject parses each id as a long, so projects with non-numeric ids are not
		// written back after the reset.
		insertAllProject(projects);
	}
    
}

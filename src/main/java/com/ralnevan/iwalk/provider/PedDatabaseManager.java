/*
 * Gives callers one object for the app's local database. It builds a single PedDatabaseOpenHelper
 * and three managers that share it. Project and group calls are forwarded to ProjectDataManager,
 * check-in calls to CheckedInManager, and user screen data calls to UserUIDataManager. Because all
 * three use the same helper object, CheckedInManager's locks on it cover every access made through
 * this class's check-in methods.
 */
package com.ralnevan.iwalk.provider;

import android.content.Context;
import android.util.Log;

import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.Project;
import com.ralnevan.iwalk.provider.pedoinferface.CheckedInProxy;
import com.ralnevan.iwalk.provider.pedoinferface.ProjectDataProxy;
import com.ralnevan.iwalk.provider.pedoinferface.UserUIProxy;

import java.util.ArrayList;
import java.util.List;

public class PedDatabaseManager implements ProjectDataProxy, CheckedInProxy, UserUIProxy {
	PedDatabaseOpenHelper pedDataHelper = null;

	/**
	 * projectProxy is typed by its interface, while the other two fields hold the concrete
	 * managers.
	 */
	ProjectDataProxy projectProxy = null;
	CheckedInManager cinProxy = null;
	UserUIDataManager userUIProxy = null;

	/**
	 * Sharing one helper makes all three managers open the same project.db file.
	 */
	public PedDatabaseManager(Context context) {
		pedDataHelper = new PedDatabaseOpenHelper(context);
		projectProxy = new ProjectDataManager(pedDataHelper);
		cinProxy = new CheckedInManager(pedDataHelper);
		userUIProxy = new UserUIDataManager(pedDataHelper);
	}

	
	@Override
	public int insertGroupItem(GroupProject groupProject) {
		return projectProxy.insertGroupItem(groupProject);
	}


	@Override
	public int insertProjectItem(BaseProject project) {
		return projectProxy.insertProjectItem(project);
	}


	@Override
	public int insertGroupList(List<GroupItemInfo> groupProjects) {
		return projectProxy.insertGroupList(groupProjects);
	}


	@Override
	public int insertAllProject(List<Project> projects) {
		return projectProxy.insertAllProject(projects);
	}


	@Override
	public int updateBaseProject(Project project) {
		return projectProxy.updateBaseProject(project);
	}


	@Override
	public ArrayList<GroupProject> queryGroupProjects() {
		return projectProxy.queryGroupProjects();
	}


	@Override
	public Project queryProjectById(String id) {
		return projectProxy.queryProjectById(id);
	}


	@Override
	public ArrayList<BaseProject> queryAllProjects() {
		return projectProxy.queryAllProjects();
	}


	@Override
	public ArrayList<GroupItemInfo> queryGroupList() {
		return projectProxy.queryGroupList();
	}


	/**
	 * Returns 1 for a stored code and 0 when the insert fails, for example because the code
	 * already exists.
	 */
	@Override
	public int insertCheckedIn(CheckedIn checkIn) {
		return cinProxy.insertCheckedIn(checkIn);
	}


	@Override
	public CheckedIn queryCheckedInByCode(String code) {
		return cinProxy.queryCheckedInByCode(code);
	}


	@Override
	public GroupItemInfo queryGroupProjectItem(String name) {
		return projectProxy.queryGroupProjectItem(name);
	}


	@Override
	public List<CheckedIn> queryAllCheckedInCodes() {
		return cinProxy.queryAllCheckedInCodes();
	}
	
	
	@Override
	public void refreshGroupData(List<GroupItemInfo> datas) {
		projectProxy.refreshGroupData(datas);
	}



	@Override
	public void refreshProjectData(List<Project> datas) {
		projectProxy.refreshProjectData(datas);
	}


	@Override
	public void refreshCheckInData(List<CheckedIn> datas) {
		cinProxy.refreshCheckInData(datas);
	}

	

	/**
	 * Inserts three default projects with ids 0, 1 and 2, and logs under the tag testtest whether
	 * each insert returned 0.
	 */
	public void testInsert() {
		for (int i = 0; i < 3; i++) {
			BaseProject p = new BaseProject();
			p.id = i;
			int value = projectProxy.insertProjectItem(p);
			if (value == 0) {
				Log.v("testtest", " failed  " + value + "   id  " + p.id);
			} else {
				Log.v("testtest", " succeed  " + value + "   id  " + p.id);
			}

		}

	}
	
	/**
	 * Passes three projects with ids "0", "1" and "2" to updateBaseProject and ignores the
	 * results.
	 */
	public void testInsert1() {
		for (int i = 0; i < 3; i++) {
			Project p = new Project();
			p.id = String.valueOf(i);
			projectProxy.updateBaseProject(p);
		}

	}


	/**
	 * Reads and writes user screen data through UserUIDataManager on the shared helper.
	 */
	@Override
	public UserUIData queryUserData() {
		return userUIProxy.queryUserData();
	}


	@Override
	public int updateUserData(UserUIData userUI) {
		return userUIProxy.updateUserData(userUI);
		
	}

}

/*
 * Declares storage operations for projects, base and group project items, and group list entries.
 */
package com.ralnevan.iwalk.provider.pedoinferface;

import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.Project;
import com.ralnevan.iwalk.provider.BaseProject;
import com.ralnevan.iwalk.provider.GroupProject;

import java.util.ArrayList;
import java.util.List;

public interface ProjectDataProxy {

	/**
	 * Projects and groups each have a refresh method that takes a list, an insert method that
	 * takes a list, and lookups by string id.
	 */
	public void refreshProjectData(List<Project> projects);

	public int insertAllProject(List<Project> projects);

	public int updateBaseProject(Project project);

	public int insertProjectItem(BaseProject baseProject);

	public int insertGroupItem(GroupProject groupProject);

	public Project queryProjectById(String id);

	public ArrayList<BaseProject> queryAllProjects();

	public ArrayList<GroupProject> queryGroupProjects();

	public ArrayList<GroupItemInfo> queryGroupList();

	public GroupItemInfo queryGroupProjectItem(String id);

	public void refreshGroupData(List<GroupItemInfo> groups);

	public int insertGroupList(List<GroupItemInfo> groups);

}

/*
 * Lists the project groups that have donations in the server's donated-projects reply, each with
 * its donated heart total and funding progress, beneath the user's avatar, nickname and level.
 * onCreate queues GET_DONATED_PROJECTS. On a successful reply, refreshData rebuilds group items
 * from the locally stored groups and projects through initData and adds up each group's donations.
 * It keeps only groups with a non-zero total and hands them to the adapter, which also gets a
 * handler that refreshes the list on any message.
 */
package com.ralnevan.iwalk.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.data.DonatedProject;
import com.ralnevan.data.DonatedProjectList;
import com.ralnevan.data.GroupItemComparator;
import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.data.PersonalProjectAdapter;
import com.ralnevan.data.PersonalProjectItemData;
import com.ralnevan.data.Project;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalProject extends SubActivity implements UICallBack,SkyNetImageCache.ImageLoadListener{
	private ListView proList = null;
	private ImageView personal_project_user_icon = null;
	/**
	 * Avatar width and height in pixels, 62 dp converted for the screen density.
	 */
	private int userIconR = ScreenUtil.dp2Px(62);
	private TextView personal_pro_nickname = null;
	private TextView personal_pro_level = null;
	private PersonalProjectAdapter perProAdapter = null;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity. Any message, whatever its content, just calls notifyDataSetChanged.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			perProAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.person_bg);
		setTitleText(R.string.personal_project_title);
		LogicService.registerUIContent(this);
		personal_project_user_icon = (ImageView) findViewById(R.id.personal_project_user_icon);
		Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getCircleBitmap(
				PlatformUtil.getInstance().appUserData.uiData.icon, 
				this, 
				userIconR, 
				userIconR); 
		if(bitmap != null) {
			personal_project_user_icon.setImageBitmap(bitmap);
		}
		personal_pro_nickname = (TextView) findViewById(R.id.personal_pro_nickname);
		personal_pro_level = (TextView) findViewById(R.id.personal_pro_level);
		personal_pro_nickname.setText(PlatformUtil.getInstance().appUserData.uiData.nickName);
		personal_pro_level.setText("LV." + PersonalActivity.level);
		proList = (ListView) findViewById(R.id.personal_pro_list);
		perProAdapter = new PersonalProjectAdapter(this,handler);
		proList.setAdapter(perProAdapter);
		LogicService.addTask(TaskIDs.GET_DONATED_PROJECTS, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	} 
	
	private ArrayList<PersonalProjectItemData> testData() {
		ArrayList<PersonalProjectItemData> datas = new ArrayList<PersonalProjectItemData>();
		
		PersonalProjectItemData data = new PersonalProjectItemData();
		data.progress = 80.2f;
		data.projectName = "泡面";
		data.heartNum = 5;
		datas.add(data);
		data = new PersonalProjectItemData();
		data.progress = 80.2f;
		data.projectName = "泡面";
		data.heartNum = 5;
		datas.add(data);
		data = new PersonalProjectItemData();
		data.progress = 80.2f;
		data.projectName = "泡面";
		data.heartNum = 5;
		datas.add(data);
		data = new PersonalProjectItemData();
		data.progress = 80.2f;
		data.projectName = "泡面";
		data.heartNum = 5;
		datas.add(data);
		return datas;
	}
	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.personal_project, null);
	}
	
	/**
	 * 初始化项目数据
	 */
	public ArrayList<PersonalProjectItemData> initData(){
		// Builds one item per locally stored group, in the order given by GroupItemComparator, and
		// returns an empty list when the query gives null.
		ArrayList<PersonalProjectItemData> datas = new ArrayList<PersonalProjectItemData>();
		List<GroupItemInfo> queryGroupList = LocalUserData.pDataManager.queryGroupList();
		GroupItemComparator groupItemComparator = new GroupItemComparator();
		if(queryGroupList != null) {
			Collections.sort(queryGroupList, groupItemComparator);
			for(GroupItemInfo item : queryGroupList) {
				item.initInfo();
				PersonalProjectItemData data = new PersonalProjectItemData();
				//名称
				data.projectName = item.name;
				data.longDescription = item.longdescription;
				//图片
				data.icon = item.picPath;
				//项目ids
				data.pids = item.projectids;
				//图片地址
				data.pics = item.pics;
				
				// Sums current_power and total_power over each id in the group's comma-separated
				// projectids that exists locally; ids with no local project are skipped.
				long timeValue = 0;
				String [] projectIdArray = item.projectids.split(",");
				float cp = 0;
				float tp = 0;
				if(projectIdArray != null && !"".equals(projectIdArray)) {
					for(int i = 0; i < projectIdArray.length; i++) {
						Project queryProjectById = getProjectById(projectIdArray[i]);
						if(queryProjectById != null){
							//结束时间
							long currValue = Long.valueOf(queryProjectById.ftime);
							if(0 != currValue) {
								// eTime becomes "1" if any found project has a non-zero ftime,
								// otherwise "0".
								timeValue = 1;
							}
							cp += Float.valueOf(queryProjectById.current_power);
							tp += Float.valueOf(queryProjectById.total_power);
						}
					}
				}
				//结束时间
				data.eTime = String.valueOf(timeValue);
				// A zero total is replaced by 1, so the progress is just cp, which is 0 when no
				// projects were found. Example: projects at 30 of 100 and 20 of 100 give 50 / 200
				// = 0.25.
				if(tp == 0) {
					tp = 1;
				}
				data.progress = cp / tp;
				datas.add(data);
			}
		}
		return datas;
	}

	/**
	 * A null reply, an unsuccessful reply or one with no project list leaves the adapter
	 * untouched.
	 */
	@Override
	public void refreshData(int taskId, Object param, int tag) {
		if(TaskIDs.GET_DONATED_PROJECTS == taskId) {
			if(param != null) {
				DonatedProjectList donatedProjectList = (DonatedProjectList) param;
				if(donatedProjectList.success > 0 &&
						donatedProjectList.projects != null) {
					//从本地初始化已有的项目
					ArrayList<PersonalProjectItemData> datas = initData();
					ArrayList<PersonalProjectItemData> newDatas = new ArrayList<PersonalProjectItemData>();
					for(PersonalProjectItemData item : datas) {
						String pids = item.pids;
						//计算出捐的心数
						item.heartNum = 0;
						for(DonatedProject project : donatedProjectList.projects) {
							// Finds the whole pid inside the comma list. For pids "3,7", pid 3 and
							// pid 7 match ",3," and ",7," in ",3,7,", but pid 13 does not.
							if(("," + pids + ",").contains("," + project.pid + ",")) {
								item.heartNum += Integer.valueOf(project.donate);
							}
						}
						// Groups with no matching donations are left out of the list.
						if(item.heartNum != 0) {
							newDatas.add(item);
						}
					}
					// The adapter receives only the filtered groups, replacing what it showed
					// before.
					perProAdapter.updateData(newDatas);
				}
			}
		}
	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		if(result != null){
			personal_project_user_icon.setImageBitmap(result);
		}
	}
	
	/**
	 * Looks up one project in the local store; initData treats a null return as a missing project
	 * and skips it.
	 */
	private Project getProjectById(String pid) {
		return LocalUserData.pDataManager.queryProjectById(pid);
	}
}

/*
 * Shows the home screen: a pedometer header with steps, hearts and GPS state, and a list of
 * donation groups whose progress comes from summed project power. onCreate registers the activity
 * with LogicService, fills the list from the local data manager and queues GET_GROUP_PROJECTS.
 * Results come back through refreshData as a chain: groups are stored, then all projects are
 * fetched and stored, then initData rebuilds the list. Donate, pedometer and GPS results arrive
 * through the same callback. The static donating flag is shared across instances and is cleared
 * whenever a donate result comes in.
 */
package com.ralnevan.iwalk.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnevan.data.AllProjectsInfo;
import com.ralnevan.data.DonateProjectItemData;
import com.ralnevan.data.GroupItemComparator;
import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.GroupListInfo;
import com.ralnevan.data.HomeProjectAdapter;
import com.ralnevan.data.HomeProjectItemData;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.data.Project;
import com.ralnevan.data.ProjectItemInfo;
import com.ralnevan.iwalk.ChildActivity;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.ui.iwalk.HomePedometer;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeActivity extends ChildActivity implements UICallBack{
	/**
	 * Id given to the guide overlay built in onCreate; onClick compares the clicked view's id with
	 * it to tell that the overlay was tapped.
	 */
	public static final int homeGuidID = 11111;
	ImageView donate = null;
	ImageView closeDrawer = null;
	ImageView homeGuid =  null;
	private HomePedometer pedometer =  null;
	private ListView projectList = null;
	private HomeProjectAdapter projectAdapter = null;
	/**
	 * Static flag read and written through getDonating and setDonating, so every instance sees the
	 * same value.
	 */
	private static Boolean donating = false;

	/**
	 * What-codes for handler; only refresh_adapter leads to any work, and update_steps is ignored.
	 */
	public static final int update_steps = 1;
	public static final  int refresh_adapter = 2;
	private RelativeLayout home_parent = null;
	public static Boolean getDonating() {
		synchronized (donating) {
			return donating;
		}
	}
	public static void setDonating(Boolean donating) {
		synchronized (donating) {
			HomeActivity.donating = donating;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.home_bg);
		setTitleText(R.string.home_title);
		
		// Registering here, before the task is queued at the end of onCreate, lets LogicService
		// deliver results to refreshData; onDestroy undoes the registration.
		LogicService.registerUIContent(this);
		home_parent =  (RelativeLayout) findViewById(R.id.home_parent);
		projectList = (ListView) findViewById(R.id.home_project_list); 
		projectList.setScrollbarFadingEnabled(true);
		pedometer = (HomePedometer) findViewById(R.id.home_pedometer); 
		// Starting maximum for the pedometer progress; setPedometerPlan can replace it later.
		pedometer.setMaxProgress(1000);
		// The full-screen guide image is laid over the inherited parent layout only while
		// IFGAppParams reports it is needed. It listens for clicks so onClick can remove it.
		if(IFGAppParams.isHomeGuidNeed()){
			homeGuid = new ImageView(this);
			homeGuid.setId(homeGuidID);
			homeGuid.setBackgroundResource(R.drawable.mask_home);
			homeGuid.setOnClickListener(this);
	    	RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    	parent.addView(homeGuid, params);
		}
		
		RelativeLayout.LayoutParams headParams = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.home_pedometer_height));	
		pedometer.setLayoutParams(headParams);
		pedometer.setOnClickListener(this);	

		// The step service may not be bound yet, so the current count is shown only when
		// MainActivity.mService exists. A RemoteException is logged and leaves the default
		// progress.
		if(MainActivity.mService != null){
			try {
				pedometer.setProgress(MainActivity.mService.getCurrentSteps());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// init fills the list from local data straight away; GET_GROUP_PROJECTS then starts the
		// network refresh chain handled in refreshData.
		init();
		LogicService.addTask(TaskIDs.GET_GROUP_PROJECTS, this);

	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg != null) {
                // Only refresh_adapter reaches notifyDataSetChanged. The adapter is given this
                // handler in init.
                if(update_steps != msg.what && refresh_adapter == msg.what){
                	if(projectAdapter != null) {
                		projectAdapter.notifyDataSetChanged();
                	}
                }
            }
        }
        
    };
	private void init() {
		// The null check makes init run once per instance, so the adapter is set and the first
		// initData happens only on the first call.
		if(projectAdapter == null) {
			projectAdapter = new HomeProjectAdapter(this,handler);
			projectList.setItemsCanFocus(true);
			projectList.setAdapter(projectAdapter);
			initData();
		}		
	}

	
	private ArrayList<HomeProjectItemData> testData() {
		ArrayList<HomeProjectItemData>_datas = new ArrayList<HomeProjectItemData>();
		HomeProjectItemData data = new HomeProjectItemData();
		data.progress = 12.0f;
		data.projectName = "硬盘里的加密数据库";
		_datas.add(data);
		data = new DonateProjectItemData();//test
		data.progress = 58.0f;
		data.projectName = "三局两胜 输饭卡";
		_datas.add(data);
		data = new DonateProjectItemData();
		data.progress = 80.0f;
		data.projectName = "宿舍门口的杂粮饼";
		_datas.add(data);
		data = new DonateProjectItemData();
		data.progress = 12.0f;
		data.projectName = "三局两胜 输饭卡";
		_datas.add(data);
		data = new DonateProjectItemData();
		data.progress = 12.0f;
		data.projectName = "三局两胜 输饭卡";
		_datas.add(data);
		data = new DonateProjectItemData();
		data.progress = 12.0f;
		data.projectName = "三局两胜 输饭卡";
		_datas.add(data);
		return _datas;
	
	}

	public void setPedometerPlan(int value) {
		pedometer.setMaxProgress(value);
	}




	/**
	 * Re-reads the GPS and push states through PlatformUtil each time the activity gets a new
	 * intent; the intent itself is not read.
	 */
	public void onNewIntent(Intent intent) {
		PlatformUtil.getInstance().initGPSLocationState();
		PlatformUtil.getInstance().initSystemPushState();
     }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(homeGuidID == v.getId()) {
			// Takes the overlay out of the parent layout and stores false through
			// IFGAppParams.setHomeGuid.
			parent.removeView(homeGuid);
			IFGAppParams.setHomeGuid(false);
		} 
	}
	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.page_home, null);
	}
	@Override
	public void menuClosed() {	
	}
	/**
	 * Rebuilds the whole list from the local data manager and hands it to the adapter. Groups are
	 * sorted with GroupItemComparator, and each row's progress sums the power of the group's
	 * projects. A null group list hands an empty list to the adapter.
	 */
	public void initData() {
		ArrayList<HomeProjectItemData> datas = new ArrayList<HomeProjectItemData>();
		
		List<GroupItemInfo> items = LocalUserData.pDataManager.queryGroupList();
		GroupItemComparator comparator = new GroupItemComparator();
		if (items != null) {
			Collections.sort(items, comparator);
			for (GroupItemInfo item : items) {
				// Each group is initialised with initInfo before its fields are copied into the
				// row data.
				item.initInfo();
				HomeProjectItemData data = new HomeProjectItemData();
				data.projectName = item.name;
				data.longDescription = item.longdescription;
				data.icon = item.picPath;
				data.pids = item.projectids;
				data.pics = item.pics;
				data.detail_url = item.detail_url;
				
				long timeValue = 0;
				// projectids is a comma list: for example "3,7" gives ids 3 and 7, each looked up
				// on its own. Ids with no stored project are skipped.
				String[] projectids = item.projectids.split(",");
				float cp =0.0f;
				float tp =0.0f;
				if(projectids != null && !"".equals(projectids)){
					for (int i = 0; i < projectids.length; i++) {
						Project project = LocalUserData.pDataManager.queryProjectById(projectids[i]);
						if(project != null){
							// eTime ends as 1 if any project of the group has a non-zero ftime,
							// and 0 otherwise, so it acts as a flag, not a time.
							long currValue =  Long.valueOf(project.ftime);
							if(0 !=  currValue) 
								timeValue = 1;							
							cp +=  Float.valueOf(project.current_power);
							tp +=  Float.valueOf(project.total_power);
						}
					}
				}
				data.eTime = String.valueOf(timeValue);
				// A zero total would divide by zero, so it becomes 1, and progress then equals the
				// summed current power.
				if(tp == 0.0){
					tp = 1.0f;
				}
				
				// Progress is a ratio of sums: projects at 20 of 100 and 30 of 100 give 50/200 =
				// 0.25.
				data.progress = cp/tp ;
				datas.add(data);
			}
		}
		
		projectAdapter.initData(datas);
	}
	@Override
	public void refreshData(int taskId,Object result ,int currPageNo) {
		// A group result stores the groups and queues GET_ALL_PROJECTS; the project result stores
		// the projects and rebuilds the list. A null result ends the chain at that step.
		if(TaskIDs.GET_GROUP_PROJECTS == taskId) {
			if(result != null) {
				GroupListInfo groupListInfo  = (GroupListInfo)result;
    			if(groupListInfo.groupProjects != null) {
    				LocalUserData.pDataManager.refreshGroupData(groupListInfo.groupProjects);
    			}
    			LogicService.addTask(TaskIDs.GET_ALL_PROJECTS, this);
			}		
			
		}  else if(TaskIDs.GET_ALL_PROJECTS == taskId){
			if(result != null) {
				AllProjectsInfo allProjectInfo  = (AllProjectsInfo) result;
				if(allProjectInfo.projects != null) {
					LocalUserData.pDataManager.refreshProjectData(allProjectInfo.projects);
				}
				initData();
			}
		} else if(TaskIDs.ACTION_DONATE_HEART == taskId){
			if(result != null) {
				ProjectItemInfo info = (ProjectItemInfo) result;
				// On success the local project takes the server's current_power and a random
				// treasure task is queued for MainActivity. One heart is spent in the step service
				// and the pedometer shows the hearts left, then the list is rebuilt with the new
				// progress.
				if(info.success > 0){
					LogicService.addTask(TaskIDs.GET_RANDOM_TREASURE, "MainActivity");
					Project p = new Project();
					p.id = info.pid;
					p.current_power = info.current_power;
					LocalUserData.pDataManager.updateBaseProject(p);
					setDonating(false);
					if(MainActivity.mService != null){
						try {
							MainActivity.mService.spendHeart();
							pedometer.updateHeartNumber(MainActivity.mService.getHeart());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					initData();//donate成功后刷新 页面显示 
				} else {
					setDonating(false);
					ToastUtil.showText(R.string.donate_heart_failed_again,2000);
				}
				
			} else {
				ToastUtil.showText(R.string.donate_heart_failed_net,2000);
				setDonating(false);
			}	
		} else if(TaskIDs.ACTION_REFRESH_PEDOMETER == taskId){
			// Negative step counts are shown as 0.
			int value = (Integer) result;
			if (value < 0) {
				value = 0;
			}
			pedometer.setProgress(value);
		} else if(TaskIDs.ACTION_REFRESH_GPS == taskId){
			boolean value = (Boolean) result;
			pedometer.showGpsState(value);		
		}
	}
	 
}

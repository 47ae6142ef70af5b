/*
 * Shows a list of donation project groups built from locally stored group and project records, and
 * opens an intro screen for the tapped row. onCreate only queues a GET_PROJECT_RANK task through
 * LogicService. The list adapter is built later, when menuClosed calls init, which fills it from
 * initData. The adapter is given the shared handler, and any message posted to that handler makes
 * the list redraw.
 */
package com.ralnevan.iwalk.donate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnevan.data.DonateProjectAdapter;
import com.ralnevan.data.DonateProjectItemData;
import com.ralnevan.data.GroupItemComparator;
import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.data.Project;
import com.ralnevan.iwalk.ChildActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DonateActivity extends ChildActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ImageView donate = null;
	ImageView closeDrawer = null;
	private ListView donateList = null;
	private DonateProjectAdapter projectAdapter = null;

	/**
	 * Ignores the message contents: any message only tells the list to redraw, and it does nothing
	 * while init has not yet built the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != projectAdapter) {
				projectAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackground(R.drawable.list_bg);

		setTitleText(R.string.donate_title);

		donateList = (ListView) findViewById(R.id.donate_project_list);

		// The project rank request goes out here, but this method builds no list; rows appear only
		// after menuClosed runs init.
		LogicService.addTask(TaskIDs.GET_PROJECT_RANK, "", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the adapter once; later calls find it set and do nothing, so the list is not reloaded
	 * from local data on each menu close.
	 */
	private void init() {
		if (projectAdapter == null) {
			projectAdapter = new DonateProjectAdapter(this, handler);
			donateList.setAdapter(projectAdapter);
			projectAdapter.initData(initData());
			donateList.setOnItemClickListener(this);
		}
	}

	/**
	 * Produces one row per stored group, in the order GroupItemComparator gives, and an empty list
	 * when the group query returns null.
	 */
	private ArrayList<DonateProjectItemData> initData() {
		ArrayList<DonateProjectItemData> datas = new ArrayList<DonateProjectItemData>();
		List<GroupItemInfo> groupItems = LocalUserData.pDataManager
				.queryGroupList();
		GroupItemComparator comparator = new GroupItemComparator();
		if (groupItems != null) {
			Collections.sort(groupItems, comparator);
			for (GroupItemInfo item : groupItems) {
				item.initInfo();
				DonateProjectItemData data = new DonateProjectItemData();
				data.projectName = item.name;
				data.longDescription = item.longdescription;
				data.icon = item.picPath;
				data.pids = item.projectids;
				data.pics = item.pics;
				data.detail_url = item.detail_url;
				long etime = 0;
				// projectids is a comma-separated id list; each id is looked up in turn, and ids
				// with no stored project are skipped.
				String[] projectids = item.projectids.split(",");
				float cp = 0;
				float tp = 0;
				if (projectids != null && !"".equals(projectids)) {
					Project project;
					for (int i = 0; i < projectids.length; i++) {
						project = LocalUserData.pDataManager
								.queryProjectById(projectids[i]);
						if (project != null) {
							long etime0 = Long.valueOf(project.ftime);
							// eTime becomes 1 as soon as any project in the group has a nonzero
							// ftime, and stays 0 otherwise.
							if (0 != etime0) {
								etime = 1;
							}
							cp += Float.valueOf(project.current_power);
							tp += Float.valueOf(project.total_power);
						}
					}
				}
				data.eTime = String.valueOf(etime);
				// A zero total (no projects found, or every total_power zero) would mean dividing
				// by zero, so the divisor is forced to 1 and progress comes out as the plain cp
				// sum.
				if (0 == tp) {
					tp = 1;
				}
				// Progress is the summed current power over the summed total power: projects at
				// 30/100 and 20/100 give 50/200 = 0.25.
				data.progress = cp / tp;
				datas.add(data);
			}
			return datas;
		}
		return datas;
	}

	private ArrayList<DonateProjectItemData> testData() {
		ArrayList<DonateProjectItemData> _datas = new ArrayList<DonateProjectItemData>();
		DonateProjectItemData data = new DonateProjectItemData();
		data.progress = 12;
		data.projectName = "硬盘里的加密数据库";
		data.projectContent = "为了揭晓硬盘里的秘密，需要解开数据库的密码";
		_datas.add(data);
		DonateProjectItemData data1 = new DonateProjectItemData();
		data1.progress = 58;
		data1.projectName = "三局两胜 输饭卡";
		data1.projectContent = "为了保留至少有一人每天吃泡面的即兴节目";
		_datas.add(data1);
		DonateProjectItemData data2 = new DonateProjectItemData();
		data2.progress = 80;
		data2.projectName = "宿舍门口的杂粮饼";
		data2.projectContent = "为了全宿舍能躺在床上吃杂粮饼";
		_datas.add(data2);
		DonateProjectItemData data3 = new DonateProjectItemData();
		data3.progress = 12;
		data3.projectName = "三局两胜 输饭卡";
		data3.projectContent = "为了保留至少有一人每天吃泡面的即兴节目";
		_datas.add(data3);
		DonateProjectItemData data4 = new DonateProjectItemData();
		data4.progress = 12;
		data4.projectName = "三局两胜 输饭卡";
		data4.projectContent = "为了保留至少有一人每天吃泡面的即兴节目";
		_datas.add(data4);
		DonateProjectItemData data5 = new DonateProjectItemData();
		data5.progress = 12;
		data5.projectName = "三局两胜 输饭卡";
		data5.projectContent = "为了保留至少有一人每天吃泡面的即兴节目";
		_datas.add(data5);
		return _datas;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DonateIntroduceActivity.class);
		DonateProjectItemData data = (DonateProjectItemData) projectAdapter
				.getItem(position);
		// The row is read back from the adapter by position, and its fields are copied into extras
		// for DonateIntroduceActivity; if getItem returns null, nothing is started.
		if (null != data) {
			intent.putExtra("pics", data.pics);
			intent.putExtra("projectName", data.projectName);
			intent.putExtra("description", data.longDescription);
			intent.putExtra("progress", data.progress);
			intent.putExtra("pids", data.pids);
			intent.putExtra("etime", data.eTime);
			intent.putExtra("detail_url", data.detail_url);
			startActivity(intent);
		}
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.page_donate, null);
	}

	@Override
	public void menuClosed() {
		init();
	}
}

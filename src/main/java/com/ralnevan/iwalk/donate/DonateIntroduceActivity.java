/*
 * Shows one donation project group: intent extras fill a header with name, description and a
 * looping picture pager, and the group's comma-separated project ids are looked up in the local
 * project store to fill a list of sub-projects. The content is a horizontal SwitchView. Tapping a
 * list entry scrolls one screen width right and shows a card for that project, built once and
 * refreshed on later taps, while back scrolls one width left or finishes on the first page. A
 * heart tap on the card queues a donate task through LogicService, guarded by HomeActivity's
 * donating flag. refreshData takes the result, stores the new totals, spends a heart and refreshes
 * the list and the card.
 */
package com.ralnevan.iwalk.donate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevan.data.DonateProjectAdapter;
import com.ralnevan.data.DonateProjectItemData;
import com.ralnevan.data.DotAddsAdapter;
import com.ralnevan.data.HomeProjectItemData;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.data.Project;
import com.ralnevan.data.ProjectItemInfo;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.Sub2Activity;
import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.iwalk.personal.PersonalRanking;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.ui.DotViewPager;
import com.ralnevan.ui.SwitchView;
import com.ralnevan.ui.iwalk.HomeProjectItem;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ShareUtil;
import com.ralnevan.util.ToastUtil;

import java.util.ArrayList;

/**
 * 功能描述：捐赠项目介绍界面
 */
public class DonateIntroduceActivity extends Sub2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwitchView.ScrollStateListener, UICallBack {

	/** 动态数据刷新 */
	public static final int addsRefresh = 1;

	/** 项目名称的 Intent 键 */
	public static final String projectName = "projectName";

	/** 项目数据刷新 */
	public static final int projectsRefresh = 2;

	/** 界面引导中拥有捐赠权Id */
	private final int acceptTaskId = 1111;

	/** 项目简介Id */
	private final int projectItemId = 2222;

	/** 分享项目内容Id */
	private final int projectItemShareId = 3333;

	/** 返回按钮Id */
	private final int projectBackId = 4444;

	/**
	 * Values for currentState, read in scrollHEnd: acceptState builds the accept page,
	 * objectsState the list page, shareState the project card.
	 */
	private final int acceptState = 0;

	private final int objectsState = 1;

	private final int shareState = 2;

	/**
	 * Starts as objectsState; scrollHEnd picks which page to build from it.
	 */
	private int currentState = 1;

	/** 内容视图 */
	private SwitchView introduce_content = null;

	/**
	 * Created only by initA; null means the accept page has not been built yet.
	 */
	private Button acceptTask = null;

	private Button shareProject = null;

	/**
	 * Back button under the project card; its id projectBackId sends clicks to respondBackClicked.
	 */
	private Button bottom_back = null;

	private Button projectIntro = null;

	private Button checkin = null;

	private Button projectRank = null;

	/**
	 * Sub-project list from the layout; its item clicks open the project card.
	 */
	private ListView donatedObjects = null;

	/** 项目介绍 */
	private RelativeLayout projectItem = null;

	/** 捐赠品图片及文字 */
	private DotViewPager viewPager = null;

	private int listHeight = ScreenUtil.Y_value(1);

	/**
	 * Negative value of 15 dp passed to the pager's setDotMarTop.
	 */
	private int viewPageMarTop = -ScreenUtil.dp2Px(15);

	/**
	 * Group data read from the launching intent in initData; its pids and detail_url drive the
	 * list, the ranking and the detail page.
	 */
	private HomeProjectItemData itemData = new HomeProjectItemData();

	/** The project that the card shows: the group until a project is tapped. */
	private HomeProjectItemData cardData = itemData;

	/**
	 * Card view inside projectItem, filled from cardData by initC and after a successful donation.
	 */
	private HomeProjectItem item = null;

	private DonateProjectAdapter donateAdapter = null;

	private TextView activeName = null;

	private TextView activeIntro = null;

	/**
	 * Finished sign shown instead of layoutC1 when cardData's progress is exactly 1.
	 */
	private ImageView done = null;

	private DotAddsAdapter dotAddsAdapter = null;

	/**
	 * Holds the card and the back button, so initC can hide both with one call.
	 */
	private RelativeLayout layoutC1 = null;

	/** 刷新数据处理 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// projectsRefresh redraws the sub-project list and addsRefresh the picture pager; the
			// same handler is passed to both adapters, and any other what value is ignored.
			if (msg != null && projectsRefresh == msg.what) {
				if (donateAdapter != null) {
					donateAdapter.notifyDataSetChanged();
				}
			} else if (msg != null && addsRefresh == msg.what) {
				if (dotAddsAdapter != null) {
					dotAddsAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackgroundBitmap(PictureUtil.decodeBitmap(R.drawable.single_bg));
		setTitleText(R.string.donate_intro);
		title_parent.setBackgroundResource(R.drawable.single_picmask);
		// Pairs with unregisterUIContent in onDestroy.
		LogicService.registerUIContent(this);
		viewPager = (DotViewPager) findViewById(R.id.donate_intro_views);
		viewPager.setDotMarTop(viewPageMarTop);
		introduce_content = (SwitchView) findViewById(R.id.donate_intro_content);
		donatedObjects = (ListView) findViewById(R.id.donate_intro_list);
		// The adapter and all view lookups come before initData, which fills activeName,
		// activeIntro and this adapter.
		donateAdapter = new DonateProjectAdapter(this, handler);
		donatedObjects.setAdapter(donateAdapter);
		donatedObjects.setOnItemClickListener(this);
		projectIntro = (Button) findViewById(R.id.donate_intro_intro_button);
		checkin = (Button) findViewById(R.id.donate_intro_checkin);
		projectRank = (Button) findViewById(R.id.donate_intro_rank);
		activeName = (TextView) findViewById(R.id.donate_intro_name_c);
		activeIntro = (TextView) findViewById(R.id.donate_intro_intro_c);
		projectIntro.setOnClickListener(this);
		checkin.setOnClickListener(this);
		projectRank.setOnClickListener(this);
		initData();
	}

	/** 初始化相关数据 */
	private void initData() {
		// Nothing is filled when there is no intent; pics and pids are read as comma-separated
		// strings.
		Intent intent = getIntent();
		if (intent != null) {
			itemData.pics = intent.getStringExtra("pics");
			itemData.projectName = intent.getStringExtra(projectName);
			itemData.longDescription = intent.getStringExtra("description");
			itemData.pids = intent.getStringExtra("pids");
			itemData.progress = intent.getFloatExtra("progress", 0);
			itemData.eTime = intent.getStringExtra("etime");
			itemData.detail_url = intent.getStringExtra("detail_url");
			activeName.setText(itemData.projectName);
			activeIntro.setText(itemData.longDescription);
			donateAdapter.initData(initAdapter(itemData.pids));
			ArrayList<String> urls = new ArrayList<String>();
			ArrayList<ImageView> views = new ArrayList<ImageView>();
			// Each picture token becomes a URL under the project group path and gets its own
			// ImageView, so urls and views stay index-aligned; pics "a.jpg,b.jpg" gives the pager
			// two pages.
			String[] tokens = itemData.pics.split(",");
			if (tokens != null) {
				for (int i = 0; i < tokens.length; i++) {
					urls.add("http://api.stepapp.example/walk/api/Public/projectgroup/" + tokens[i]);
					views.add(new ImageView(this));
				}
			}
			dotAddsAdapter = new DotAddsAdapter(views, urls, this, handler);
			viewPager.setLoopAdapter(dotAddsAdapter);
		}
	}

	/**
	 * Builds list entries from comma-separated project ids; ids the local store does not return
	 * are skipped, so the list can be shorter than the id count.
	 */
	private ArrayList<DonateProjectItemData> initAdapter(String pids) {
		ArrayList<DonateProjectItemData> datas = new ArrayList<DonateProjectItemData>();
		String[] projectids = pids.split(",");
		if (projectids != null && !"".equals(projectids)) {
			for (int i = 0; i < projectids.length; i++) {
				Project project = LocalUserData.pDataManager
						.queryProjectById(projectids[i]);
				if (project != null) {
					project.initInfo();
					DonateProjectItemData item = new DonateProjectItemData();
					item.eTime = project.ftime;
					item.icon = project.picPath;
					item.projectName = project.name;
					item.longDescription = project.longdescription;
					// For example, 30 of 120 power gives 0.25; a total of 0 is treated as 1.
					float tp = Float.valueOf(project.total_power);
					item.progress = Float.valueOf(project.current_power)
							/ (tp == 0 ? 1 : tp);
					// The entry keeps its single project id, which the card's donate task sends
					// once this entry is tapped.
					item.pids = project.id;
					datas.add(item);
				}
			}
		}
		return datas;
	}

	/** 拥有捐赠权 */
	private void initA() {
		// One full-screen-width page with the accept button centered, appended after the pages
		// already in introduce_content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtil.width, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramsA = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsA.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layoutA = new RelativeLayout(this);
		acceptTask = new Button(this);
		acceptTask.setId(acceptTaskId);
		acceptTask.setText(R.string.donate_accept_task);
		acceptTask.setOnClickListener(this);
		acceptTask.setBackgroundResource(R.drawable.donate_accepte_bg);
		layoutA.addView(acceptTask, paramsA);
		introduce_content.addView(layoutA, params);
	}

	/** 捐赠对象列表 */
	private void initB() {
	}

	/** 捐赠项目信息 */
	private void initC() {
		// The card page is built only on the first call; later calls only refresh what it shows.
		if (projectItem == null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ScreenUtil.width, LayoutParams.WRAP_CONTENT);
			RelativeLayout layoutC = new RelativeLayout(this);
			RelativeLayout.LayoutParams paramsC1 = new RelativeLayout.LayoutParams(
					ScreenUtil.X_value(450), LayoutParams.WRAP_CONTENT);
			paramsC1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutC1 = new RelativeLayout(this);
			projectItem = (RelativeLayout) View.inflate(this,
					R.layout.home_project_item, null);
			// The id lets the back button be placed below the card by the BELOW rule.
			projectItem.setId(projectItemId);
			ImageView donateHeart = (ImageView) projectItem
					.findViewById(R.id.project_donate);
			// The heart in the card reaches onClick under R.id.project_donate.
			donateHeart.setOnClickListener(this);
			item = (HomeProjectItem) projectItem
					.findViewById(R.id.project_item);
			layoutC1.addView(projectItem, paramsC1);
			bottom_back = new Button(this);
			bottom_back.setId(projectBackId);
			bottom_back.setBackgroundResource(R.drawable.donate_back_bg);
			bottom_back.setOnClickListener(this);
			bottom_back.setText(R.string.donate_back);
			bottom_back.setTextColor(Color.WHITE);
			bottom_back.setPadding(ScreenUtil.X_value(1), 0, 0, 0);
			RelativeLayout.LayoutParams paramsC3 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsC3.addRule(RelativeLayout.BELOW, projectItemId);
			paramsC3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsC3.setMargins(0, ScreenUtil.Y_value(20), 0, 0);
			layoutC1.addView(bottom_back, paramsC3);
			RelativeLayout.LayoutParams paramsC32 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsC32.addRule(RelativeLayout.CENTER_IN_PARENT);
			done = new ImageView(this);
			done.setImageResource(R.drawable.single_finished_sign);
			done.setVisibility(View.GONE);
			// done and layoutC1 share one centered position; the progress check below makes
			// exactly one of them visible.
			layoutC.addView(done, paramsC32);
			layoutC.addView(layoutC1, paramsC32);
			introduce_content.addView(layoutC, params);
		}
		// Exact comparison: 120 of 120 gives 1.0 and shows the finished sign, while 119 of 120
		// shows the card filled from cardData.
		if (1.0f == cardData.progress) {
			layoutC1.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
		} else {
			layoutC1.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			item.setData(cardData);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}

	@Override
	public void onClick(View v) {
		// Both the title menu button and the card's back button act like the back key.
		if (R.id.page_menu == v.getId() || projectBackId == v.getId()) {
			respondBackClicked();
		} else if (projectItemShareId == v.getId()) {
			Bitmap bitmap = PictureUtil.takeScreenShotByNoPath(this);
			// Shares a screenshot of the current screen with empty text.
			ShareUtil.sharePicTextContent(this, bitmap, "");
		} else if (R.id.project_donate == v.getId()) {
			// HomeActivity's donating flag blocks a second request while one is pending;
			// refreshData clears it on every outcome of the donate task.
			if (HomeActivity.getDonating()) {
				ToastUtil.showText(R.string.donate_heart_donating, 2000);
			} else if (MainActivity.mService != null) {
				int num = 0;
				try {
					// getHeart's value is parsed as an int; a non-numeric value or a
					// RemoteException is only logged, so the tap then does nothing.
					num = Integer.valueOf(MainActivity.mService.getHeart());
					if (num > 0) {
						// The flag is set only when the task was queued, so a refused task does
						// not block later taps.
						if (LogicService.addTask(TaskIDs.ACTION_DONATE_HEART, this, cardData.pids)) {
							HomeActivity.setDonating(true);
						}
					} else {
						ToastUtil.showText(R.string.donate_heart_not_enough,
								2000);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (R.id.donate_intro_intro_button == v.getId()) {
			// A null or empty detail URL shows a toast instead of opening the detail page.
			if (itemData.detail_url == null
					|| "".equals(itemData.detail_url)) {
				ToastUtil.showText(R.string.donate_dratial_empty, 2000);
			} else {
				Intent intent = new Intent(this, DonateDetailActivity.class);
				intent.putExtra("detail_url", itemData.detail_url);
				startActivity(intent);
			}
		} else if (R.id.donate_intro_checkin == v.getId()) {
			Intent intent = new Intent(this, DonateCheckInActivity.class);
			intent.putExtra(projectName, itemData.projectName);
			startActivity(intent);
		} else if (R.id.donate_intro_rank == v.getId()) {
			Intent intent = new Intent(this, PersonalRanking.class);
			intent.putExtra("rankingType", "donateIntro");
			// The ranking is asked for the whole group by its pids, not for the tapped project.
			intent.putExtra("projectIDs", itemData.pids);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press is handled, and it is always consumed; other keys return false
		// without reaching the superclass.
		return event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode ? respondBackClicked()
				: false;
	}

	private boolean respondBackClicked() {
		// scrollX 0 means the first page; otherwise step back one screen width, for example from
		// the card at width to the list at 0.
		if (introduce_content.getScrollX() == 0) {
			DonateIntroduceActivity.this.finish();
		} else {
			introduce_content.scrollByX(-ScreenUtil.width);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// cardData is set before initC because initC reads it to choose between the card and the
		// finished sign.
		introduce_content.scrollByX(ScreenUtil.width);
		cardData = (HomeProjectItemData) donateAdapter.getItem(position);
		initC();
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.donate_introduce, null);
	}

	@Override
	public void scrollHEnd(int currentX) {
		// Builds the page for currentState lazily: the list and accept pages once, guarded by
		// their null fields, while the card page is refreshed on each call.
		if (objectsState == currentState) {
			if (donatedObjects == null) {
				initB();
			}
		} else if (acceptState == currentState) {
			if (acceptTask == null) {
				initA();
			}
		} else if (shareState == currentState) {
			initC();
		}
	}

	@Override
	public void scrollHStart() {

	}

	@Override
	public void scrollVEnd(int currentY) {

	}

	@Override
	public void scrollVStart() {

	}

	@Override
	public void refreshData(int taskId, Object param, int tag) {
		// Only the donate-heart result is handled; a null param is treated as a network failure.
		if (TaskIDs.ACTION_DONATE_HEART == taskId) {
			if (param != null) {
				ProjectItemInfo info = (ProjectItemInfo) param;
				// On success, the local project totals are stored, one heart is used through the
				// service, and the list is rebuilt from the group's pids.
				if (info.success > 0) {
					LogicService.addTask(TaskIDs.GET_RANDOM_TREASURE, "MainActivity");
					Project p = new Project();
					p.id = info.pid;
					p.total_power = info.total_power;
					p.current_power = info.current_power;
					LocalUserData.pDataManager.updateBaseProject(p);
					HomeActivity.setDonating(false);
					if (MainActivity.mService != null) {
						try {
							MainActivity.mService.spendHeart();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					// Rebuilt after updateBaseProject, so the entries read the new totals from the
					// local store.
					donateAdapter.initData(initAdapter(itemData.pids));
					// The card's progress uses the returned totals, for example current 60 of
					// total 120 gives 0.5; a total of 0 is replaced by 1.
					float cp = Float.valueOf(p.current_power);

					float tp = Float.valueOf(p.total_power);
					if (tp == 0) {
						tp = 1;
					}
					cardData.progress = cp / tp;
					item.setData(cardData);
				} else {
					ToastUtil
							.showText(R.string.donate_heart_failed_again, 2000);
					HomeActivity.setDonating(false);
				}
			} else {
				ToastUtil.showText(R.string.donate_heart_failed_net, 2000);
				HomeActivity.setDonating(false);
			}
		}
	}

}

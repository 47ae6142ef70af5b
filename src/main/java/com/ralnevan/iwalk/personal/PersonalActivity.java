/*
 * Shows the user's profile: nickname, circular avatar, donation total, a level with a progress
 * bar, rank, planned daily steps, and how many project groups the user has donated to. The
 * activity registers with LogicService while alive, and menuClosed queues the personal-info and
 * donated-projects tasks. Their results return through refreshData, which updates the shared user
 * data and the views. Level data is recomputed from the saved donation total whenever that total
 * changes. A dialog edits the planned steps, saves them locally, signals the pedometer on the home
 * screen and pushes the profile to the server.
 */
package com.ralnevan.iwalk.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.data.DonatedProject;
import com.ralnevan.data.DonatedProjectList;
import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.data.PersonalInfo;
import com.ralnevan.data.PersonalProjectItemData;
import com.ralnevan.data.ResponseInfo;
import com.ralnevan.iwalk.ChildActivity;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PedometerUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends ChildActivity implements
		View.OnClickListener, SkyNetImageCache.ImageLoadListener, UICallBack {

	/**
	 * Avatar diameter in pixels, passed as both width and height of the circle bitmap.
	 */
	public static int userIconR = ScreenUtil.dp2Px(62);
	/**
	 * Last successful personal-info result; it is static, so it outlives this activity instance.
	 */
	public static PersonalInfo personalInfo = new PersonalInfo();
	/**
	 * Level last computed by initLevelData.
	 */
	public static int level = 0;

	private Button ranking = null;
	private Button myProject = null;
	private Button myPlan = null;

	private ImageView personal_icon = null;
	private ImageView personal_level_progress_content = null;

	private TextView personal_nickname = null;

	private TextView personal_level = null;
	private TextView personal_steps = null;
	private TextView personal_heart = null;
	private TextView personal_level_need = null;
	private TextView personal_level_progress_value = null;
	private TextView personal_ranking_value = null;

	private TextView personal_my_plan_content = null;
	private TextView personal_project_number = null;

	private EditText modify_content = null;
	private Button modify_confirm = null;

	/**
	 * Pixel size of the green level bar, read once in onCreate; the progress crop never goes past
	 * it.
	 */
	private int progressWidth = 0;
	private int progressHeight = 0;

	private Dialog dialog = null;

	/**
	 * Root view from getContent, kept so that refreshData can invalidate it.
	 */
	private View parent = null;

	/**
	 * Sets a loaded avatar on the thread that created this handler, the activity's main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				personal_icon.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackground(R.drawable.person_bg);
		setTitleText(R.string.personal_title);
		// Registers for task results before any task is queued; onDestroy unregisters.
		LogicService.registerUIContent(this);

		ranking = (Button) findViewById(R.id.personal_ranking);
		myProject = (Button) findViewById(R.id.personal_project);
		myPlan = (Button) findViewById(R.id.personal_my_plan);

		personal_nickname = (TextView) findViewById(R.id.personal_nickname);

		personal_level = (TextView) findViewById(R.id.personal_level);
		personal_steps = (TextView) findViewById(R.id.personal_steps);
		personal_heart = (TextView) findViewById(R.id.personal_heart);
		personal_level_need = (TextView) findViewById(R.id.personal_level_need);
		personal_level_progress_value = (TextView) findViewById(R.id.personal_level_progress_value);
		personal_ranking_value = (TextView) findViewById(R.id.personal_ranking_value);

		personal_my_plan_content = (TextView) findViewById(R.id.personal_my_plan_content);
		personal_project_number = (TextView) findViewById(R.id.personal_project_number);

		personal_icon = (ImageView) findViewById(R.id.personal_icon);
		personal_level_progress_content = (ImageView) findViewById(R.id.personal_level_progress_content);

		// 设置点击事件
		personal_icon.setOnClickListener(this);
		ranking.setOnClickListener(this);
		myProject.setOnClickListener(this);
		myPlan.setOnClickListener(this);

		// 获取等级进度条的尺寸
		BitmapFactory.Options ops = PictureUtil.generateOptions(R.drawable.person_bar_green);
		progressWidth = ops.outWidth;
		progressHeight = ops.outHeight;

		// 设置昵称
		personal_nickname.setText(PlatformUtil.getInstance().appUserData.uiData.nickName);

		// 设置头像
		Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getCircleBitmap(PlatformUtil.getInstance().appUserData.uiData.icon, this, userIconR, userIconR);
		if (bitmap != null) {
			personal_icon.setImageBitmap(bitmap);
		}

		// 初始等级信息
		initLevelData();
	}

	@Override
	public void onClick(View v) {
		// The confirm button sits in the plan dialog but routes here, because initModifyUI sets
		// this activity as its listener.
		if (R.id.personal_modify_confirm == v.getId()) { // 修改我的计划值
			refreshModifyContent();
		} else if (R.id.personal_icon == v.getId()) {
			Intent intent = new Intent(this, PersonalMore.class);
			startActivity(intent);
		} else if (R.id.personal_my_plan == v.getId()) {
			// Id 0 reaches onCreateDialog, which returns the single cached plan dialog.
			showDialog(0);
		} else if (R.id.personal_project == v.getId()) {
			Intent intent = new Intent(this, PersonalProject.class);
			startActivity(intent);
		} else if (R.id.personal_ranking == v.getId()) {
			Intent intent = new Intent(this, PersonalRanking.class);
			startActivity(intent);
		} else if (R.id.personal_more == v.getId()) {
			Intent intent = new Intent(this, PersonalMore.class);
			startActivity(intent);
		} else {
			// Ids not handled here go on to ChildActivity.
			super.onClick(v);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read so that a nickname changed on another screen shows when this one returns to the
		// front.
		personal_nickname.setText(PlatformUtil.getInstance().appUserData.uiData.nickName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}

	@Override
	// 必须实现抽象类的方法，返回子类的View
	protected View getContent() {
		parent = View.inflate(this, R.layout.page_personal, null);
		return parent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void menuClosed() {
		// Both results come back asynchronously through refreshData.
		LogicService.addTask(TaskIDs.GET_PERSONAL_INFO, this);
		LogicService.addTask(TaskIDs.GET_DONATED_PROJECTS, this);

		Bitmap bitmap = ImageLoadUtil.getImageLoadUtil()
				.getCircleBitmap(PlatformUtil.getInstance().appUserData.uiData.icon, this, userIconR, userIconR);
		if (bitmap != null) {
			personal_icon.setImageBitmap(bitmap);
		}
		if (MainActivity.mService != null) {
			try {
				// Total steps come from the bound pedometer service; on a RemoteException the old
				// text stays.
				personal_steps.setText(String.valueOf(MainActivity.mService.getTotalSteps()));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		if (result != null) {
			Message msg = handler.obtainMessage();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds one item per locally stored group, calling initInfo on each before its fields are
	 * read. Returns an empty list when the query gives null.
	 */
	public ArrayList<PersonalProjectItemData> initData() {
		ArrayList<PersonalProjectItemData> datas = new ArrayList<PersonalProjectItemData>();
		List<GroupItemInfo> items = LocalUserData.pDataManager.queryGroupList();
		if (items != null) {
			for (GroupItemInfo item : items) {
				item.initInfo();

				PersonalProjectItemData data = new PersonalProjectItemData();
				data.projectName = item.name;
				data.longDescription = item.longdescription;
				data.icon = item.picPath;
				data.pids = item.projectids;
                data.pics = item.pics;
				datas.add(data);
			}
		}
		return datas;
	}

	@Override
	public void refreshData(int taskId, Object param, int tag) {
		// Only a result with success above zero replaces the cached info and the saved totals; a
		// failure leaves the screen as it was.
		if (TaskIDs.GET_PERSONAL_INFO == taskId) {
			if (param != null) {
				PersonalInfo info = (PersonalInfo) param;
				if (info.success > 0) {
					personalInfo = info;
					PlatformUtil.getInstance().appUserData.uiData.total_donate = personalInfo.my_donate;
					PlatformUtil.getInstance().appUserData.uiData.my_rank = personalInfo.my_rank;
					// Saved before initLevelData, which reads the donation total back from the
					// same user data.
					PlatformUtil.getInstance().appUserData.saveUserData();
					initLevelData();
				}
			}
		} else if (TaskIDs.ACTION_PUSH_USER_PROFILE == taskId) { // 更新计划步数
			if (param != null) {
				ResponseInfo info = (ResponseInfo) param;
				if (info.success > 0) {
					// Reply to the plan push queued by refreshModifyContent.
					ToastUtil.showText(R.string.personal_more_modify_icon_done, 2000);
				}
			}
		} else if (TaskIDs.ACTION_REFRESH_USERICON == taskId) { // 更新头像等
			Bitmap bitmap = ImageLoadUtil.getImageLoadUtil()
					.getCircleBitmap(PlatformUtil.getInstance().appUserData.uiData.icon, this, userIconR, userIconR);
			if (bitmap != null) {
				personal_icon.setImageBitmap(bitmap);
			}
		} else {
			if (TaskIDs.ACTION_REFRESH_PERSONAL_DATA == taskId && parent != null) {
				parent.invalidate();
			}
			if (TaskIDs.GET_DONATED_PROJECTS == taskId && param != null) {
				DonatedProjectList donatedList = (DonatedProjectList) param;
				if (donatedList.success > 0) {
					if (donatedList.projects != null) {
						ArrayList<PersonalProjectItemData> datas = initData();
						ArrayList<PersonalProjectItemData> joinedDatas = new ArrayList<PersonalProjectItemData>();
						// A group counts once when any of its projects got a donation. Matching is
						// by whole ids of the comma-separated pids text.
						for (PersonalProjectItemData group : datas) {
							String pids = group.pids;

							for (DonatedProject item : donatedList.projects) {
								// Commas on both sides stop partial matches: in ",3,12,", pid 2
								// looks for ",2," and misses, while pid 12 finds ",12,".
								if (("," + pids + ",").contains("," + item.pid + ",")) {
									joinedDatas.add(group);
									break;
								}
							}
						}
						// Set only when the list succeeded and holds projects; otherwise the old
						// number stays.
						personal_project_number.setText(String.valueOf(joinedDatas.size()));
					}
				}
			}
		}
	}

	private void initLevelData() {
		// Must hold a decimal integer, since Integer.valueOf below throws NumberFormatException
		// otherwise.
		String donate = PlatformUtil.getInstance().appUserData.uiData.total_donate;
		personal_heart.setText(donate);

		level = countLevel(Integer.valueOf(donate));
		// Level n spans donations from 10(n-1)^2 up to 10n^2, so its span is 10(2n-1). Example: a
		// donation of 50 gives level 3, a span of 90-40=50 and progress of 50-40=10, shown as 20%
		// with 40 still needed.
		float total_progress = level * level * 10 - (level - 1) * (level - 1) * 10;
		if (total_progress == 0) {
			total_progress = 1;
		}
		float current_progress = Integer.valueOf(donate) - (level - 1) * (level - 1) * 10;
		personal_level.setText("LV." + level);
		personal_level_progress_value
				.setText((PedometerUtil.twoPointFloat(100.0F * current_progress / total_progress) + "%"));
		personal_level_need.setText(String.valueOf((int) (total_progress) - (int) (current_progress)));

		// Zero progress means the total sits exactly on a level's lower bound, e.g. 40. The bar is
		// hidden then, since Bitmap.createBitmap rejects a zero width.
		if (0 == current_progress) {
			personal_level_progress_content.setVisibility(View.INVISIBLE);
		} else {
			personal_level_progress_content.setVisibility(View.VISIBLE);
			// Keeps the left part of the green bar in proportion to progress. For example, 20% of
			// a 200px bar gives 40px.
			// The crop keeps at least one pixel and at most the bar's width.
			int barWidth = Math.min(progressWidth, Math.max(1, (int) (progressWidth * (current_progress / total_progress))));
			// Crops from the bar's top-left corner and keeps its full height.
			Bitmap bar = Bitmap.createBitmap(PictureUtil.decodeBitmapByDefault(R.drawable.person_bar_green), 0, 0, barWidth, progressHeight);
			personal_level_progress_content.setImageBitmap(PictureUtil.getRoundRectBitmap(this, bar, 4));
		}
		personal_ranking_value.setText(PlatformUtil.getInstance().appUserData.uiData.my_rank);
		personal_my_plan_content.setText("" + PlatformUtil.getInstance().appUserData.uiData.plansteps);
	}

	/**
	 * Returns the smallest n for which donate is below 10n^2, starting at 1 and capped at 100.
	 * Example: 50 passes 10 and 40 but not 90, giving 3. Anything under 10, negatives included,
	 * gives 1, and 98010 or more gives 100.
	 */
	private int countLevel(int donate) {// through total donate to cal
										// level.
		// 1-100
		// 10 40 90 160
		// (n-1)^2 n^2
		int lv = 1;
		for (int i = 1; i < 100; i++) {
			if (donate >= i * i * 10) {
				lv = i + 1;
			} else {
				break;
			}
		}
		return lv;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets the same plan dialog.
		return initModifyUI();
	}

	private Dialog initModifyUI() {
		// Built once and cached, so the prefill from the shown plan happens only on first
		// creation; later opens show whatever the field holds.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.CustomDialog);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.modify_dialog);

			View view = dialog.findViewById(R.id.personal_modify_dialog_layout);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = ScreenUtil.width;
			lp.height = ScreenUtil.height;

			// A tap on the full-screen layout itself cancels the dialog.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			modify_content = (EditText) dialog.findViewById(R.id.personal_modify_edit);
			modify_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			String plan = personal_my_plan_content.getText().toString();
			if (!"".equals(plan)) {
				modify_content.setText(plan);
			}

			modify_confirm = (Button) dialog.findViewById(R.id.personal_modify_confirm);
			modify_confirm.setOnClickListener(this);
		}
		return dialog;
	}

	private void refreshModifyContent() {
		if (modify_content != null && modify_confirm != null) {
			// An empty field saves nothing, but the dialog still closes below.
			if (!"".equals(modify_content.getText().toString())) {
				personal_my_plan_content.setText(modify_content.getText());
				PlatformUtil.getInstance().appUserData.uiData.plansteps = Integer.valueOf(modify_content.getText().toString());
				PlatformUtil.getInstance().appUserData.saveUserData();
				// Cleared after saving, so the cached dialog opens empty the next time.
				modify_content.setText("");
				
				if (MainActivity.mService != null) {
					try {
						// Tells the home screen to refresh its pedometer with the current step
						// count; this is skipped when the service is not bound.
						LogicService.sendSignal(TaskIDs.ACTION_REFRESH_PEDOMETER, "HomeActivity", Integer.valueOf(MainActivity.mService.getCurrentSteps()));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// 更新计划数据到服务器
				LogicService.addTask(TaskIDs.ACTION_PUSH_USER_PROFILE, this);
			}
		}
		// Closes the dialog whether or not a value was saved.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
}

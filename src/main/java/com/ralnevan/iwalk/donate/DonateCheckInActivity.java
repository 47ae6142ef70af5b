/*
 * Shows up to eight check-in points for the donation group named by the projectName extra, and
 * marks a point as checked in when a scanned code matches one of the group's codes. onCreate
 * registers with LogicService so that refreshData receives task results, and onDestroy
 * unregisters. The scan button starts CaptureActivity. A scanned code reaches refreshData as an
 * ACTION_SCAN_CHECK_IN result and is stored through insertCheckedIn. A new check-in then queues
 * ACTION_UPLOAD_CHECK_IN.
 */
package com.ralnevan.iwalk.donate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnevan.data.CheckInCode;
import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.iwalk.CaptureActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;
import com.ralnevan.iwalk.provider.CheckedIn;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

public class DonateCheckInActivity extends SubActivity implements UICallBack {

	private Button scan_checkin = null;

	private GroupItemInfo groupInfo = null;

	/**
	 * One view per point; CheckInCode.id is used directly as the index, so ids must fall in 0 to
	 * 7.
	 */
	private ImageView[] checkPoints = new ImageView[8];

	private RelativeLayout check_sign_line = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogicService.registerUIContent(this);
		setBackground(R.drawable.single_sign_bg);
		setTitleText(R.string.donate_check_in);

		checkPoints[0] = (ImageView) findViewById(R.id.donate_check_point_1);
		checkPoints[1] = (ImageView) findViewById(R.id.donate_check_point_2);
		checkPoints[2] = (ImageView) findViewById(R.id.donate_check_point_3);
		checkPoints[3] = (ImageView) findViewById(R.id.donate_check_point_4);
		checkPoints[4] = (ImageView) findViewById(R.id.donate_check_point_5);
		checkPoints[5] = (ImageView) findViewById(R.id.donate_check_point_6);
		checkPoints[6] = (ImageView) findViewById(R.id.donate_check_point_7);
		checkPoints[7] = (ImageView) findViewById(R.id.donate_check_point_8);
		check_sign_line = (RelativeLayout) findViewById(R.id.check_sign_line);
		scan_checkin = (Button) findViewById(R.id.donate_checkin_scan);
		scan_checkin.setOnClickListener(this);

		String name = getIntent().getStringExtra("projectName");
		if (!"".equals(name)) {
			groupInfo = PlatformUtil.getInstance().appUserData.pDataManager
					.queryGroupProjectItem(name);
			if (groupInfo != null) {
				groupInfo.initInfo();
				if (groupInfo.codes != null) {
					for (CheckInCode code : groupInfo.codes) {
						// Only points that have a code are shown; a code already in the checked-in
						// store gets its filled icon right away.
						checkPoints[code.id].setVisibility(View.VISIBLE);
						if (PlatformUtil.getInstance().appUserData.pDataManager
								.queryCheckedInByCode(code.code) != null) {
							// 已经签到的二维码
							checkPoints[code.id]
									.setImageResource(defaultPointIcon(code.id));
						}
					}

					// The first and last points are shown whenever the group has a code list, even
					// if no code uses index 0 or 7.
					checkPoints[0].setVisibility(View.VISIBLE);
					checkPoints[7].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.donate_checkin_scan == v.getId()) {
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("CAPTURE_TYPE", 1);
			startActivity(intent);
		}
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.donate_checkin, null);
	}

	/**
	 * Maps a point index to its icon: 3 gives single_sign_4, and any index outside 0 to 7 falls
	 * back to single_sign_1.
	 */
	private int defaultPointIcon(int id) {
		int resId = R.drawable.single_sign_1;
		switch (id) {
		case 0:
			resId = R.drawable.single_sign_1;
			break;
		case 1:
			resId = R.drawable.single_sign_2;
			break;
		case 2:
			resId = R.drawable.single_sign_3;
			break;
		case 3:
			resId = R.drawable.single_sign_4;
			break;
		case 4:
			resId = R.drawable.single_sign_5;
			break;
		case 5:
			resId = R.drawable.single_sign_6;
			break;
		case 6:
			resId = R.drawable.single_sign_7;
			break;
		case 7:
			resId = R.drawable.single_sign_8;
			break;
		default:
			break;
		}
		return resId;
	}

	@Override
	public void refreshData(int taskId, Object param, int tag) {
		// Other task ids and null results are ignored; the result is cast to String as the scanned
		// code.
		if (TaskIDs.ACTION_SCAN_CHECK_IN == taskId && null != param) {
			String code = (String) param;
			CheckedIn checkIn = new CheckedIn();
			checkIn.code = code;

			if (groupInfo != null) {
				if (groupInfo.codes != null) {
					boolean matched = false;
					for (CheckInCode cinCode : groupInfo.codes) {
						if (cinCode.code.equals(code)) {
							matched = true;
							int state = PlatformUtil.getInstance().appUserData.pDataManager
									.insertCheckedIn(checkIn);
							// A return of 0 from insertCheckedIn is treated as an existing
							// check-in for this code, so the icon is left as is and nothing is
							// uploaded.
							if (0 == state) {
								ToastUtil.showTextByText("已经签到了哦，亲", 2000);
							} else {
								checkPoints[cinCode.id]
										.setImageResource(defaultPointIcon(cinCode.id));
								ToastUtil.showTextByText("签到成功", 2000);
								LogicService.addTask(TaskIDs.ACTION_UPLOAD_CHECK_IN, this);
							}
							break;
						}
					}
					// A code that is not in the group's list gets the invalid-code message; with
					// no group or no code list, a scan shows no message at all.
					if (!matched) {
						ToastUtil.showTextByText("签到失败，二维码无效哦", 2000);
					}

				}
			}
		}
	}
}

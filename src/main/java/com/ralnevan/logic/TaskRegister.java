package com.ralnevan.logic;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.ralnevan.data.AllProjectsInfo;
import com.ralnevan.data.GroupListInfo;
import com.ralnevan.data.TreasureListInfo;
import com.ralnevan.data.TreasureScan;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.util.iwalk.PlatformUtil;
import com.ralnevan.web.iwalk.IWalkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps integer task ids to the TaskBody that runs them. The map is filled only during
 * construction, because registAction is private and is called only from registedByUs.
 */
public class TaskRegister {
	private final String typeKey = "type";
	private final String idKey = "id";
	private final String versionKey = "version";
	private Map<Integer, TaskBody> taskList = null;
	private Handler handle = null;
	private final String app_category = "11";
	private final int app_page_size = 10;
	private final int app_page_index = 0;
	private String type = "2";
	private Context mContext=null;

	private LogicService mService;

	public TaskRegister(Context context,LogicService service, Handler _handle) {
		this.mService = service;
		this.handle = _handle;
		this.taskList = new HashMap<Integer, TaskBody>();
		registedByUs();

	}

	/**
	 * Returns null for a null head. The body is looked up when the Runnable runs, not when it is
	 * created. An id with no registration, such as 15, 19 or 30, makes the Runnable do nothing.
	 */
	public Runnable excuteTaskBody(final TaskHead head) {
		if (null == head)
			return null;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				TaskBody taskbody = getTaskBodyById(head.getTaskId());
				if (null != taskbody) {
					// One TaskBody instance serves every head with its id, so each run overwrites
					// the parameters of the previous one before execute.
					taskbody.initParams(head, handle, head.getReceiver());
					taskbody.execute();
				}
			}
		};

		return task;
	}

	/**
	 * Returns null when no body is registered under taskId.
	 */
	public TaskBody getTaskBodyById(int taskId) {
		return this.taskList.get(taskId);
	}

	public void registerdUserId() {

	}

	private int id;
	private String name;
	private String content;
	private String thumbnail;
	private String introduction;

	private int starNum;
	private int comment_page_index;
	private int comment_page_size;

	private int mycomment_page_index;

	private int u_id,p_id;

	// Registers every task body under its task id; a later registration with the same id replaces the earlier one.
	private void registedByUs() {
		registAction(new TaskBody(2) {
			@Override
			public void run() {
				// Sets result only for the QZone and SinaWeibo platforms. For any other platform
				// this body does not assign result.
				if(QZone.NAME.equals(PlatformUtil.getInstance().appUserData.uiData.platform)){
					result = IWalkHttpUtil.getInstance().doLoginByQQ(PlatformUtil.getInstance().appUserData.uiData.userId,
							PlatformUtil.getInstance().appUserData.uiData.pfToken);
				}else if(SinaWeibo.NAME.equals(PlatformUtil.getInstance().appUserData.uiData.platform)){
					result = IWalkHttpUtil.getInstance().doLoginByWeiBo(PlatformUtil.getInstance().appUserData.uiData.userId,
							PlatformUtil.getInstance().appUserData.uiData.pfToken,
							PlatformUtil.getInstance().appUserData.uiData.nickName, PlatformUtil.getInstance().appUserData.uiData.icon,
							PlatformUtil.getInstance().appUserData.uiData.gender);
				}
			}
		});
		registAction(new TaskBody(1) {
			@Override
			public void run() {
				// paramObjs must hold at least two Strings here. A shorter array or a non-String
				// element throws.
				result = IWalkHttpUtil.getInstance().doLoginByPhone((String) paramObjs[0],
						(String) paramObjs[1]);
			}
		});
		registAction(new TaskBody(3) {
			@Override
			public void run() {
				// Runs for its side effect only and never assigns result.
				IWalkHttpUtil.getInstance().uploadUserData();
			}
		});
		registAction(new TaskBody(4) {
			@Override
			public void run() {
				IWalkHttpUtil.getInstance().downLoadUserData();
			}
		});

		registAction(new TaskBody(5) {
			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().userCheck((String) paramObjs[0],
						(String) paramObjs[1]);
			}
		});

		registAction(new TaskBody(6) {
			@Override
			public void run() {
				TreasureScan info=null;
				info=IWalkHttpUtil.getInstance().userScan(PlatformUtil.getInstance().appUserData.uiData.access_token, (String) paramObjs[0]);
				if(info!=null){
					// initInfo runs only on a non-null reply. A null reply is passed through as
					// the result.
					info.initInfo();
				}
				result = info;
			}
		});
		registAction(new TaskBody(7) {
			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().userRanking((String) paramObjs[0],
						(String) paramObjs[1], (String) paramObjs[2], (String) paramObjs[3]);
			}
		});
		registAction(new TaskBody(8) {

			@Override
			public void run() {
				GroupListInfo info=null;
				// Both arguments are passed as null.
				info=IWalkHttpUtil.getInstance().getGroupList(null, null);
				if(info!=null){
					info.initData();
				}
				result = info;
			}
		});
		registAction(new TaskBody(9) {
			@Override
			public void run() {
				AllProjectsInfo info=null;
				info=IWalkHttpUtil.getInstance().getAllProjects(null);
				if(info!=null){
					info.initData();
				}
				result = info;
			}

		});
		registAction(new TaskBody(10) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getProjectItem((String) paramObjs[0],
						(String) paramObjs[1]);
			}
		});
		registAction(new TaskBody(11) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().donateHeart(PlatformUtil.getInstance().appUserData.uiData.access_token,
						(String) paramObjs[0]);

			}
		});
		registAction(new TaskBody(12) {

			@Override
			public void run() {
				TreasureListInfo info=null;
				info=IWalkHttpUtil.getInstance().getTreasureList(PlatformUtil.getInstance().appUserData.uiData.access_token);
				if(info!=null){
					info.initInfo();
				}
				result =info;

			}
		});
		registAction(new TaskBody(13) {

			@Override
			public void run() {
				// Unlike task 12, this takes the token as a caller-supplied string rather than
				// from the stored user data.
				result = IWalkHttpUtil.getInstance().getTreasureList((String) paramObjs[0]);

			}
		});
		registAction(new TaskBody(14) {

			@Override
			public void run() {
				// Tasks 11, 12, 14, 17 and 21 to 24 read the access token from PlatformUtil at run
				// time, not at registration.
				result = IWalkHttpUtil.getInstance().openTreasure(PlatformUtil.getInstance().appUserData.uiData.access_token,
					(String) paramObjs[0]);
			}
		});

		registAction(new TaskBody(16) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getVerify((String) paramObjs[0]);
			}
		});

		registAction(new TaskBody(17) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().checkRandomTreasure(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});

		registAction(new TaskBody(20) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getAllTreasureTypes();
			}
		});

		registAction(new TaskBody(18) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getAllGiftTypes();
			}
		});
		registAction(new TaskBody(21) {

			@Override
			public void run() {
				 result =IWalkHttpUtil.getInstance().getGiftlist(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registAction(new TaskBody(22) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getPersonalInfo(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registAction(new TaskBody(23) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getDonatedProjectsInfo(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registAction(new TaskBody(23) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getDonatedProjectsInfo(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registAction(new TaskBody(24) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getUserProfile(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registAction(new TaskBody(25) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().updateUserProfile((String)paramObjs[0], (String)paramObjs[1], (String)paramObjs[2], (String)paramObjs[3]);
			}
		});
		registAction(new TaskBody(26) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().postFeedback((String)paramObjs[0]);
			}
		});
		registAction(new TaskBody(27) {
			@Override
			public void run() {
				IWalkHttpUtil.getInstance().updateUserData();
			}
		});
		registAction(new TaskBody(28) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().checkAppNeedUpdate();
			}
		});
		registAction(new TaskBody(29) {
			@Override
			public void run() {
				// The third parameter must be a Handler, and the first two must be Strings.
				result =IWalkHttpUtil.getInstance().downFile((String) paramObjs[0], (String) paramObjs[1], (Handler)paramObjs[2]);
			}
		});
		registAction(new TaskBody(31) {
				@Override
				public void run() {
					result =IWalkHttpUtil.getInstance().uploadUserIcon((String) paramObjs[0]);
				}
			});
		registAction(new TaskBody(34) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getProjectRank((String) paramObjs[0]);
			}
		});
		registAction(new TaskBody(36) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().uploadCheckInData();
			}
		});

		registAction(new TaskBody(37) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().updateUserProfile();
			}
		});

		registAction(new TaskBody(40) {
			@Override
			public void run() {
				try {
					// Uses the static MainActivity.mService, not this object's mService field.
					result =(ArrayList) MainActivity.mService.getPathData((String) paramObjs[0]);
				} catch (RemoteException e) {
					// On a RemoteException the stack trace is printed and result is not assigned.
					e.printStackTrace();
				}
			}
		});


		registAction(new TaskBody(43) {
			@Override
			public void run() {
				// Like tasks 3, 4 and 27, this ignores the return value and leaves result
				// unassigned.
				IWalkHttpUtil.getInstance().getCheckInData();
			}
		});
	}

	private void registAction(TaskBody taskBody) {
		// put replaces any body already stored under the same id.
		this.taskList.put(taskBody.getTaskId(), taskBody);
	}

	@SuppressWarnings("unused")
	private String generateSourcePoint(String entryPoint) {
		// entryPoint sits between the scheme and the fixed path without escaping. An entryPoint
		// ending in a slash produces a double slash.
		StringBuffer spoint = new StringBuffer("http://");
		spoint.append(entryPoint);
		spoint.append("/webservices/webservice_ep.php");
		return spoint.toString();
	}


}

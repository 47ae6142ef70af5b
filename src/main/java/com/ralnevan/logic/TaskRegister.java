/*
 * Builds a table from integer task ids to anonymous TaskBody subclasses, most of which make one
 * IWalkHttpUtil request and store its response in the inherited result field. The constructor
 * fills the table; executeTaskBody then wraps a TaskHead in a Runnable that looks up the body by
 * id, passes it the head, the shared Handler and the head's receiver through initParams, and calls
 * execute. Bodies that need the access token read it from PlatformUtil's shared user data when
 * they run, not when they are registered. Each id maps to one TaskBody instance, so every run of
 * that id reuses the same object and its params.
 */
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
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.util.iwalk.PlatformUtil;
import com.ralnevan.web.iwalk.IWalkHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps integer task ids to the TaskBody that runs them. The map is filled only during
 * construction, because registerTaskBody is private and is called only from registerTaskBodies.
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

	/**
	 * Fills the table before returning, so getTaskBodyById can find every registered id as soon as
	 * the object exists.
	 */
	public TaskRegister(Context context,LogicService service, Handler _handle) {
		this.mService = service;
		this.handle = _handle;
		this.taskList = new HashMap<Integer, TaskBody>();
		registerTaskBodies();

	}

	/**
	 * A null head gives a null Runnable, so callers must check before posting it.
	 */
	public Runnable executeTaskBody(final TaskHead head) {
		if (null == head)
			return null;

		return new Runnable() {
			@Override
			public void run() {
				// The lookup happens when the Runnable runs; an id with no registered body makes
				// run do nothing.
				TaskBody taskbody = getTaskBodyById(head.getTaskId());
				if (null != taskbody) {
					// initParams must come before execute, because the bodies' run methods read
					// paramObjs, which they inherit from TaskBody.
					taskbody.initParams(head, handle, head.getReceiver());
					taskbody.execute();
				}
			}
		};
	}

	/**
	 * Returns null for an id that was never registered; the int id is boxed to an Integer key.
	 */
	public TaskBody getTaskBodyById(int taskId) {
		return this.taskList.get(taskId);
	}

	public void registerUserId() {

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
	private void registerTaskBodies() {
		// Chooses the login call by comparing the stored platform name with the QZone and
		// SinaWeibo SDK names; for any other platform no request is made and result is not
		// assigned here.
		registerTaskBody(new TaskBody(TaskIDs.ACTION_DO_LOGIN_PLATFORM) {
			@Override
			public void run() {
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
		registerTaskBody(new TaskBody(TaskIDs.ACTION_DO_LOGIN_PHONE) {
			@Override
			public void run() {
				// Expects the first two params to be Strings; fewer params or another type throws
				// at run time when this cast or index fails.
				result = IWalkHttpUtil.getInstance().doLoginByPhone((String) paramObjs[0],
						(String) paramObjs[1]);
			}
		});
		// The upload and download tasks do not assign result.
		registerTaskBody(new TaskBody(TaskIDs.ACTION_USER_PED_UPLOAD) {
			@Override
			public void run() {
				IWalkHttpUtil.getInstance().uploadUserData();
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_USER_PED_DOWNLOAD) {
			@Override
			public void run() {
				IWalkHttpUtil.getInstance().downLoadUserData();
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.ACTION_USER_CHECK) {
			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().userCheck((String) paramObjs[0],
						(String) paramObjs[1]);
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.ACTION_USER_SCAN) {
			@Override
			public void run() {
				// initInfo runs only on a non-null response, so a failed scan leaves result null
				// instead of throwing.
				TreasureScan info=IWalkHttpUtil.getInstance().userScan(PlatformUtil.getInstance().appUserData.uiData.access_token, (String) paramObjs[0]);
				if(info!=null){
					info.initInfo();
				}
				result = info;
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_USER_RANKING) {
			@Override
			public void run() {
				// The four String params are passed through in the order the caller supplied them.
				result = IWalkHttpUtil.getInstance().userRanking((String) paramObjs[0],
						(String) paramObjs[1], (String) paramObjs[2], (String) paramObjs[3]);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_GROUP_PROJECTS) {

			@Override
			public void run() {
				// The data is initialised before it is stored, so anything that reads result sees
				// the prepared object.
				GroupListInfo info=IWalkHttpUtil.getInstance().getGroupList(null, null);
				if(info!=null){
					info.initData();
				}
				result = info;
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_ALL_PROJECTS) {
			@Override
			public void run() {
				AllProjectsInfo info=IWalkHttpUtil.getInstance().getAllProjects(null);
				if(info!=null){
					info.initData();
				}
				result = info;
			}

		});
		registerTaskBody(new TaskBody(TaskIDs.GET_PROJECT_ITEM) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getProjectItem((String) paramObjs[0],
						(String) paramObjs[1]);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_DONATE_HEART) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().donateHeart(PlatformUtil.getInstance().appUserData.uiData.access_token,
						(String) paramObjs[0]);

			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_TREASURE_LIST) {

			@Override
			public void run() {
				TreasureListInfo info=IWalkHttpUtil.getInstance().getTreasureList(PlatformUtil.getInstance().appUserData.uiData.access_token);
				if(info!=null){
					info.initInfo();
				}
				result =info;

			}
		});
		// Unlike GET_TREASURE_LIST, this passes the caller's first param in place of the stored
		// token and skips initInfo, so result is the raw response.
		registerTaskBody(new TaskBody(TaskIDs.ACTION_CHECK_TREASURE) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getTreasureList((String) paramObjs[0]);

			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_OPEN_TREASURE) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().openTreasure(PlatformUtil.getInstance().appUserData.uiData.access_token,
					(String) paramObjs[0]);
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.GET_VERIFY_CODE) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getVerify((String) paramObjs[0]);
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.GET_RANDOM_TREASURE) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().checkRandomTreasure(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.GET_ALL_TREASURE_TYPE) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getAllTreasureTypes();
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.GET_ALL_GIFT_TYPES) {

			@Override
			public void run() {
				result = IWalkHttpUtil.getInstance().getAllGiftTypes();
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_GIFT_LIST) {

			@Override
			public void run() {
				 result =IWalkHttpUtil.getInstance().getGiftlist(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_PERSONAL_INFO) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getPersonalInfo(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_DONATED_PROJECTS) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getDonatedProjectsInfo(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.GET_USER_PROFILE) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getUserProfile(PlatformUtil.getInstance().appUserData.uiData.access_token);
			}
		});
		// Uses the four-String overload with caller values; ACTION_PUSH_USER_PROFILE below uses
		// the overload with no arguments.
		registerTaskBody(new TaskBody(TaskIDs.UPDATE_USER_PROFILE) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().updateUserProfile((String)paramObjs[0], (String)paramObjs[1], (String)paramObjs[2], (String)paramObjs[3]);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.UPDATE_USER_FEEDBACK) {

			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().postFeedback((String)paramObjs[0]);
			}
		});
		// Does not assign result.
		registerTaskBody(new TaskBody(TaskIDs.ACTION_USER_UPDATE_PATH) {
			@Override
			public void run() {
				IWalkHttpUtil.getInstance().updateUserData();
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_CHECK_APP_UPDATE) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().checkAppNeedUpdate();
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_DOWN_APK) {
			@Override
			public void run() {
				// The third param must be a Handler, which is passed on to downFile along with the
				// two Strings.
				result =IWalkHttpUtil.getInstance().downFile((String) paramObjs[0], (String) paramObjs[1], (Handler)paramObjs[2]);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_UPLOAD_USERICON) {
				@Override
				public void run() {
					result =IWalkHttpUtil.getInstance().uploadUserIcon((String) paramObjs[0]);
				}
			});
		registerTaskBody(new TaskBody(TaskIDs.GET_PROJECT_RANK) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().getProjectRank((String) paramObjs[0]);
			}
		});
		registerTaskBody(new TaskBody(TaskIDs.ACTION_UPLOAD_CHECK_IN) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().uploadCheckInData();
			}
		});

		registerTaskBody(new TaskBody(TaskIDs.ACTION_PUSH_USER_PROFILE) {
			@Override
			public void run() {
				result =IWalkHttpUtil.getInstance().updateUserProfile();
			}
		});

		// Asks the bound service in MainActivity for path data; on RemoteException the trace is
		// printed and result is not assigned.
		registerTaskBody(new TaskBody(TaskIDs.ACTION_SHOW_PATH) {
			@Override
			public void run() {
				try {
					result =MainActivity.mService.getPathData((String) paramObjs[0]);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});


		// The check-in data call's return value is not kept in result.
		registerTaskBody(new TaskBody(TaskIDs.GET_CHECKIN_DATA) {
			@Override
			public void run() {
				IWalkHttpUtil.getInstance().getCheckInData();
			}
		});
	}

	/**
	 * Keys by the body's own task id, so a second body with the same id silently replaces the
	 * first.
	 */
	private void registerTaskBody(TaskBody taskBody) {
		this.taskList.put(taskBody.getTaskId(), taskBody);
	}

	/**
	 * Builds the address as the scheme prefix, then entryPoint unchanged, then a fixed path; a
	 * scheme or trailing slash already in entryPoint would be repeated in the result.
	 */
	@SuppressWarnings("unused")
	private String generateSourcePoint(String entryPoint) {
		StringBuffer spoint = new StringBuffer("http://");
		spoint.append(entryPoint);
		spoint.append("/webservices/webservice_ep.php");
		return spoint.toString();
	}


}

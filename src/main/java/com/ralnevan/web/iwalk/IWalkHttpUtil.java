/*
 * Wraps every call this app makes to its walking and donation server. Most methods build a
 * parameter map, often including the access token held in PlatformUtil's appUserData.uiData, send
 * it with the inherited httpPost, and turn the JSON reply into a data object with fastjson. When
 * parsing yields null, most of them show a network-state toast and return null. When the reply's
 * info_code matches the session-expired code, most call loginOut, which logs the platform user out
 * and signals MainActivity to log out and stop the pedometer. Several methods also change local
 * state: check-in codes in LocalUserData, pedometer records through MainActivity.mService, and the
 * update and upload stamps that decide which time range the next step upload covers.
 */
package com.ralnevan.web.iwalk;

import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.ralnevan.data.AllProjectsInfo;
import com.ralnevan.data.AppUpdateInfo;
import com.ralnevan.data.CheckInResult;
import com.ralnevan.data.DonatedProjectList;
import com.ralnevan.data.DownloadUserInfo;
import com.ralnevan.data.GiftListInfo;
import com.ralnevan.data.GiftTypesInfo;
import com.ralnevan.data.GroupListInfo;
import com.ralnevan.data.LocalUserData;
import com.ralnevan.data.LoginInfo;
import com.ralnevan.data.PersonalInfo;
import com.ralnevan.data.ProjectItemInfo;
import com.ralnevan.data.ResponseInfo;
import com.ralnevan.data.TreasureItemInfo;
import com.ralnevan.data.TreasureListInfo;
import com.ralnevan.data.TreasureScan;
import com.ralnevan.data.TreasureTypesInfo;
import com.ralnevan.data.UserCheckInfo;
import com.ralnevan.data.UserProfileInfo;
import com.ralnevan.data.UserScanInfo;
import com.ralnevan.data.UserUpdateInfo;
import com.ralnevan.data.VerifyInfo;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.provider.CheckedIn;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.TimeUtil;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PlatformUtil;
import com.ralnevan.web.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class IWalkHttpUtil extends HttpUtil {
    /**
     * Shared instance. getInstance creates it on the first call and returns the same object after
     * that.
     */
    private static IWalkHttpUtil util = null;
    // info_code returned by the server when the session is no longer valid
    private final String SESSION_EXPIRED_CODE="info_code_10001";
    /**
     * Values for the login_type parameter. doLoginByPhone, doLoginByQQ and doLoginByWeiBo each
     * send one of them to the same doLoginUrl.
     */
    private final String type_phone = "0";
    private final String type_qq = "1";
    private final String type_sina_weibo = "2";
    private final String getCodeUrl = "http://api.example/walk/api/getCode";
    private final String doLoginUrl = "http://api.example/walk/api/doLogin";
    private final String updateUInfoUrl = "http://api.example/walk/api/update";
    private final String getUInfoUrl    = "http://api.example/walk/api/getinfo";
    private final String uploadDataUrl = "http://api.example/walk/api/load";
    private final String userCheckUrl = "http://api.example/walk/api/check";
    private final String userScanUrl = "http://api.example/walk/api/?m=Treasure&a=getCertainTreasure";
    private final String userRankingUrl = "http://api.example/walk/api/ranking";
    private final String groupListUrl = "http://api.example/walk/api/?m=Project&a=getAllProjectGroups";  
    private final String allProjectsUrl = "http://api.example/walk/api/?m=Project&a=getAllProjects";
    private final String projectItemUrl = "http://api.example/walk/api/project/projectinfo";
    private final String donateUrl = "http://api.example/walk/api/?m=Project&a=donateProject";
    private final String treasureListUrl = "http://api.example/walk/api/?m=Treasure&a=allMyTreasure";
    private final String checkTreasureUrl = "http://api.example/walk/api/treasure/check";
    private final String checkRandomTreasureUrl = "http://api.example/walk/api/?m=Treasure&a=getRandomTreasure";
    private final String openTreasureUrl = "http://api.example/walk/api/?m=Treasure&a=openTreasure";
    private final String getAllTreasureTypesUrl = "http://api.example/walk/api/?m=Treasure&a=listTreasureTypes";
    private final String getAllGiftTypesUrl = "http://api.example/walk/api/?m=Gift&a=listGiftTypes";
    private final String getmyGiftsUrl = "http://api.example/walk/api/?m=Gift&a=allMyGifts";
    private final String getpersonalInfoUrl = "http://api.example/walk/api/?m=Member&a=getUserRank";
    private final String donatedProjectsUrl = "http://api.example/walk/api/?m=Project&a=getDonatedProjects";
    private final String getUserProfileUrl = "http://api.example/walk/api/?m=Member&a=getUserProfile";
    private final String updateUserProfileUrl = "http://api.example/walk/api/?m=Member&a=updateUserProfile";
    private final String postFeedbackUrl = "http://api.example/walk/api/?m=Interaction&a=postFeedback";
    private final String userDataUploadUrl = "http://api.example/walk/api/?m=Activity&a=pushActivity";
    private final String userDataDownloadUrl = "http://api.example/walk/api/?m=Activity&a=pullActivity";
    /**
     * Same address as userDataUploadUrl. updateUserData posts here with the time parameter offset
     * by PedInMoment.UPDATE_STAMP_TAG, while uploadUserData sends the plain midnight stamp.
     */
    private final String userDataUpdateUrl = "http://api.example/walk/api/?m=Activity&a=pushActivity";
    private final String checkUpdateUrl = "http://api.example/walk/api/?m=Index&a=getVersion";
    private final String uploadUserIconUrl = "http://api.example/walk/api/?m=Member&a=updateUserImage";
    private final String getProjectRankUrl = "http://api.example/walk/api/?m=Member&a=getUserProjectRank";
    private final String uploadCheckInUrl = "http://api.example/walk/api/?m=Checkin&a=updateCheckin";
    private final String getCheckInUrl ="http://api.example/walk/api/?m=Checkin&a=getCheckin";

	/**
	 * Public static base addresses, so other classes can read them without an instance.
	 */
	public final static String projectUrlPrefix = "http://api.example/walk/api/Public/project/";
	public final static String giftUrlPrefix = "http://api.example/walk/api/Public/gift/";
	public final static String treasureUrlPrefix = "http://api.example/walk/api/Public/treasure/";
	public final static String groupUrlPrefix = "http://api.example/walk/api/Public/projectgroup/";

    /**
     * Request parameter names. MOBILE_KEY sends a phone number as "contact" in profile updates,
     * while VERIFY_MOBILE_KEY sends it as "mobile" for getVerify and doLoginByPhone.
     */
    private String MOBILE_KEY="contact";
    private String VERIFY_MOBILE_KEY ="mobile";
    private String CODE_KEY="code";
    private String LOGIN_TYPE_KEY = "login_type";
    private String UID_KEY="uid";
    private String TOKEN_KEY="access_token";
    private String SOCIAL_TOKEN_KEY="token";
    private String SCREEN_NAME_KEY="screen_name";
    private String PROFILE_URL_KEY="profile_image_url";
    private String GENDER_KEY="gender";
    private String SIGNATURE_KEY="signature";
    private String DATA_KEY="data";
    private String LOCATION_KEY="location";
    /**
     * Has the same name as CODE_KEY. userScan sends the scanned code under it, and doLoginByPhone
     * sends the SMS code under CODE_KEY.
     */
    private String QRCODE_KEY="code";
    private String PROJECTID_KEY="projectid";
    private String RANK_TYPE_KEY="ranking_type";
    private String TREASUREITEM_KEY="item_id";
    private String DONATEID_KEY="pid";
    private String STAMP_KEY="time";
    private String STEP_KEY="step";
    private String MY_PLAN="daily_plan";
    /**
     * Public mutable strings. The profile-update methods here take these values from uiData and
     * mService instead of from these fields.
     */
    public String heart="";
    public String device_token="";
    public String shouldPush="";
    public String shouldBackground="";
    public String daily_step="";
    public String total_step="";
    private String NAME_KEY="name";
    private String EMAIL_KEY="email";
    private String ADDRESS_KEY="address";
    private String PIC_KEY="pic";
    private String HEART_KEY="heart";  
    private String DEVICE_TOKEN_KEY="device_token";  
    private String SHOULDPUSH_KEY="shouldPush";
    private String SHOULDBACKGROUND_KEY="shouldBackground";
    private String DAILY_STEP_KEY="daily_step";
    private String TOTAL_STEP_KEY="total_step";
    private String FEEDBACK_KEY="feedback";
    private String PROJECTIDS = "projectids";
    private String CHECKIN_CODE ="checkin_code";
     
    /**
     * Lazily creates the single instance on the first call and reuses it afterwards.
     */
    public static IWalkHttpUtil getInstance(){  
    	if(util==null){
    		util = new IWalkHttpUtil();
    	}
    	return util;
    }
    
    /**
     * Serialises every check-in code stored locally and posts them in one request. If
     * CheckedIn.createJSONObject returns null, no request is sent and the method returns null with
     * no toast. So a null result means either there was nothing to send or the reply could not be
     * parsed, and only the second case shows the toast.
     */
    public ResponseInfo uploadCheckInData(){
        String checkInData = CheckedIn.createJSONObject(LocalUserData.pDataManager.queryAllCheckedInCodes());   	
        ResponseInfo checkIn = null;
    	if (checkInData!=null){
        	Map<String, String> params = new HashMap<String, String>();
        	// Reads the token from uiData at call time, so it must already hold the logged-in
        	// user's token.
        	params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
        	params.put(CHECKIN_CODE, checkInData);
        	String msg = httpPost(uploadCheckInUrl,params );
        	checkIn = JSONObject.parseObject(msg, ResponseInfo.class);
 
        	if(checkIn==null){
        	   ToastUtil.showText(R.string.app_network_state_notify,2000);
        	 }else{
        		 if (SESSION_EXPIRED_CODE.equals(checkIn.info_code)){		      
        	         loginOut();
        		 }
        	}
    	}
    	return checkIn;
    }

    /**
     * Fetches the server's check-in codes and copies them into the local data manager. Only
     * replies with success above zero reach local storage. The session-expired check runs whether
     * or not success is set.
     */
    public CheckInResult getCheckInData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
        String msg = httpPost(getCheckInUrl,params );
        CheckInResult checkin = JSONObject.parseObject(msg, CheckInResult.class);
        if(checkin==null){
           ToastUtil.showText(R.string.app_network_state_notify,2000);
         }else{
        	 if (checkin.success>0){
				// codes is passed to refreshCheckInData only after initInfo has run on the parsed
				// reply.
				checkin.initInfo();
        	 	LocalUserData.pDataManager.refreshCheckInData(checkin.codes);
        	 }
        	 if (SESSION_EXPIRED_CODE.equals(checkin.info_code)){		      
                loginOut();
        	 }
         }
    	return checkin;
    }
    
    /**
     * Posts the caller's projectIds string unchanged. initInfo runs on every parsed reply,
     * including one that carries the session-expired code, and that check comes after it.
     */
    public PersonalInfo getProjectRank(String projectIds){
    	Map<String, String> params = new HashMap<String, String>();
        params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
        params.put(PROJECTIDS, projectIds);
        String msg = httpPost(getProjectRankUrl,params );
        PersonalInfo personal = JSONObject.parseObject(msg,PersonalInfo.class);
        if(personal==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
   		}else{
   		     personal.initInfo();
	         if (SESSION_EXPIRED_CODE.equals(personal.info_code)){		      
	         	loginOut();
	         }
   		}
    	return personal;
    }
    
    /**
     * Sends a file through the inherited uploadFile instead of httpPost, with the token, local
     * file path and target address as arguments. The reply is handled the same way as the other
     * ResponseInfo calls.
     */
    public ResponseInfo uploadUserIcon(String path){
        String msg = uploadFile(PlatformUtil.getInstance().appUserData.uiData.access_token, path, uploadUserIconUrl);
        ResponseInfo response = JSONObject.parseObject(msg, ResponseInfo.class);
        if(response==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
   		}else{
 	         if (SESSION_EXPIRED_CODE.equals(response.info_code)){		      
 	         	loginOut();
 	         }
        }
    	return response;
    }
    
    /**
     * Needs no token and sends an empty parameter map. It shows no toast and does no session
     * check, so the caller must handle a null result itself.
     */
    public AppUpdateInfo checkAppNeedUpdate(){
    	Map<String, String> params = new HashMap<String,String>();
    	String msg = httpPost(checkUpdateUrl, params);
        AppUpdateInfo syncInfo = JSONObject.parseObject(msg,AppUpdateInfo.class);  
        return syncInfo;
    }
    
    /**
     * Pushes today's pedometer path, from midnight up to now, as a partial update. If the service
     * is not bound or the remote call fails, it returns before any request is sent. On success
     * only the update stamp moves, and the upload stamp is left unchanged. The next uploadUserData
     * therefore still starts from the last completed-day upload.
     */
    public void updateUserData(){
    	if(MainActivity.mService==null) return;  
    	String pedometers = "";
    	try {
			// getSpecificPathData runs in the pedometer service across a binder, which is why
			// RemoteException is caught here. createJSONObject turns the returned records into the
			// string sent as "step".
			pedometers = PedInMoment.createJSONObject(MainActivity.mService.getSpecificPathData(TimeUtil.getCurrentZeroTimeStamp(), TimeUtil.getCurrentStamp()));
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
        Map<String, String> params = new HashMap<String,String>();
        params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
        // The time sent is today's zero stamp plus the tag constant, so with zero stamp Z the
        // server receives Z + UPDATE_STAMP_TAG. This is how it differs from the plain Z that
        // uploadUserData sends to the same address.
        params.put(STAMP_KEY, String.valueOf(TimeUtil.getCurrentZeroTimeStamp()+PedInMoment.UPDATE_STAMP_TAG));
        params.put(STEP_KEY, pedometers);
        String msg = httpPost(userDataUpdateUrl, params);     
        ResponseInfo response = JSONObject.parseObject(msg, ResponseInfo.class);
        if(response==null){
      	   ToastUtil.showText(R.string.app_network_state_notify,2000);
        }else {
        	if(response.success>0){                           	  		  
       		    PlatformUtil.getInstance().appUserData.setUpdateStamp(TimeUtil.getCurrentStamp());  
        	}
	        if (SESSION_EXPIRED_CODE.equals(response.info_code)){		      
	            loginOut();
	        }
        }
   }
    
    /**
     * Pulls the user's stored activity from the server and writes it into the pedometer database.
     * The whole body sits inside a catch of Exception that does nothing. Any failure, such as a
     * null result string or a RemoteException from refreshDataBase, ends the method with no toast,
     * and the stamps below are then left unchanged.
     */
    public void downLoadUserData(){ 	
    	try{	      	
	        Map<String, String> params = new HashMap<String,String>();
	        params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
	        String msg = httpPost(userDataDownloadUrl, params);	   	      
	        DownloadUserInfo oData = JSONObject.parseObject(msg,DownloadUserInfo.class);
	        if(oData==null){
	      	   ToastUtil.showText(R.string.app_network_state_notify,2000);
	        }else {
	        	if(oData.success>0){ 
	        		// unescape the embedded JSON array before parsing it
	        		    oData.result = oData.result.replace("\\", "");
	        		    // Example: a result of "[{\"s\":1}]", with the surrounding quotes
	        		    // included, loses its backslashes to become "[{"s":1}]", and these two
	        		    // replacements then drop the outer quotes to leave [{"s":1}]. Every
	        		    // backslash is removed, including any inside string values.
	        		    oData.result = oData.result.replace("\"[{", "[{");
	        		    oData.result = oData.result.replace("}]\"", "}]");
	         		    // initInfo runs on the cleaned result and fills peds, which is then handed
	         		    // to the service.
	         		    oData.initInfo();	
	         		    // When the service is not bound, peds is not stored, yet both stamps below
	         		    // still advance.
	         		    if(MainActivity.mService!=null)
	         		           MainActivity.mService.refreshDataBase(oData.peds);	         		    
	        		    // Marks the data as fresh up to now and sets the upload start to today's
	        		    // midnight, so the next uploadUserData covers only days after today's
	        		    // midnight.
	        		    PlatformUtil.getInstance().appUserData.setUpdateStamp(TimeUtil.getCurrentStamp());
	        		    PlatformUtil.getInstance().appUserData.setUploadStamp(TimeUtil.getCurrentZeroTimeStamp());             	  		  
	       	    }
		        if (SESSION_EXPIRED_CODE.equals(oData.info_code)){		      
		            loginOut();
		        }
	        }
        }catch(Exception e){	
        }
    } 
    
    /**
     * Uploads the pedometer path from the stored upLoadStamp up to today's midnight, which covers
     * the whole days since the last upload, and sends midnight as the time value. On success both
     * stamps advance, and the next call starts where this one ended. Unlike the other methods, the
     * session-expired check runs only when success is not above zero, because the checks form one
     * else-if chain.
     */
    public void uploadUserData(){ 
    	if(MainActivity.mService==null) return;
    	String pedometers = "";
    	try {
			// If upLoadStamp already equals today's midnight, for example right after
			// downLoadUserData, the range asked for is empty.
			pedometers = PedInMoment.createJSONObject(MainActivity.mService.getSpecificPathData(PlatformUtil.getInstance().appUserData.uiData.upLoadStamp, TimeUtil.getCurrentZeroTimeStamp()));
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
		params.put(STAMP_KEY, String.valueOf(TimeUtil.getCurrentZeroTimeStamp()));
		params.put(STEP_KEY, pedometers);
		String msg = httpPost(userDataUploadUrl, params);		
        ResponseInfo response = JSONObject.parseObject(msg, ResponseInfo.class);
        if(response==null){
      	   ToastUtil.showText(R.string.app_network_state_notify,2000);
        }else if(response.success>0){                           	  		  
               PlatformUtil.getInstance().appUserData.setUpdateStamp(TimeUtil.getCurrentStamp());
               PlatformUtil.getInstance().appUserData.setUploadStamp(TimeUtil.getCurrentZeroTimeStamp());
       	}else if (SESSION_EXPIRED_CODE.equals(response.info_code)){		      
		       loginOut();
        }
   }
    
    /**
     * Parses the reply as UserProfileInfo but returns it typed as ResponseInfo, which the language
     * allows only because UserProfileInfo is a ResponseInfo subtype. Callers see just the
     * ResponseInfo fields.
     */
    public ResponseInfo postFeedback(String feedback){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
    	params.put(FEEDBACK_KEY, feedback);
    	String msg = httpPost(postFeedbackUrl,params );
    	UserProfileInfo profile = JSONObject.parseObject(msg, UserProfileInfo.class);
         if(profile==null){
    		   ToastUtil.showText(R.string.app_network_state_notify,2000);
    	 }else if (SESSION_EXPIRED_CODE.equals(profile.info_code)){		      
	          	loginOut();
    	 }    	    	
    	return profile;
    }
    
    /**
     * Sends the name, screen name, phone and address given by the caller. It adds the device token
     * and the background and push flags from uiData, plus total steps, today's steps and heart
     * from the service when it is bound. Unlike the no-argument overload, it sends no daily_plan.
     */
    public ResponseInfo updateUserProfile(String screen_name, String name, String mobile, String address){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
    	params.put(NAME_KEY, name);
    	params.put(SCREEN_NAME_KEY, screen_name);
    	params.put(MOBILE_KEY, mobile);
    	params.put(ADDRESS_KEY, address);
    	params.put(DEVICE_TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.device_token);	
    	params.put(SHOULDBACKGROUND_KEY, PlatformUtil.getInstance().appUserData.uiData.shouldBackground);    	
   	    // A RemoteException is only printed and the request is still posted. If getCurrentSteps
   	    // throws, total_step is already in the map but daily_step and heart are not.
   	    try {
   	    	if(MainActivity.mService!=null){
			    params.put(TOTAL_STEP_KEY, String.valueOf(MainActivity.mService.getTotalSteps()));
			    params.put(DAILY_STEP_KEY, String.valueOf(MainActivity.mService.getCurrentSteps()));
				params.put(HEART_KEY, MainActivity.mService.getHeart());
   	    	}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	params.put(SHOULDPUSH_KEY, PlatformUtil.getInstance().appUserData.uiData.shouldPush);
    	String msg = httpPost(updateUserProfileUrl,params );
    	ResponseInfo profile = JSONObject.parseObject(msg, ResponseInfo.class);
        if(profile==null){
	         ToastUtil.showText(R.string.app_network_state_notify,2000);
    	}else if (SESSION_EXPIRED_CODE.equals(profile.info_code)){		      
	           	loginOut();
    	}    	    	
    	return profile;
    }
    
    /**
     * Same request as the overload above, but every profile field comes from uiData. It also sends
     * plansteps under daily_plan, so uiData must be filled in before this is called.
     */
    public ResponseInfo updateUserProfile(){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.access_token);
    	params.put(NAME_KEY, PlatformUtil.getInstance().appUserData.uiData.name);
    	params.put(SCREEN_NAME_KEY, PlatformUtil.getInstance().appUserData.uiData.nickName);
    	params.put(MOBILE_KEY, PlatformUtil.getInstance().appUserData.uiData.mobile);
    	params.put(ADDRESS_KEY, PlatformUtil.getInstance().appUserData.uiData.address);
    	params.put(MY_PLAN, String.valueOf(PlatformUtil.getInstance().appUserData.uiData.plansteps));
    	params.put(DEVICE_TOKEN_KEY, PlatformUtil.getInstance().appUserData.uiData.device_token);
    	params.put(SHOULDBACKGROUND_KEY, PlatformUtil.getInstance().appUserData.uiData.shouldBackground); 
   	  try {
  		    if(MainActivity.mService!=null){
			    params.put(TOTAL_STEP_KEY, String.valueOf(MainActivity.mService.getTotalSteps()));
			    params.put(DAILY_STEP_KEY, String.valueOf(MainActivity.mService.getCurrentSteps()));
		        params.put(HEART_KEY, MainActivity.mService.getHeart());
  		    }
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	params.put(SHOULDPUSH_KEY, PlatformUtil.getInstance().appUserData.uiData.shouldPush);
    	String msg = httpPost(updateUserProfileUrl,params );
        ResponseInfo profile = JSONObject.parseObject(msg, ResponseInfo.class);
        if(profile==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
    	}else if (SESSION_EXPIRED_CODE.equals(profile.info_code)){		      
	          	loginOut();
    	}    	    	
    	return profile;
    }
    
    /**
     * Takes the token from the caller instead of reading uiData, which lets a token be used before
     * it is stored.
     */
    public UserProfileInfo getUserProfile(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);   	
    	String msg = httpPost(getUserProfileUrl,params );
        UserProfileInfo profile = JSONObject.parseObject(msg, UserProfileInfo.class);
        if(profile==null){
  		   ToastUtil.showText(R.string.app_network_state_notify,2000);
  		}else if (SESSION_EXPIRED_CODE.equals(profile.info_code)){		      
		          	loginOut();
  		}
    	    	
    	return profile;
    }
    
    /**
     * Keeps a local copy of the last non-empty reply. That copy is read back when the request
     * returns null or an empty string, so the list can still be built without a network reply.
     */
    public DonatedProjectList getDonatedProjectsInfo(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	String msg = httpPost(donatedProjectsUrl,params );
    	// fall back to the cached copy when the request returned nothing
    	if(msg==null||"".equals(msg))
    		msg = IFGAppParams.getDonatedProjects();
    	else
    		IFGAppParams.setDonatedProjects(msg);
    	// The toast appears only when neither the live reply nor the stored copy parses.
    	DonatedProjectList projects = JSONObject.parseObject(msg, DonatedProjectList.class);
        if(projects==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
   		}else{
   			projects.initInfo();
  	         if (SESSION_EXPIRED_CODE.equals(projects.info_code)){		      
  	         	loginOut();
  	         }
   		}
    	    	
    	return projects;
    }
    
    /**
     * Fetches the user's rank data with the given token. initInfo runs before the session-expired
     * check, in the same way as getProjectRank.
     */
    public PersonalInfo getPersonalInfo(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	
    	String msg = httpPost(getpersonalInfoUrl,params );
        PersonalInfo personal = JSONObject.parseObject(msg, PersonalInfo.class);
        if(personal==null){
    		   ToastUtil.showText(R.string.app_network_state_notify,2000);
    	 }else{
    		 personal.initInfo();
  	          if (SESSION_EXPIRED_CODE.equals(personal.info_code)){		      
  	          	loginOut();
  	          }
    	 }
    	return personal;
    }
    
    /**
     * Lists the user's gifts. initInfo runs on each parsed reply before the info_code is compared.
     */
    public GiftListInfo getGiftlist(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	
    	String msg = httpPost(getmyGiftsUrl,params );
        GiftListInfo list = JSONObject.parseObject(msg, GiftListInfo.class);
        if(list==null){
    		   ToastUtil.showText(R.string.app_network_state_notify,2000);
    	 }else{
    		 list.initInfo();
  	          if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
  	          	loginOut();
  	          }
    	 }
    	return list;
    }
    
    /**
     * Public catalogue request with no token, so there is no session-expired check. Only a null
     * parse shows the toast.
     */
    public GiftTypesInfo getAllGiftTypes(){
    	Map<String, String> params = new HashMap<String, String>();
    	String msg = httpPost(getAllGiftTypesUrl,params );
    	GiftTypesInfo list = JSONObject.parseObject(msg, GiftTypesInfo.class);
    	if(list==null){
    		ToastUtil.showText(R.string.app_network_state_notify,2000);
    	}
    	return list;
    }
    
    public TreasureTypesInfo getAllTreasureTypes(){
    	Map<String, String> params = new HashMap<String, String>();
    	String msg = httpPost(getAllTreasureTypesUrl,params );
    	TreasureTypesInfo list = JSONObject.parseObject(msg, TreasureTypesInfo.class);
    	if(list==null){
    		ToastUtil.showText(R.string.app_network_state_notify,2000);
    	}
    	return list;
    }

    /**
     * Sends the token twice, as access_token and as signature, together with the treasure id under
     * "item_id".
     */
    public TreasureItemInfo openTreasure(String token, String treasureid){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	params.put(SIGNATURE_KEY, token);
    	params.put(TREASUREITEM_KEY, treasureid);
    	
    	String msg = httpPost(openTreasureUrl,params );
        TreasureItemInfo list = JSONObject.parseObject(msg, TreasureItemInfo.class);
        if(list==null){
    		   ToastUtil.showText(R.string.app_network_state_notify,2000);
    	 }else{
  	          if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
  	          	loginOut();
  	          }
    	 }
    	return list;
    }
    
    /**
     * Sends the caller's location string as given, along with the token under both names.
     */
    public TreasureListInfo checkTreasure(String token, String loc){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	params.put(SIGNATURE_KEY, token);
    	params.put(LOCATION_KEY, loc);
    	String msg = httpPost(checkTreasureUrl,params );
        TreasureListInfo list = JSONObject.parseObject(msg, TreasureListInfo.class);
        if(list==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
   	    }else{
	        if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
	        	loginOut();
	        }
   	    }
   	   return list;
    }
    
    /**
     * Every exception raised inside, from the request, the parse or the toast, is swallowed and
     * turned into a null return. So null can come with or without the toast.
     */
    public TreasureItemInfo checkRandomTreasure(String token){
    	TreasureItemInfo list;
    	try{
	    	Map<String, String> params = new HashMap<String, String>();
	    	params.put(TOKEN_KEY, token);
	    	params.put(SIGNATURE_KEY, token);
	    	
	    	String msg = httpPost(checkRandomTreasureUrl,params );
	        list = JSONObject.parseObject(msg, TreasureItemInfo.class);
	        if(list==null){
	   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
	   	    }else{
		        if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
		        	loginOut();
		        }
	   	    }
    	}catch(Exception e){
    		list = null;
    	}
   	   return list;
    }
    
    /**
     * Returns the user's treasures, with the token sent under both access_token and signature.
     */
    public TreasureListInfo getTreasureList(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	params.put(SIGNATURE_KEY, token);
    	
    	String msg = httpPost(treasureListUrl,params );
        TreasureListInfo list = JSONObject.parseObject(msg, TreasureListInfo.class);
        if(list==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
   	    }else{
	        if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
	        	loginOut();
	        }
   	    }
   	   return list;
    }
    
    /**
     * Donates to the project given by pid, which is sent as "pid". Like checkRandomTreasure, it
     * returns null on any exception and shows a toast only when parsing returns null.
     */
    public ProjectItemInfo donateHeart(String token, String pid){
    	ProjectItemInfo item;
        try{
	    	Map<String, String> params = new HashMap<String, String>();
	    	params.put(TOKEN_KEY, token);
	    	params.put(DONATEID_KEY, pid);
	    	
	    	String msg = httpPost(donateUrl,params );
	        item = JSONObject.parseObject(msg, ProjectItemInfo.class);
	        if(item==null){
	   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
	   	    }else{
		        if (SESSION_EXPIRED_CODE.equals(item.info_code)){		      
		        	loginOut();
		        }
	   	    }
        }catch(Exception e){
        	item= null;
        }
   	   return item;
    }
    
    /**
     * Looks up one project by its id, which is sent as "projectid".
     */
    public ProjectItemInfo getProjectItem(String token, String prid){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	params.put(SIGNATURE_KEY, token);
    	params.put(PROJECTID_KEY, prid);
    	
    	String msg = httpPost(projectItemUrl,params );
        ProjectItemInfo list = JSONObject.parseObject(msg, ProjectItemInfo.class);
        if(list==null){
   		   ToastUtil.showText(R.string.app_network_state_notify,2000);
   	    }else{
	        if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
	        	loginOut();
	        }
   	    }
   	   return list;
    }
    
    /**
     * Sends an empty map, so the token argument is not transmitted. There is no toast and no
     * session check, and a null result goes straight to the caller.
     */
    public AllProjectsInfo getAllProjects(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	String msg = httpPost(allProjectsUrl,params );
    	AllProjectsInfo list = JSONObject.parseObject(msg, AllProjectsInfo.class);
    	return list;
    }
    
    /**
     * Neither token nor uid is added to the request, so every caller gets the same group list
     * reply.
     */
    public GroupListInfo getGroupList(String token, String uid){
    	Map<String, String> params = new HashMap<String, String>();
    	
    	String msg = httpPost(groupListUrl,params );
    	// Task 8 builds the groups from the reply, as task 9 does for getAllProjects.
    	GroupListInfo list = JSONObject.parseObject(msg, GroupListInfo.class);
    	return list;
    }
    
    /**
     * Sends location, ranking type and project id, each exactly as the caller supplies it, even
     * when null.
     */
    public UserScanInfo userRanking(String token, String loc, String projectid, String type){  	
	 	Map<String, String> params = new HashMap<String, String>();
	    params.put(TOKEN_KEY, token);	
	    params.put(SIGNATURE_KEY, token);
	    params.put(LOCATION_KEY, loc);
	    params.put(RANK_TYPE_KEY, type);
	    params.put(PROJECTID_KEY, projectid);
	    
	    String msg = httpPost(userRankingUrl,params );
	    UserScanInfo list = JSONObject.parseObject(msg, UserScanInfo.class);
	    if(list==null){
		   ToastUtil.showText(R.string.app_network_state_notify,2000);
	 	}else{
		 		   if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
		 		        loginOut();
		 		   }
	 	}	
       return list;	   
    }
    
    /**
     * Sends the scanned code under "code" with the access token only, with no signature entry.
     */
    public TreasureScan userScan(String token, String code){  	
	 	Map<String, String> params = new HashMap<String, String>();
	    params.put(TOKEN_KEY, token);
	    params.put(QRCODE_KEY, code);
	    
	    String msg = httpPost(userScanUrl,params );
	    TreasureScan list = JSONObject.parseObject(msg, TreasureScan.class);
	    if(list==null){
		   ToastUtil.showText(R.string.app_network_state_notify,2000);
	 	}else{
		 		   if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
			 		    loginOut();
			 	   }
	 	}	
       return list;	   
    }
    
    /**
     * Posts the location with the token under both names and returns the server's check result.
     */
    public UserCheckInfo userCheck(String token, String loc){  	
 	Map<String, String> params = new HashMap<String, String>();
    params.put(TOKEN_KEY, token);	
    params.put(SIGNATURE_KEY, token);
    params.put(LOCATION_KEY, loc);
    
    String msg = httpPost(userCheckUrl,params );
    UserCheckInfo list = JSONObject.parseObject(msg, UserCheckInfo.class);
    if(list==null){
	   ToastUtil.showText(R.string.app_network_state_notify,2000);
 	} else{
	 		   if (SESSION_EXPIRED_CODE.equals(list.info_code)){		      
	 		    loginOut();
	 		   }
 	}	
   return list;	   
    }
     
    /**
     * Sends the caller's prepared data string under "data". The token goes under both access_token
     * and signature.
     */
    public ResponseInfo uploadData(String token, String data){
    	Map<String, String> params = new HashMap<String, String>();
	    params.put(TOKEN_KEY, token);	
	    params.put(SIGNATURE_KEY, token);
	    params.put(DATA_KEY, data);
	    String msg = httpPost(uploadDataUrl, params );
		ResponseInfo personal = JSONObject.parseObject(msg, ResponseInfo.class);
	    if(personal==null){
 	       ToastUtil.showText(R.string.app_network_state_notify,2000);
    	} else{
	    		if (SESSION_EXPIRED_CODE.equals(personal.info_code)){		      
	    			loginOut();
	     		}
    	}	
       return personal;	      	
    }
   
    /**
     * Requests a verification code for the phone number and does not use the access token. It
     * still compares info_code and can log the user out.
     */
    public VerifyInfo getVerify(String phone){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(VERIFY_MOBILE_KEY, phone);
    	String msg = httpPost(getCodeUrl,params );
    	VerifyInfo personal = JSONObject.parseObject(msg, VerifyInfo.class);
		if(personal==null){
			ToastUtil.showText(R.string.app_network_state_notify,2000);
		}else{
				if (SESSION_EXPIRED_CODE.equals(personal.info_code)){		      
					loginOut();
				}
		}	
    	return personal;    	
    }
    
    public UserUpdateInfo getUserInfo(String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(TOKEN_KEY, token);
    	params.put(SIGNATURE_KEY, token);
    	String msg = httpPost(getUInfoUrl,params );
		UserUpdateInfo personal = JSONObject.parseObject(msg, UserUpdateInfo.class);
		if(personal==null){
 	       ToastUtil.showText(R.string.app_network_state_notify,2000);
    	} else{
	    		if (SESSION_EXPIRED_CODE.equals(personal.info_code)){		      
	    			loginOut();
	    		}
    	}
		return personal;
    }
    
    /**
     * Posts the caller's map exactly as given, so the caller must put in the token and every field
     * the server expects.
     */
    public UserUpdateInfo updateUserInfo(Map<String, String> params){
    	String msg = httpPost(updateUInfoUrl,params );
		UserUpdateInfo personal = JSONObject.parseObject(msg, UserUpdateInfo.class);
		if(personal==null){
 	       ToastUtil.showText(R.string.app_network_state_notify,2000);
    	} else{
	    		if (SESSION_EXPIRED_CODE.equals(personal.info_code)){		      
	    			loginOut();
	    		}
    	}
		return personal;
    }
    
    /**
     * Login replies get no toast and no session check. The caller must treat a null LoginInfo as a
     * failed request.
     */
    public LoginInfo doLoginByPhone(String mobile, String code){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(VERIFY_MOBILE_KEY, mobile);
    	params.put(CODE_KEY, code);
    	params.put(LOGIN_TYPE_KEY, type_phone);
        String msg = httpPost(doLoginUrl,params );
        LoginInfo login = JSONObject.parseObject(msg, LoginInfo.class);
        return login;
    }
    
    /**
     * Logs in with the QQ uid and token under login_type "1", using the same address as the phone
     * and Weibo logins.
     */
    public LoginInfo doLoginByQQ(String uid, String token){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(UID_KEY, uid);
    	params.put(SOCIAL_TOKEN_KEY, token);
    	params.put(LOGIN_TYPE_KEY, type_qq);
        String msg = httpPost(doLoginUrl,params );
        LoginInfo login = JSONObject.parseObject(msg, LoginInfo.class);
        return login;
    }
    /**
     * Besides the uid and token, it passes on the nickname, avatar address and gender with
     * login_type "2".
     */
    public LoginInfo doLoginByWeiBo(String uid, String token, String nickName, String imgUrl, String gender){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(UID_KEY, uid);
    	params.put(SOCIAL_TOKEN_KEY, token);
    	params.put(SCREEN_NAME_KEY, nickName);
    	params.put(PROFILE_URL_KEY, imgUrl);
    	params.put(GENDER_KEY, gender);
    	params.put(LOGIN_TYPE_KEY, type_sina_weibo);
    	String msg = httpPost(doLoginUrl,params );
        LoginInfo login = JSONObject.parseObject(msg, LoginInfo.class);     
        return login;
    }
    
    public String transforUrlData(String orig){
    	return null;
    }
    
    
    /**
     * Returns null for null input without parsing. Otherwise fastjson maps the string straight
     * onto LocalUserData.
     */
    public LocalUserData getUserDataByJson(String jsString){
    	if(jsString==null) return null;   
    	return JSONObject.parseObject(jsString, LocalUserData.class);
    }
    /**
     * Clears the platform login first, then sends MainActivity two signals with no payload, one to
     * log out and one to stop the pedometer. Every method that detects the session-expired code
     * ends up here.
     */
    private void loginOut(){
    	
    	PlatformUtil.getInstance().loginOut();
    	LogicService.sendSignal(TaskIDs.ACTION_USER_LOGINOUT, "MainActivity", null);
		LogicService.sendSignal(TaskIDs.ACTION_USER_LOGINOUT_STOP_PED, "MainActivity", null);
    }
}

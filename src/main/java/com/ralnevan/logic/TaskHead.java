/*
 * Describes one request: an id, parameters as a Map or an Object array, a receiver given as a name
 * or a UICallBack, and a tag. Equality compares only the id, so ListManager treats heads with the
 * same id as one task whatever their parameters. This blocks duplicate queueing and lets a head
 * built from an id alone find or remove the stored one. The nested TaskIDs and TaskTag classes
 * hold the constants used as ids and tags.
 */
package com.ralnevan.logic;

import java.util.Map;

/**
 * 任务信息头，用ID唯一识别一项任务
 */
public class TaskHead {
	
	private int taskID = 0;			//该任务代表的操作号，不唯一
	
	private Map params = null;		//参数表，这里用key作参数名，value作参数值来替代参数名称和值得list
	
	private Object[] paramObjs = null;	//复杂类型参数表，初衷等同params参数，更复杂的参数就靠它实现啦
	
	private String from = "";		//可能的数据来源，暂时没用
	
	/**
	 * Left empty, this makes the Handler skip name routing and fall back to the id-based callback
	 * lookup.
	 */
	private String to = "";			//可能的数据去处，比如名称可以用包名加类名的方式描述
	
	/**
	 * Copied into TaskBody by initParams, and sent back as Message.arg1.
	 */
	private int tag = -1;				//用来标记参数或者结果集的意义
	
	/**
	 * Read by the Handler through getUICB when a message has an empty receiver and no receiverId.
	 */
	private UICallBack toUICB = null;	//接收对象
	
	/**
	 * Builds the lookup probe used to find or remove a stored head by id.
	 */
	public TaskHead(int taskId){		//只需要拿到id即可
		this.taskID = taskId;
	}
	
	/**
	 * `to` stays empty, so a signal built from this head reaches toUICB through the in-progress
	 * list.
	 */
	public TaskHead(int taskID,UICallBack toUICB,Object[] params){
		this.taskID = taskID;
		this.paramObjs = params;
		this.toUICB = toUICB;
	}
	
	public TaskHead(int taskID,String to,Object[] params){
		this.taskID = taskID;
		this.paramObjs = params;
		this.to = to;
	}
	
	public TaskHead(int taskID,Map params,UICallBack toUICB){
		this.taskID = taskID;
		this.params = params;
		this.toUICB = toUICB;
	}
	
	public TaskHead(int taskID,Map params,String to){
		this.taskID = taskID;
		this.params = params;
		this.to = to;
	}
	
	public TaskHead(int taskID,Map params,String from,String to){
		this.taskID = taskID;
		this.params = params;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Each value becomes Message.what and the equality key. All values listed are distinct; a
	 * repeated value would make two kinds of request count as one queued task.
	 */
	public class TaskIDs{
		
		public static final int ACTION_DO_LOGIN_PHONE = 0x0001;						//电话登录
		
		public static final int ACTION_DO_LOGIN_PLATFORM = 0x0002;					//第三方平台登录

		public static final int ACTION_USER_PED_UPLOAD = 0x0003;	 				//上传步行数据
		
		public static final int ACTION_USER_PED_DOWNLOAD = 0x0004;					//下载步行数据
				
		public static final int ACTION_USER_CHECK = 0x0005;							//用户查询
		
		public static final int ACTION_USER_SCAN = 0x0006;							//扫一扫
		
		public static final int ACTION_USER_RANKING = 0x0007;							//用户排名
		
		public static final int GET_GROUP_PROJECTS = 0x0008;					//获取分组项目
		
		public static final int GET_ALL_PROJECTS = 0x0009;					//获取全部项目
		
		public static final int GET_PROJECT_ITEM = 0x000a;					//获取项目信息
		
		public static final int ACTION_DONATE_HEART = 0x000b;					//爱心捐赠
		
		public static final int GET_TREASURE_LIST = 0x000c;					//获取宝箱列表
		
		public static final int ACTION_CHECK_TREASURE = 0x000d;					//领取宝箱
		
		public static final int ACTION_OPEN_TREASURE = 0x000e;					//打开宝箱
		
		public static final int ACTION_EXIT = 0x000f;						//退出
		
		public static final int GET_VERIFY_CODE = 0x0010;					//获取验证码
		
		public static final int GET_RANDOM_TREASURE = 0x0011;				//获取随机宝箱
		
		public static final int GET_ALL_GIFT_TYPES = 0x0012;				//获取赠送礼品卷类型
				
		public static final int NOTIFY_REFRESH_UI = 0x0013;					//刷新UI
		
		public static final int GET_ALL_TREASURE_TYPE = 0x0014;				//获取全部宝箱类型
		
		public static final int GET_GIFT_LIST = 0x0015;						//获取礼品列表
		
		public static final int GET_PERSONAL_INFO = 0x0016;					//获取个人信息
		
		public static final int GET_DONATED_PROJECTS = 0x0017;				//获取捐赠项目
		
		public static final int GET_USER_PROFILE = 0x0018;					//获取个人资料
		
		public static final int UPDATE_USER_PROFILE = 0x0019;				//更新个人资料
		
		public static final int UPDATE_USER_FEEDBACK = 0x001a;				//更新个人反馈
		
		public static final int ACTION_USER_UPDATE_PATH = 0x001b;			//更新足迹
		

		
		public static final int ACTION_CHECK_APP_UPDATE = 0x001C;							//问询自动更新
		
		public static final int ACTION_DOWN_APK = 0x001D;									//下载APK程序
		
		public static final int ACTION_REFRESH_USERICON = 0x001E;							//更新用户头像
		
		public static final int ACTION_UPLOAD_USERICON = 0x001F;							//上传用户头像
		
		public static final int ACTION_USER_LOGINOUT = 0x0020;								//用户登出
		
		public static final int ACTION_USER_LOGINOUT_STOP_PED = 0x0021;						//用户登出并停止计步
		
		public static final int GET_PROJECT_RANK = 0x0022;									//项目排名	
		
		public static final int ACTION_SCAN_CHECK_IN = 0x0023;								//扫一扫签到
		
		public static final int ACTION_UPLOAD_CHECK_IN = 0x0024;								//上传签到

		public static final int ACTION_PUSH_USER_PROFILE = 0x0025;								//推送个人资料
		
		
		public static final int ACTION_REFRESH_PEDOMETER = 0x0026;							//刷新计步器

		public static final int ACTION_REFRESH_PERSONAL_DATA = 0x002a;							//刷新个人数据
		
		public static final int ACTION_REFRESH_GPS = 0x0027;								//刷新GPS数据

		public static final int ACTION_SHOW_PATH = 0x0028;									//显示路径
		
		public static final int ACTION_STOP_PEDOMETER_SERVICE = 0x0029;						//停止计步器服务
			
		public static final int GET_CHECKIN_DATA = 0x002b;									//获取签到信息
	}
	
	/**
	 * These values travel as Message.arg1 through TaskBody's tag. A head without a tag sends -1.
	 */
	public class TaskTag{
		
		public static final int MUSIC_TYPE = 0;
		
		public static final int MOVIE_TYPE = 1;
		
		public static final int BROWSER_TYPE = 2;
		
		public static final int SETTING_CALL_USER_DATA = 3;

		
	}
	
	/**
	 * _obj must be a TaskHead, or the cast throws ClassCastException. For example, TaskHead(7)
	 * equals any head with id 7.
	 */
	public boolean equals(Object _obj){
		TaskHead tempHead = (TaskHead) _obj;
		return tempHead.getTaskId() == this.taskID;
	}
	
	/**
	 * 设置请求任务的ID
	 * @param taskId
	 */
	public void setTaskId(int taskId){
		this.taskID = taskId;
	}
	
	/**
	 * 获取请求任务的ID
	 * @return
	 */
	public int getTaskId(){
		return taskID;
	}
	
	/**
	 * 设置请求任务的参数表
	 * @param map
	 */
	public void setTaskParams(Map map){
		this.params = map;
	}
	
	/**
	 * 获取请求任务的参数表
	 * @return
	 */
	public Map getTaskParams(){
		return params;
	}
	
	/**
	 * 获取请求任务的复杂类型参数表
	 * @return
	 */
	public Object[] getTaskParamObjs(){
		return paramObjs;
	}

	/**
	 * 获取当前任务 的接收对象
	 */
	public UICallBack getUICB(){
		return toUICB;
	}
	
	/**
	 * 在控制中心处理任务的时候，需要设置from和to标记
	 * @param _from
	 */
	public void setSender(String _from){
		this.from = _from;
	}
	
	/**
	 * 重新设置信号的接收端，一般在具有关联性任务中，需要多次发送信号
	 * @param to
	 */
	public void setReceiver(String to){
		this.to  = to;
	}
	
	/**
	 * 获取指定的接收端
	 * @return
	 */
	public String getReceiver(){
		return to;
	}
	
	/**
	 * 设置任务的标记，用于区分不同类型子任务的关键标记，可从TAG中获取
	 */
	public void setTag(int tag){
		this.tag = tag;
	}
	
	/**
	 * 获取任务的标记
	 * @return
	 */
	public int getTag(){
		return tag;
	}
	
}

/*
 * Runs the pedometer as a foreground service: onCreate holds a partial wake lock and feeds
 * accelerometer events to the shared StepDetector, which calls onStep for each detected step.
 * onStep updates the shared ServiceStepData counters and pushes the count to registered callbacks.
 * Once enough time has passed since lastUpdatePoint, it refreshes the notification and stores a
 * timed record, either at once or after a GPS fix arrives through changeLocation. Clients bind to
 * the IStepService stub to read counts, query stored records, register callbacks and toggle GPS.
 * Most state is static, so the detector, callbacks and step data outlive a single service instance
 * within the process.
 */
package com.ralnevan.pedometer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.baidu.location.BDLocation;
import com.ralnevan.data.ServiceStepData;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.pedometer.PedometerLocation;
import com.ralnevan.iwalk.provider.PathKeeper;
import com.ralnevan.util.TimeUtil;
import com.ralnevan.util.iwalk.PedometerUtil;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class StepService extends Service implements StepListener, PedometerLocation.LocationChangeListener {
	
	private static final Logger logger = Logger.getLogger(StepService.class.getSimpleName());
	//通知的ID
	private static int NOTIFY = 0x1001;
	
	/**
	 * Set while updateNotification runs; a concurrent call finds it true and returns without
	 * updating instead of waiting.
	 */
	private static AtomicBoolean updating = new AtomicBoolean(false);
	//传感器管理者
	private static SensorManager sensorManager = null;
	//传感器监听类
	private static StepDetector stepDetector = null;
	//电源管理
	private static PowerManager powerManager = null;
	private static PowerManager.WakeLock wakeLock = null;
	
	private static NotificationManager notificationManager = null;
	private static Notification notification = null;
	
	private static Intent passedIntent = null;
	/**
	 * Client callbacks keyed by the id they registered with; a ConcurrentHashMap lets binder
	 * threads add or remove entries while reportSteps iterates the values.
	 */
	private static Map<Integer, IStepServiceCallback> mCallbacks = new ConcurrentHashMap<Integer, IStepServiceCallback>();
	
	private static boolean running = false;

	/**
	 * Created once and reused by later service instances; every step, binder call and save goes
	 * through it.
	 */
	private static ServiceStepData stepData = null;
	
	private int UPDATE_INTERVAL = 10;
	private final int UPDATE_INTERVAL_GPS_OPENED = 10;
	private final int UPDATE_INTERVAL_GPS_CLOSED = 300;
	public static float la=-200f;
	public static float lon=-200f;
	
	/**
	 * Timestamp of the last stored record, in TimeUtil.currentTimeStamp units; starting at 0 makes
	 * the first step pass the interval check in onStep.
	 */
	private long lastUpdatePoint = 0;
	private long currentTime = 0;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initNotification();
		
		powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepService");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		
		// Because the detector is static, the null check adds this service as a listener only
		// once, even when the service is recreated.
		if (stepDetector == null) {
			stepDetector = StepDetector.getInstance();
			stepDetector.addStepListener(this);
		}
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_GAME delivers accelerometer samples faster than SENSOR_DELAY_NORMAL.
		sensorManager.registerListener(stepDetector,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		
		running = true;
		
		if(stepData == null){
			stepData = new ServiceStepData(this);
			stepData.setOnLocationListener(this);
		 }
		
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//保存数据 
		running = false;
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		sensorManager.unregisterListener(stepDetector);

		saveDataIfCounted();
	}
	
	/**
	 * Skips the save when the current step count is 0 or less, so an empty session writes nothing.
	 */
	private void saveDataIfCounted(){
		if(0 < stepData.getSteps()){
			stepData.saveData();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		passedIntent = intent;
		
		Bundle extras = null;
		if(passedIntent != null)
			extras = passedIntent.getExtras();
		// Without extras NOTIFY keeps its previous value; with extras that lack the key, getInt
		// returns 0 and that becomes the id.
		if(extras != null)
			NOTIFY = extras.getInt("int");
		// Refreshing first makes the notification passed to startForeground show the current
		// counts.
		updateNotification();
		startForegroundCompat(NOTIFY,notification);
	}
	
	/**
	 * Looks startForeground up by reflection; if the lookup or the invocation throws, the
	 * exception is ignored and the service is not made foreground.
	 */
	public void startForegroundCompat(int id, Notification notif) {
		Method mStartForeground = null;
		try {
		    mStartForeground = getClass().getMethod("startForeground",
		            int.class, Notification.class);
		} catch (Exception e) {
		}
		
	    if (mStartForeground != null) {
	        try {
	            mStartForeground.invoke(this,id, notif);
	        } catch (Exception e) {
	           
	        }
	        return;
	    }
	}
	
	/**
	 * Same reflective pattern for stopForeground(true), which also removes the notification.
	 */
	public void stopForegroundCompat(int id) {
		Method mStopForeground = null;
		try {
		    mStopForeground = getClass().getMethod("stopForeground",
		            boolean.class);
		} catch (Exception e) {
		}
		
	    if (mStopForeground != null) {
	        try {
	            mStopForeground.invoke(this,true);
	        } catch (Exception e) {
	           
	        }
	        return;
	    }
	}
	
	private class UpdateNotificationAsyncTask extends AsyncTask<Integer, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(Integer... params) {
			
			return true;
		}
		
	}
	
	private void initNotification() {
		// icon - 通知图标
		// tickerText - 闪出的一行字（可选）
		// when - 通知时间
		notification = new Notification(R.drawable.icon90, "计步器已启动", System.currentTimeMillis());
		// FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the user from dismissing the notification
		// while counting runs.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

		// intent - 希望通知触发的意图
		Intent intent = new Intent(this, MainActivity.class);
		
		// Tapping the notification opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.iwalk_notify);
		
		// 设置Notification的RemoteViews对象
    	notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		notification.number = 0;
		
	}
	
	private void updateNotification() {
		// Calories come from the current step count while distance uses the total count, so the
		// two figures can cover different spans.
		if(updating.compareAndSet(false, true)) {
			//更新实时步数信息
			long value = stepData.getSteps();
			//更新实时步数
	    	notification.contentView.setTextViewText(R.id.notify_step, String.valueOf(value));
	    	//更新卡路里
	    	notification.contentView.setTextViewText(R.id.notify_cal, PedometerUtil.computeCalories(value));
	    	//更新实时里程
	    	notification.contentView.setTextViewText(R.id.notify_dis, PedometerUtil.computeDistance(stepData.getTotalSteps()));
	    	//更新记录时间
	    	notification.contentView.setTextViewText(R.id.notify_time, TimeUtil.getCurrentStringTime());
	    	//update notification
	        notificationManager.notify(NOTIFY, notification);
			updating.set(false);
		}
	}
	
	//计步监听
	@Override
	public void onStep() {
		// Locking stepData serialises step handling.
		synchronized(stepData){
			// The step is counted and heart progress charged before anything is reported, so
			// callbacks receive the new count.
			stepData.userServiceData.currentStepAdded();
			stepData.chargeHeartNeedAdd();
			
			if (stepData.needAccumulateSteps()) {
				stepData.updateAccumulatedStep();
			}
			
			reportSteps();
			// Example: with lastUpdatePoint at 100 and the timestamp now 111, 111 - 100 = 11
			// exceeds 10, so a record is written; at 110 the difference is 10 and nothing happens.
			if (UPDATE_INTERVAL < TimeUtil.currentTimeStamp() - lastUpdatePoint) {
				// Nothing is stored or refreshed until the shared pedInmoment store exists.
				if(ServiceStepData.pedInmoment != null){
					// With GPS on, lastUpdatePoint moves only when changeLocation stores the fix,
					// so each step until then calls startGPSLocation again.
					updateNotification();
					//若未打开GPS 则需要插入一条数据 反之开启定位块
					if(!stepData.userServiceData.gps){
						// 若未开启 gps 插入数据
						insertNoPathStep();
					} else{
						//开始gps定位
						stepData.startGPSLocation();
					}
				}
			}
		}
	}
	private void reportSteps() {
		if (null != mCallbacks) {
			for (IStepServiceCallback mCallback : mCallbacks.values()) {
				try {
					// A RemoteException from one client is ignored so the rest still receive the
					// count; lastUpdatePoint goes along as the time of the last stored record.
					mCallback.stepsChanged((int) stepData.getSteps(),lastUpdatePoint);
				} catch (RemoteException e) {
				}
			}
		}
	}

	//插入一条不需要定位的 数据。
	private void insertNoPathStep(){
		// Stores a GPS_STOP_TYPE record with the step count and no coordinates; lastUpdatePoint
		// takes the record's own time so the interval in onStep restarts from it.
		PedInMoment ped = new PedInMoment();
		ped.type = PathKeeper.GPS_STOP_TYPE;
		ped.step = stepData.getSteps();
		lastUpdatePoint = ped.time;
		ServiceStepData.pedInmoment.insertInMoment(ped);
		if(0 < stepData.getSteps()){
			stepData.saveData();
		}
	}
	
	//插入一条 需要定位的数据
	private void insertPathStep(BDLocation bdl){
		// Same as insertNoPathStep, but typed WALKING_TYPE and carrying the fix's coordinates
		// narrowed to float.
		PedInMoment ped = new PedInMoment();
		ped.type = PathKeeper.WALKING_TYPE;
		ped.step = stepData.getSteps();
		ped.latitude = (float)bdl.getLatitude();
		ped.longtitude = (float)bdl.getLongitude();
		lastUpdatePoint = ped.time;
		ServiceStepData.pedInmoment.insertInMoment(ped);
		if(0 < stepData.getSteps()){
			stepData.saveData();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same stub instance.
		return mBinder;
	}
	
	private final IStepService.Stub mBinder = new IStepService.Stub() {
		@Override
		public boolean isRunning() throws RemoteException {
			return running;
		}
		@Override
		public void setSensitivity(int sens) throws RemoteException {
			StepDetector.setSensitivity(sens);
		}
		
		@Override
		public void registerCallback(int id, IStepServiceCallback cb)
				throws RemoteException {
			// A null callback is ignored. The new client gets the current count at once, and a
			// second registration under the same id replaces the earlier callback.
			if (null != cb) {
				// 当UI进入时，直接更新UI的数据
				cb.stepsChanged((int) stepData.getSteps(),lastUpdatePoint);
				if (mCallbacks.get(id) == null) {
					mCallbacks.put(id, cb);
				} else {
					mCallbacks.remove(id);
					mCallbacks.put(id, cb);
				}
			}
		}
		@Override
		public void unregisterCallback(int id, IStepServiceCallback cb)
				throws RemoteException {
			// Removal goes by id alone; cb is only checked for null, not compared with the stored
			// callback.
			if (cb != null && mCallbacks.get(id) != null) {
				mCallbacks.remove(id);
			}
		}
		@Override
		public void resetSteps(int curr) throws RemoteException {
		}
		
		@Override
		public int getTotalSteps() throws RemoteException {
			return (int) stepData.getTotalSteps();
		}

		@Override
		public int getCurrentSteps() throws RemoteException {
			return (int) stepData.getSteps();
		}
		
		@Override
		public int refreshDataBase(List<PedInMoment> data) throws RemoteException {
			return stepData.refreshDatabase(data);
		}
		
		@Override
		public List<PedInMoment> getPathData(String stDate) throws RemoteException {
			return stepData.getLocationDatas(stDate);
		}
		
		@Override
		public List<PedInMoment> getSpecificPathData(long stime, long etime) throws RemoteException {
			return ServiceStepData.pedInmoment.queryBySpecifiedTime(stime, etime);
		}
		
		@Override
		public boolean switchGPSState() throws RemoteException {
			// Whatever the new GPS state, a GPS_STOP_TYPE record at zero coordinates is stored,
			// stamped one unit after the current timestamp.
			boolean opened = stepData.switchGPSState();
			PedInMoment dataAtThisMoment = new PedInMoment();
			dataAtThisMoment.latitude = 0;
			dataAtThisMoment.longtitude = 0;
			dataAtThisMoment.type = PathKeeper.GPS_STOP_TYPE;
			dataAtThisMoment.step = stepData.getSteps();
			dataAtThisMoment.time = TimeUtil.currentTimeStamp()+1;
			ServiceStepData.pedInmoment.insertInMoment(dataAtThisMoment);
			return opened;
		}
		
		@Override
		public PedInMoment getMarkedDayPed(String stDate) throws RemoteException {
			return stepData.getMarkedDaySteps(stDate);
		}

		@Override
		public boolean isGPSOpened() throws RemoteException {
			return stepData.userServiceData.gps;
		}

		@Override
		public void initGPSState() throws RemoteException {
			stepData.initGPSLocation();
		}

		@Override
		public void initStepData(long steps, long accumulated, String hearts)
				throws RemoteException {
			// Restores counters from the client and stamps the accumulation time with now. It
			// saves, then tells the callbacks and the notification without counting a step.
			stepData.userServiceData.setCurrentSteps(steps);
			stepData.userServiceData.accumulatedSteps = accumulated;
			stepData.userServiceData.accumulatedStamp = TimeUtil.getCurrentStamp();
			stepData.initHeartNumber(hearts);
			stepData.saveData();
			reportSteps();
			updateNotification();
		}

		@Override
		public void saveData() throws RemoteException {
			saveDataIfCounted();
		}
		@Override
		public void spendHeart() throws RemoteException {
			stepData.spendHeart();
		}
		@Override
		public String getHeart() throws RemoteException {
			return stepData.getHearts();
		}
	};
	
	@Override
	public void changeLocation(BDLocation bdl) {
		// Receives the fix requested in onStep through the listener set in onCreate; stopping GPS
		// after storing it means each interval asks for one fix.
		insertPathStep(bdl);
		stepData.stopGPSLocation();
	}
}

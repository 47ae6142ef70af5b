/*
 * Runs one dispatcher thread that takes queued TaskHeads in order, records each as in progress,
 * and passes the Runnable that TaskRegister builds to a thread pool. Results and signals come back
 * as Messages to the static Handler, which routes them to registered UI callbacks and then drops
 * the matching in-progress entry. The queue, the in-progress list and the callback list are
 * static, so callers use addTask and sendSignal without a service reference. Producers and the
 * dispatcher meet on lock: a successful add calls notifyAll, and the dispatcher waits while the
 * queue is empty.
 */
package com.ralnevan.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralnevan.util.ExecutionTimer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogicService extends Service{
	private static final String BROADCAST = "BROADCAST";
	public static String LOGTEST = "log-logic-test";
	public static String LOG1 = "log-logic";
	/**
	 * 任务表，包含将要执行的任务
	 */
	private static ListManager<TaskHead> taskManager = new ListManager<TaskHead>();			//待执行的任务列表
	/**
	 * 正在执行的任务列表，执行完成后会自动移除列表
	 */
	private static ListManager<TaskHead> operatedTaskManager = new ListManager<TaskHead>();	//正在办理的任务列表
	/**
	 * UI内容表，管理全部可能注册后需要刷新的类
	 */
	public static ListManager<UICallBack> uiManager = new ListManager<UICallBack>();			//待刷新UI的对象（回调）列表
	
	/**
	 * 同步对象，用来锁住任务线程（有任务就执行，没有任务时阻塞线程）
	 */
	private static Object lock = new Object();
	
	/**
	 * The route depends on the receiver string. BROADCAST reaches every registered callback. Any
	 * other non-empty name reaches the first callback whose class name contains it. An empty name
	 * uses receiverId, which is a callback's hashCode, or, when that is 0, the callback stored on
	 * the in-progress head with the same id.
	 */
	static Handler handle = new Handler(){
		public void handleMessage(Message msg){
			//refresh ui
			TaskHead handleTask = new TaskHead(msg.what);
			String receiver = msg.getData().getString("receiver");
			UICallBack cb = null;
			if(receiver.equals(BROADCAST)){
				for(int i = 0;i<uiManager.getItemCount();i++){
					cb = uiManager.getItemByIndex(i);
					cb.refreshData(msg.what, msg.obj,msg.arg1);
				}
			}else if(!receiver.equals("")){
				refreshUIByName(receiver,msg);
			}else{
				int receiverId = msg.getData().getInt("receiverId");
				if(receiverId!=0){
					cb = getCBById(receiverId);
					// A callback that is no longer registered gets nothing, and the return also
					// leaves the in-progress entry in place.
					if(cb==null){
						return;
					}
				}else{
					TaskHead taskHead = operatedTaskManager.getItemByCopy(handleTask);
					if(taskHead!=null){
						UICallBack callback = taskHead.getUICB();
						if(callback!=null){
							callback.refreshData(msg.what, msg.obj,msg.arg1);
						}
					}
				}
				if(cb!=null){
					cb.refreshData(msg.what, msg.obj,msg.arg1);
				}
			}
			//remove operated task
			operatedTaskManager.removeItem(handleTask);
		}
	};
	
	private TaskRegister taskRegister = null;			//任务选择器，用于完成选择执行的方案
	
	private Thread workThread = null;					//工作线程
	
	private boolean workDone=false;						//工作线程执行完成标志
	
	protected ThreadPoolExecutor threadPool = null;
	
	private Context mContext = null;
	
	/**
	 * 添加任务
	 * 该过程会去查看任务表中是否存在该任务，不存在才会添加任务且唤醒等待线程，存在则什么也不做
	 * @param task
	 */
	public static void addTask(TaskHead task){
		// The dispatcher is woken only when no queued head already has this id.
		if(taskManager.addItem(task)) unlockTheTask();
	}
	
	/**
	 * 添加任务，任务表中不存在该任务时才添加并唤醒等待线程
	 * @param taskId
	 * @param to
	 * @param objs
	 * @return 添加成功时返回true
	 */
	public static boolean addTask(int taskId,String to,Object... objs){
		// unlockTheTask always returns true, so the result only reports whether the add happened.
		return taskManager.addItem(new TaskHead(taskId,to,objs))?unlockTheTask():false;
	}

	/**
	 * 添加任务，任务表中不存在该任务时才添加并唤醒等待线程
	 * @param taskId
	 * @param uicb
	 * @param objs
	 * @return 添加成功时返回true
	 */
	public static boolean addTask(int taskId,UICallBack uicb,Object... objs){
		return taskManager.addItem(new TaskHead(taskId,uicb,objs))?unlockTheTask():false;
	}
	
	/**
	 * 发送信号的简单实现（发送全面信号需要实现taskHead）
	 * @param taskId
	 * @param to
	 * @param objs
	 */
	public static void sendSignal(int taskId,String to,Object objs){
		Message msg = handle.obtainMessage(taskId);
		msg.obj = objs;
		msg.getData().putString("receiver", to);
		handle.sendMessage(msg);
	}
	
	/**
	 * 发送信号的简单实现（发送全面信号需要实现taskHead）
	 * @param taskId
	 * @param to
	 * @param objs
	 */
	public static void sendSignal(int taskId,UICallBack to,Object objs){
		Message msg = handle.obtainMessage(taskId);
		msg.obj = objs;
		Bundle bundle = msg.getData();
		// The handler finds the callback again by this hashCode among registered callbacks, so
		// `to` must be registered to receive anything. The empty receiver forces that path.
		bundle.putInt("receiverId", to.hashCode());
		bundle.putString("receiver", "");
		handle.sendMessage(msg);
	}
	
	/**
	 * 根据taskHead发送信号
	 * @param taskHead
	 */
	public static void sendSignal(TaskHead taskHead){
		Message msg = handle.obtainMessage(taskHead.getTaskId());
		msg.obj = taskHead.getTaskParams();
		Bundle bundle = msg.getData();
		bundle.putString("receiver",taskHead.getReceiver());
		handle.sendMessage(msg);
	}
	
	public static void sendBroadCast(TaskHead taskHead){
		Message msg = handle.obtainMessage(taskHead.getTaskId());
		msg.obj = taskHead.getTaskParams();
		Bundle bundle = msg.getData();
		bundle.putString("receiver",BROADCAST);
		handle.sendMessage(msg);		
	}
	
	/**
	 * 把待刷数据的对象添加回调记录中，退出前页面必须调用unregisterUIContent注销自己
	 * @param uiCB
	 */
	public static void registerUIContent(UICallBack uiCB){
		// Adding a callback that is already registered is ignored, because addItem rejects equal
		// items.
		uiManager.addItem(uiCB);
	}
	
	/**
	 * 页面退出前一定要注销UICallBack对象，否则容易造成泄漏
	 * @param uiCB
	 */
	public static void unregisterUIContent(UICallBack uiCB){
		uiManager.removeItem(uiCB);
	}
	
	public static ListManager<TaskHead> getTaskManager(){
		return taskManager;
	}
	
	public static ListManager<UICallBack> getUIManager(){
		return uiManager;
	}

	/**
	 * 根据名字查找到页面
	 * @param name
	 */
	public static UICallBack getCBByName(String name) {
		if(name!=null){
			UICallBack cb = null;
			for(int i = 0;i<uiManager.getItemCount();i++){
				cb = uiManager.getItemByIndex(i);
				// This is a substring test on the fully qualified class name, so a short name can
				// match several classes, and the first registered match wins.
				if(cb.getClass().getName().indexOf(name)>=0){
					return cb;
				}
			}			
		}
		return null;
	}
	
	/**
	 * 根据hashCode查找到页面
	 * @param hashCode
	 */
	public static UICallBack getCBById(int hashCode) {
		UICallBack cb = null;
		for(int i = 0;i<uiManager.getItemCount();i++){
			cb = uiManager.getItemByIndex(i);
			if(hashCode==cb.hashCode()){
				return cb;
			}
		}			
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ExecutionTimer.initTimer();
		mContext = this;
		
		taskRegister = new TaskRegister(this,this,handle);		//静态的handle，等同于此类的内部类
		// The pool runs 2 core threads, at most 3, with a queue of 3. With 3 running and 3 queued,
		// the dispatcher thread runs the next submission itself.
		threadPool = new ThreadPoolExecutor(2, 3, 2, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(3),new ThreadPoolExecutor.CallerRunsPolicy());		//核心两个线程，最多三个线程，空闲维持2s
		startTaskThread();
		ExecutionTimer.endTimer();
	}
	
	protected void onCmdInit(){
		taskRegister.registerUserId();
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if(netInfo!=null&&netInfo.isConnected()){
		}
	}
	
	private void startTaskThread(){
		if(workThread==null){
			// The loop takes at most one head per pass and submits it. It waits only when the
			// queue is empty again, and ends once workDone is set.
			workThread = new Thread(){
				TaskHead head = null;
				public void run(){
					while(!workDone){	//在线程中处理任务
						// Nothing else here synchronizes on taskManager itself, because
						// ListManager locks its inner list. So holding this monitor while waiting
						// does not block addTask.
						synchronized (taskManager) {
							if(!taskManager.isEmpty()){		//有任务时，不断的消费
								head = taskManager.consumeItem();
								// The head is recorded before submit, so the Handler can find its
								// callback by id when the result arrives.
								operatedTaskManager.addItem(head);
							}

							if(head!=null){		//有任务时，办理
								threadPool.submit(taskRegister.executeTaskBody(head));
								head = null;
							}
							
							if(taskManager.isEmpty()){
								lockTheTask();
							}	
						}
					}
				}
			};
		}
		// Thread.start throws if called twice on the same thread, so this must run only once per
		// service instance.
		workThread.start();
	}

	public void stopTaskThread(){
		// workDone is read only at the top of the loop, so a thread blocked in lockTheTask is woken.
		workDone = true;
		unlockTheTask();
	}
	
	/**
	 * 刷新UI内容，根据名字进行刷新
	 * @param receiver
	 * @param msg
	 */
	private static void refreshUIByName(String receiver, Message msg) {
		UICallBack cb = getCBByName(receiver);
		if(cb!=null){
			cb.refreshData(msg.what, msg.obj,msg.arg1);
		}
	}

	/**
	 * 锁住任务，阻塞等待新的任务加入执行
	 */
	private void lockTheTask() {
		//阻塞任务
		synchronized(lock){
			try {
				// Checked again under the lock, so a task added since the last check is not missed.
				if(taskManager.isEmpty()&&!workDone) lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 唤醒任务，从阻塞线程中提出来被执行
	 */
	private static boolean unlockTheTask() {
		//唤醒任务
		synchronized(lock){
			// This wakes the dispatcher waiting in lockTheTask. Returning true lets addTask use it
			// inside a conditional expression.
			lock.notifyAll();
			return true;
		}
	}
	
	
	/**
	 * 从任务表中移除指定ID的任务
	 * @param id
	 */
	private void clearExecutedTask(int id){
		// This removes only a still-queued head with this id. In-progress entries are left alone.
		TaskHead head = new TaskHead(id);
		taskManager.removeItem(head);
	}
	
	@Override
	public void onDestroy() {
		// Replacing the static lists drops every queued task and registered callback. shutdown
		// then lets already submitted work finish but accepts no new tasks.
		taskManager = new ListManager<TaskHead>();
		uiManager = new ListManager<UICallBack>();
		stopTaskThread();
		threadPool.shutdown();
	}
}

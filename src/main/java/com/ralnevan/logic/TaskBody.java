/*
 * Base class for task work that runs on a pool thread. initParams copies the parameters, tag and
 * receiver from a TaskHead and stores the Handler. execute calls the subclass's run and then posts
 * result, which run is expected to fill. The message carries taskId as what, tag as arg1 and the
 * receiver name, which LogicService's Handler uses for routing. initParams must come before
 * execute, because sendBackResult needs handle.
 */
package com.ralnevan.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 该类负责后台分发出来的任务工作
 * 注意：该类在后台线程执行
 *
 */
public abstract class TaskBody implements ITask{

	private int taskId = 0;						//任务ID，具有唯一性			
	
	protected Map params = null;				//任务需要的参数表
	
	protected Object[] paramObjs = null;		//任务所需的复杂参数
	
	private Handler handle = null;				//信号发送器，用于发送信号给LogicService
	
	protected Object result = null;				//请求返回的结果
	
	private String to = "";						//当前任务的直接操作对象，具有唯一性
	
	protected int tag = -1;						//附加标记，不同的类中可能不一样
 	
	public TaskBody(int _taskId){
		taskId = _taskId;
	}
	
	/**
	 * 获取当前任务ID
	 * @return
	 */
	public int getTaskId(){
		return taskId;
	}
	
	/**
	 * 初始化控制参数
	 * @param head
	 * @param handle
	 * @param fromObj
	 */
	public void initParams(TaskHead head,Handler handle,String fromObj){
		this.params = head.getTaskParams();
		this.paramObjs = head.getTaskParamObjs();
		this.handle = handle;
		this.to = fromObj;
		this.tag = head.getTag();
	}
	
	//执行任务后发回结果
	public void execute(){
		// If run throws, sendBackResult is skipped and no message reaches the Handler.
		run();
		sendBackResult();
	}

	
	public abstract void run();
		
	/**
	 * 将执行结果发送给LogicService
	 */
	private void sendBackResult(){
		Message msg = handle.obtainMessage(taskId);
		msg.arg1 = tag;
		msg.obj = result;
		Bundle bundle = msg.getData();
		bundle.putString("receiver",to);
		handle.sendMessage(msg);
		// The message already holds its own reference to result, so clearing these fields releases
		// only this body's references.
		params = null;			//result数据发回去后，去除掉对这些对象的引用，解脱循环引用
		result = null;
		paramObjs = null;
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

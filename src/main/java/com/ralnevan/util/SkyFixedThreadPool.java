/*
 * Queues SkyRunnable tasks in a SkyTaskRunnablePool and feeds them to a fixed executor from one
 * dispatcher thread that the constructor starts. The dispatcher takes a task, submits it, then
 * blocks until its result or a timeout before taking the next, so a second task only overlaps the
 * first once the wait for the first has timed out. stopAll empties the queue and ends the loop,
 * after which the executor is shut down.
 */
package com.ralnevan.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * Runnable 线程池
 * 
 * */
public class SkyFixedThreadPool {

	// 最大线程数
	static int MAX_THREAD_NUM = 10;
	// 线程池的固定线程数
	static int FIXED_THREAD_NUM = 3;
	static String mSession;

	// 响应请求数据处理的线程池
	ExecutorService mCallService;
	// 等待请求池
	SkyTaskRunnablePool taskPool;
	// 单独的线程分发数据
	Thread mThread;
	// 单次请求等待结果的超时时间(秒)
	int mTimeoutSec = 10;
	boolean cancel = false;

	/**
	 * 设置线程池的线程数
	 * */
	public SkyFixedThreadPool(int threadnumber) {
		if (threadnumber > 0) {
			// FIXED_THREAD_NUM is static, so this also sets the size used by every later instance;
			// zero or a negative value keeps the previous one.
			FIXED_THREAD_NUM = threadnumber;
		}
		// Overrides the field default of 10, so each wait in the dispatcher lasts at most 5
		// seconds.
		mTimeoutSec = 5;
		mThread = new Thread(new ProcessTaskRunnable());
		taskPool = new SkyTaskRunnablePool();
		mCallService = Executors.newFixedThreadPool(FIXED_THREAD_NUM);
		startAll();
	}

	public void startAll() {
		// A thread may be started only once, and the constructor already calls this, so a second
		// call throws IllegalThreadStateException.
		mThread.start();
	}

	public void stopAll() {
		cancel = true;
		taskPool.cleanup();
	}

	public void execute(SkyRunnable task) {
		taskPool.putTask(task);
	}

	public class ProcessTaskRunnable implements Runnable {
		@Override
		public void run() {
			while (!cancel) {
				SkyRunnable calltask = taskPool.getTask();
				if (calltask != null) {
					
					// execute task
					Future<String> future = mCallService.submit(calltask);
					// On timeout the task is not cancelled and keeps running on its executor
					// thread while the loop moves on to the next one.
					try {
						
						// wait for the result, in seconds
						String s = future.get(mTimeoutSec, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						System.out.println("rest call " + calltask.getRunnableId() + " throw interrupt exception");
					} catch (ExecutionException e) {
						System.out.println("rest call " + calltask.getRunnableId() + " throw execute exception");
					} catch (TimeoutException e) {
						System.out.println("rest call " + calltask.getRunnableId() + " throw timeout exception");
					}
					// Skips the 100 ms sleep so queued tasks are taken back to back; the sleep
					// only runs when the queue was empty.
					continue;
				}
				try {
					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached only after cancel is set; nothing clears cancel, so a stopped pool cannot be
			// restarted.
			mCallService.shutdown();
		}
	}

	public static void setSession(String session) {
		mSession = session;
	}

}

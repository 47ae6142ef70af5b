package com.ralnevan.util;

import java.util.concurrent.Callable;

/** 可提交到线程池的任务，带有标识 */
public abstract class SkyRunnable implements Callable<String> {
	/** 返回任务的标识，等待池中相同标识的任务会被替换 */
	public abstract String getRunnableId();
}

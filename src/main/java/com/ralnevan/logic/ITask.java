package com.ralnevan.logic;

/**
 * 异步操作任务定义接口
 *
 */
public interface ITask {
	/**
	 * 执行异步任务
	 */
	public void execute();
}

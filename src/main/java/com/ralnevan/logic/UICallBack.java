/*
 * Single-method callback taking a task id, its data and status.
 */
package com.ralnevan.logic;

public interface UICallBack {
	public void refreshData(int taskId, Object data, int status);
}

package com.ralnevan.data;

/**
 * Plain holder for step, altitude, calorie and heart counters. All of them start at zero.
 */
public class PedometerData {
	
	public long totalSteps = 0;			//总步数
	public long currentSteps  = 0;			//当前步数
	public long initialM  = 0;			//起步 环境海拔
	public long totalM  = 0;			//总海拔
	public float calories = 0;  		//卡路里
	public int heartNumber = 0;			//爱心数
	
}

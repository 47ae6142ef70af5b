/*
 * Turns step counts into distance and calorie strings for display, using a fixed factor per step,
 * and checks a string's length.
 */
package com.ralnevan.util.iwalk;

import java.text.DecimalFormat;

public class PedometerUtil {
	private static int floatPointMax = 10000;
	
	//每一步按70公分计算，我们在UI上要的是千米
	public static String computeDistance(long steps){
		float step = 0.7f;
		// Example: 2000 steps times 0.7 m is 1400 m; divided by 1000 that is 1.4, shown as "1.40".
		step = steps * step/1000;
		return twoPointFloat(step);
	}
	//每一步按0.0416kcal计算，我们在UI上要的是千卡
	public static String computeCalories(long steps){
		float calories = 0.0416f * steps;
		DecimalFormat fnum;
		// From 10000 up, no decimals are shown: 300000 steps give 12480 kcal, shown as "12480".
		// Below that, two decimals are kept.
		if (floatPointMax <= calories)
		{
			fnum = new DecimalFormat("##0");
		}
		else
		{
			fnum = new DecimalFormat("##0.00");
		}
		
		return fnum.format(calories);
	}
	
	/**
	 * mobiles must not be null; returns true when its length is at least length.
	 */
	public static boolean isLengthEnough(String mobiles,int length)
	{
		boolean allow=true;
		if(mobiles.length()<length)
		{
			allow=false;
		}
		return allow;
	}
	
	public static String twoPointFloat(float value){
		DecimalFormat fnum;
		// Same threshold as computeCalories: 10000 or more drops the decimals.
		if (floatPointMax <= value)
		{
			fnum = new DecimalFormat("##0");
		}
		else
		{
			fnum = new DecimalFormat("##0.00");
		}
		
		return fnum.format(value);
	}

}

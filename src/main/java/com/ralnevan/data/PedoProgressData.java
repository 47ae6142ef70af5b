package com.ralnevan.data;

import android.graphics.Color;

/**
 * 项目进度主要属性
 *
 */
public class PedoProgressData {
	//进度条的宽度
	public float roundWidth;
	//圆环的颜色
	public int roundColor = Color.parseColor("#C6E2FF");
	//进度条的颜色
	public int roundProgressColor = Color.parseColor("#CD3333");
	//圈内进度　字占的空间大小
	public float textSize;
    //圈内进度 字的颜色
    public int textColor;
    //圈内进度 字是否显示
	public boolean textIsDisplayable;
	//进度条类型 ：空心 实心
	public int style;
	
	//进度
	public long progress;
	//最大进度
	public long max = 1000;
	//圆环
	public static final int STROKE = 0;
	//实心
	public static final int FILL = 1;
	
}

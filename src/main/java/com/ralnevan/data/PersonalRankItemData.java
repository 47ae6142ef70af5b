/*
 * Display values for one PersonalRankAdapter row; rankValue is shown as text.
 */
package com.ralnevan.data;

/**
 * 排名数据包装类
 *
 */
public class PersonalRankItemData {
    public int rankValue = 0;
    public String name = null;
    public String icon = null;
    public String donatedHearts = null;
}

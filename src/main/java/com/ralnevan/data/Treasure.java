/*
 * One treasure the user owns, parsed from TreasureListInfo.treasures; number is an integer count.
 */
package com.ralnevan.data;

/**
 * 宝藏信息
 *
 */
public class Treasure extends VerifyInfo {

    public String user_id = null;
    public String item_id = null;
    public String item_type = null;
    public int number = 0;

    public void initInfo() {

    }
}

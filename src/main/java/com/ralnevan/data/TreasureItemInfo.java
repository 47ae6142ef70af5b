/*
 * Gift details of one treasure item, each kept as a string that starts null.
 */
package com.ralnevan.data;

/**
 * 宝藏详细信息
 *
 */
public class TreasureItemInfo extends VerifyInfo {
    public String gift = null;
    public String gift_name = null;
    public String gift_description = null;
    public String gift_pic = null;
    public String gift_id = null;
}

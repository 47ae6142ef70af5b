/*
 * Result of a treasure scan; pic is an int, unlike the string fields.
 */
package com.ralnevan.data;

/**
 * 宝藏扫描信息
 *
 */
public class TreasureScan extends VerifyInfo {
    public String name = null;
    public String id = null;
    public int pic = 0;

    public void initInfo() {

    }
}

/*
 * Check-in response carrying the treasure value as a raw string.
 */
package com.ralnevan.data;

/**
 * 用户打卡信息
 *
 */
public class UserCheckInfo extends ResponseInfo {

    public String treasure = null;
}

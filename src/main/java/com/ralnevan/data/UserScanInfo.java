/*
 * Extends UserCheckInfo with gift data, and initInfo uses fastjson to turn the raw gift JSON and
 * the inherited treasure JSON into objects.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户扫描后返回的信息
 *
 */
public class UserScanInfo extends UserCheckInfo {

	//用于记录临时信息变化
	public String gift = null;
	public Gift giftObject = null;
	public Treasure treasureObject = null;
	
	public void initInfo() {
		giftObject = JSONObject.parseObject(gift, Gift.class);
		treasureObject = JSONObject.parseObject(treasure, Treasure.class);
	}

}

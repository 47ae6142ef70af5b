/*
 * initInfo turns the JSON array in treasures into treasureList of Treasure, so it has to run after
 * treasures is set.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 用户拥有的宝藏列表
 *
 */
public class TreasureListInfo extends ResponseInfo {
    public String treasures = null;

    public List<Treasure> treasureList = null;


    public void initInfo() {

        treasureList = JSONObject.parseArray(treasures, Treasure.class);

    }
}

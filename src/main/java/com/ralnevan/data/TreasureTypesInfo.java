package com.ralnevan.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 宝藏类型列表
 *
 */
public class TreasureTypesInfo extends ResponseInfo {

    public String result = null;

    public List<TreasureType> treasureList = null;


    public void initInfo() {

        // Parses result into TreasureType items, then calls each item's initInfo so that its gifts
        // are parsed too.
        treasureList = parseTypes(result);
        if (treasureList != null) {
            for (TreasureType item : treasureList) {
                Log.v("treasure", "treasure  name " + item.name);
                item.initInfo();
            }
        }

    }

    public static List<TreasureType> parseTypes(String js) {

        // Static and usable on its own, but initInfo has not been called on the items it returns.
        return JSONObject.parseArray(js, TreasureType.class);


    }
}

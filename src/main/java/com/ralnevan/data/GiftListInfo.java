/*
 * Gift list response; initInfo parses the JSON array text in gifts into Treasure objects stored in
 * giftList.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GiftListInfo extends ResponseInfo {

    public String gifts = null;
    public List<Treasure> giftList = null;

    public void initInfo() {
        giftList = JSONObject.parseArray(gifts, Treasure.class);
    }
}

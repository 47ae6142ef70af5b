/*
 * Gift types response; initInfo stores the result of parseTypes, a static helper that turns JSON
 * array text into GiftType objects.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GiftTypesInfo extends ResponseInfo {

    public String result = null;
    public List<GiftType> giftList = null;

    public void initInfo() {
        giftList = parseTypes(result);
    }

    public static List<GiftType> parseTypes(String result) {
        return JSONObject.parseArray(result, GiftType.class);
    }
}

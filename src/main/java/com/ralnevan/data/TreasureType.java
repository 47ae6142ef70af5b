/*
 * One treasure type; initInfo parses the JSON array in content into a privately held Gift list,
 * and leaves it null when content is null.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class TreasureType extends VerifyInfo {
    public String id;
    public String name;
    public String probability;
    public String pic;

    public String content;
    public String type;
    public String unicode;

    private List<Gift> gifts = null;

    public void initInfo() {
        if (content != null) {
            gifts = JSONObject.parseArray(content, Gift.class);
        }
    }
}

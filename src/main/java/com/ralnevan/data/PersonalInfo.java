/*
 * Personal ranking response: initInfo parses the JSON array in result into rankList of
 * PersonalRankInfo, and leaves rankList null when result is null.
 */
package com.ralnevan.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 个人排名详细信息
 */
public class PersonalInfo extends ResponseInfo {

    public String total_donate = "0";
    public String my_donate = "0";
    public String result = null;

    public String my_rank = "0";

    public List<PersonalRankInfo> rankList = null;

    public void initInfo() {

        if (result != null) {
            rankList = JSONObject.parseArray(result, PersonalRankInfo.class);
        }
    }
}

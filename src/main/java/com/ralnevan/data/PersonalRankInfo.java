/*
 * One ranking entry parsed from PersonalInfo.result; pic starts as the empty string, the other
 * fields as null.
 */
package com.ralnevan.data;

/**
 * 个人，个人排名信息
 */
public class PersonalRankInfo extends ResponseInfo {

    public String id = null;
    public String screen_name = null;
    public String mobile = null;
    public String pic = "";
    public String social_type = null;
    public String total_donate = null;

}

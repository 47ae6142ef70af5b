/*
 * Holds QQ login results; openid and access_token are static, so all instances share one value of
 * each.
 */
package com.ralnevan.data;

/**
 * QQ登录存储信息
 */
public class LoginQQData {

    public static String openid = null;
    public static String access_token = null;

    public String ret = null;
    public String pay_token = null;
    public String pf = null;
    public String expires_in = null;
    public String pfkey = null;
    public String msg = null;
}

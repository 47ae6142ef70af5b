/*
 * Response holding status codes and the user information as an unparsed string.
 */
package com.ralnevan.data;

/**
 * 拿到的用户信息
 *
 */
public class UserGetInfo {

    public int success = 0;
    public int error_code = 0;
    public String userinfo = null;
}

/*
 * Result of a user update: success flag, error code, mobile and info code.
 */
package com.ralnevan.data;

/**
 * 用户信息更新后返回的结果
 *
 */
public class UserUpdateInfo {
	public int success = 0;
	public int error_code = 0;
	public String mobile = null;
	public String info_code = "";

}

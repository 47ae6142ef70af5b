/*
 * Result of a verification call: success flag, error code, message and info code.
 */
package com.ralnevan.data;

/**
 * 验证时返回的结果
 *
 */
public class VerifyInfo {
	public int success = 0;
	public int error_code = 0;
	public String info = "";
	public String info_code = null;

}

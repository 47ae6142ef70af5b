package com.ralnevan.util;

import java.util.regex.Pattern;

public class MemUtil {
	/**
	 * A mainland mobile number: 11 digits, starting with 13 to 19.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNum(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}

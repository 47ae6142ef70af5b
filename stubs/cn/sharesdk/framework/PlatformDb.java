package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's store of a platform's signed-in account. There is no sign-in service:
 * whoever plays the user puts the account in with put().
 */
public class PlatformDb {
	private final String platformName;
	private final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}

	public String getToken() {
		return get("token");
	}
}

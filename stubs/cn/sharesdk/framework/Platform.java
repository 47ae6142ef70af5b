package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform. authorize() reports the account put into its PlatformDb, or
 * an error when there is none; sharing and user look-ups reach no service and report an error.
 */
public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/**
	 * What a share carries.
	 */
	public static class ShareParams {
		public String text = null;
		public String imagePath = null;
	}

	private final PlatformDb db;
	private PlatformActionListener listener = null;

	protected Platform(Context context, String name) {
		db = new PlatformDb(name);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener == null) {
			return;
		}
		if (db.getUserId() == null || db.getToken() == null) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("no account signed in"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		listener.onComplete(this, ACTION_AUTHORIZING, res);
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new UnsupportedOperationException("no user service"));
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("no share service"));
		}
	}
}

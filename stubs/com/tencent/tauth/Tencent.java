package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Tencent's QQ sign-in. The sign-in service is not rebuilt: there is never a
 * session, and login reports an error.
 */
public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "no QQ sign-in service"));
	}
}

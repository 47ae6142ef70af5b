package com.ralnevan.iwalk;

import android.app.IRequestFinishCallback;
import android.os.IBinder;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's answer to Back on an activity: it finishes it, as Android did for this app's
 * target. Robolectric leaves the request unanswered.
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
public class ShadowBackFinishes {
	@Implementation
	protected void onBackPressed(IBinder token, IRequestFinishCallback callback) throws RemoteException {
		callback.requestFinish();
	}
}

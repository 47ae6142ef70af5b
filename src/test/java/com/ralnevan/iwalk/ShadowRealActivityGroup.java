package com.ralnevan.iwalk;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric's own ActivityGroup shadow answers getCurrentActivity from a field that tests set;
 * this one answers as Android does, with the child the group's LocalActivityManager runs.
 */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowHostedActivity {
	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	protected Activity getCurrentActivity() {
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}

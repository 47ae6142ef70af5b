package com.ralnevan.iwalk;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own Activity shadow answers getParent from a field that tests set, and finishes a
 * hosted page by itself; this one does both as Android does: the parent is the group that hosts
 * the activity (MainActivity's pages), and a page that finishes finishes its group.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	@Override
	protected void finish() {
		if (getParent() != null) {
			getParent().finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}
}

package com.ralnevan.iwalk;

import android.app.Application;

import com.ralnevan.util.IFGAppParams;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's process with no screen: its context set as MainActivity sets it, and its static state
 * gone at the end as when Android kills it.
 */
public abstract class AppProcess {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startsAsTheAppDoes() {
		IFGAppParams.initAppContext(app);
	}

	@After
	public void endsTheProcess() {
		new AppHost().kill();
	}
}

package com.ralnevan.iwalk;

import android.app.Activity;
import android.widget.TextView;

import com.ralnevan.server.WalkServer;

import org.junit.After;
import org.junit.Before;

/**
 * The app signed in by phone on its home page, against a fresh replacement backend.
 */
public abstract class SignedInApp {
	protected WalkServer server;
	protected final AppHost host = new AppHost();
	protected MainActivity main;

	/** The roll of every prize draw on the server: 0 wins the first prize, 0.99 none. */
	protected double prizeRoll() {
		return 0.99;
	}

	protected abstract String mobile();

	/** What a page's text view shows. */
	protected static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Before
	public void signIn() throws Exception {
		server = AppHost.startServer(AppHost.fixedRoll(prizeRoll()));
		main = host.signIn(server, mobile());
	}

	@After
	public void tearDown() {
		host.kill();
		server.stop();
	}
}

package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.iwalk.login.LoginActivity;
import com.ralnevan.server.WalkServer;
import com.ralnevan.util.iwalk.PlatformUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	private WalkServer server;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer(new Random(1));
	}

	@After
	public void tearDown() {
		host.kill();
		server.stop();
	}

	/** A later start, so the login screen comes up. */
	private LoginActivity loginScreen() {
		host.launch();
		host.kill();
		return (LoginActivity) host.launch();
	}

	@Test
	public void phoneLoginLandsOnHomePage() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_phone_notify).performClick();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800138000");
		login.findViewById(R.id.login_verify_get).performClick();
		host.settle();
		assertEquals("验证码已发送到13800138000", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_verify)).setText(server.codeFor("13800138000"));
		login.findViewById(R.id.login_by_phone).performClick();
		host.settle();
		MainActivity main = (MainActivity) host.top();
		assertTrue(main.getCurrentActivity() instanceof HomeActivity);
		assertTrue(PlatformUtil.getInstance().appUserData.isLogined());
		host.screenshot("home");
	}
}

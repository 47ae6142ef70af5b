/*
 * Robolectric tests of the login flows, each run against a backend started in setUp with a seeded
 * Random and stopped in tearDown after the app host is killed. The helpers drive the login screen
 * as a user would: askCode types a number and asks for a code, and loginByPhone types the code and
 * submits. Each action is followed by host.settle() before anything is asserted. Codes are read
 * back from the server with codeFor, so no test hard-codes one. Outcomes are checked through
 * toasts, the top activity, the activities the host still counts, the stored user data and the
 * step service.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralnevan.data.LocalUserData;
import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.iwalk.login.LoginActivity;
import com.ralnevan.pedometer.service.StepService;
import com.ralnevan.server.WalkServer;
import com.ralnevan.util.iwalk.PlatformUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Eleven digits; malformedNumberAsksNoCode uses the same number with its last digit dropped.
	 */
	private static final String MOBILE = "13800138000";
	private WalkServer server;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Seeded so each run of the server starts from the same random sequence.
		server = AppHost.startServer(new Random(1));
	}

	@After
	public void tearDown() {
		host.kill();
		server.stop();
	}

	private LoginActivity loginScreen() {
		return (LoginActivity) host.laterStart();
	}

	private String text(int id) {
		return host.app.getString(id);
	}

	private void askCode(LoginActivity login, String mobile) {
		login.findViewById(R.id.login_phone_notify).performClick();
		((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
		login.findViewById(R.id.login_verify_get).performClick();
		host.settle();
	}

	private void loginByPhone(LoginActivity login, String code) {
		((EditText) login.findViewById(R.id.login_verify)).setText(code);
		login.findViewById(R.id.login_by_phone).performClick();
		host.settle();
	}

	private void assertOnHomePage() {
		// The home page is a child hosted inside MainActivity, so the check goes through
		// getCurrentActivity rather than the top activity.
		assertTrue(((MainActivity) host.top()).getCurrentActivity() instanceof HomeActivity);
	}

	@Test
	public void phoneLoginLandsOnHomePageWithTheProfileStored() {
		LoginActivity login = loginScreen();
		askCode(login, MOBILE);
		assertEquals("验证码已发送到" + MOBILE, ShadowToast.getTextOfLatestToast());
		loginByPhone(login, server.codeFor(MOBILE));

		assertOnHomePage();
		// After a successful login exactly one MainActivity remains and the login screen is gone.
		assertEquals(1, host.count(MainActivity.class));
		assertEquals(0, host.count(LoginActivity.class));
		// The closed login screen no longer takes the logic service's results.
		assertNull(com.ralnevan.logic.LogicService.getCBByName("LoginActivity"));
		assertEquals(MOBILE, PlatformUtil.getInstance().appUserData.uiData.mobile);
		// A non-empty access token in the local store shows the session was persisted, not only
		// held in memory.
		assertFalse("".equals(LocalUserData.pDataManager.queryUserData().access_token));

		// Killing and relaunching the host must go straight to home, so the stored login survives
		// a restart.
		host.kill();
		host.launch();
		assertOnHomePage();
	}

	@Test
	public void malformedNumberAsksNoCode() {
		// Ten digits, one short of MOBILE: the app must reject it with the format toast and never
		// ask the server, so codeFor gives null.
		askCode(loginScreen(), "1380013800");
		assertEquals(text(R.string.login_phone_format_notify), ShadowToast.getTextOfLatestToast());
		assertNull(server.codeFor("1380013800"));
	}

	@Test
	public void wrongCodeStaysOnLogin() {
		LoginActivity login = loginScreen();
		askCode(login, MOBILE);
		// Picks a code sure to be wrong: 000000, unless that is the real code, in which case
		// 111111.
		loginByPhone(login, "000000".equals(server.codeFor(MOBILE)) ? "111111" : "000000");
		assertEquals(text(R.string.login_notify_logining_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LoginActivity);
		assertFalse(PlatformUtil.getInstance().appUserData.isLogined());
	}

	@Test
	public void weiboAndQqLoginLandOnHomePage() {
		LoginActivity login = loginScreen();
		// Fills the Weibo platform's local store with an account before the click; the nickname
		// written here is the one expected in the user data afterwards.
		PlatformDb weibo = ShareSDK.getPlatform(host.app, SinaWeibo.NAME).getDb();
		weibo.put("userID", "wb-42");
		weibo.put("token", "wb-token");
		weibo.put("nickname", "微博小明");
		weibo.put("gender", "f");
		login.findViewById(R.id.login_by_sina).performClick();
		host.settle();
		assertOnHomePage();
		assertEquals("微博小明", PlatformUtil.getInstance().appUserData.uiData.nickName);

		// After logging out, a relaunch must open the login screen, where the QQ login is tried
		// next.
		PlatformUtil.getInstance().loginOut();
		host.kill();
		login = (LoginActivity) host.launch();
		PlatformDb qq = ShareSDK.getPlatform(host.app, QZone.NAME).getDb();
		qq.put("userID", "qq-7");
		qq.put("token", "qq-token");
		login.findViewById(R.id.login_by_qq).performClick();
		host.settle();
		assertOnHomePage();
		assertEquals(QZone.NAME, PlatformUtil.getInstance().appUserData.uiData.platform);
	}

	@Test
	public void platformWithoutAccountOrCancelledShowsItsToast() {
		LoginActivity login = loginScreen();
		// No QQ account is stored in this test, so the click must end in the failure toast with
		// the loading dialog closed.
		login.findViewById(R.id.login_by_qq).performClick();
		host.settle();
		assertEquals(text(R.string.login_platform_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The user backs out of the platform's own sign-in page: the SDK reports a cancel.
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog is shown again by hand so the cancel path can be seen to dismiss it.
		loading.show();
		login.onCancel(ShareSDK.getPlatform(host.app, SinaWeibo.NAME), Platform.ACTION_AUTHORIZING);
		host.settle();
		assertEquals(text(R.string.login_platform_cancle), ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void introLeadsToOneLoginScreen() {
		MainActivity main = (MainActivity) host.launch();
		// Reaching the intro's end three times must still open only one login screen.
		for (int i = 0; i < 3; i++) {
			main.viewPagerEnd();
		}
		host.settle();
		assertEquals(1, host.count(LoginActivity.class));
	}

	@Test
	public void expiredSessionOpensLoginAndASignInThereCountsOnHomeAgain() throws Exception {
		MainActivity main = host.signIn(server, MOBILE);
		// Replaces the backend with a differently seeded one while the app keeps its old session;
		// opening the chest page must then send the user to login.
		server.stop();
		server = AppHost.startServer(new Random(2));
		main.findViewById(R.id.function_chest).performClick();
		host.settle();
		assertTrue(host.top() instanceof LoginActivity);
		assertFalse(PlatformUtil.getInstance().appUserData.isLogined());
		// With the session dropped, the step service holds no callbacks; its map is read by
		// reflection.
		assertTrue(((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(StepService.class, "mCallbacks")).isEmpty());

		LoginActivity login = (LoginActivity) host.top();
		askCode(login, MOBILE);
		loginByPhone(login, server.codeFor(MOBILE));
		// After signing in again, 15 walked steps must show both in the service and as the text
		// "15" in the pedometer view.
		host.walk(15);
		assertEquals(15, MainActivity.mService.getCurrentSteps());
		assertNotNull(HomeTestViews.findText(main.getCurrentActivity().findViewById(R.id.home_pedometer), "15"));
	}

	@Test
	public void backTwiceWithTheMenuOpenExits() throws Exception {
		MainActivity main = host.signIn(server, MOBILE);
		// Back acts in three steps: the first opens the menu, the second only shows the exit toast
		// and leaves the activity running, the third closes MainActivity.
		back(main);
		assertTrue(main.isMenuShowing());
		back(main);
		assertEquals(text(R.string.app_exit_notify), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		host.settle();
		assertEquals(0, host.count(MainActivity.class));
		// Leaving by Back closes the screens but keeps the step service running, unlike the menu's
		// exit item below.
		assertTrue(host.running(StepService.class));
	}

	@Test
	public void optionsMenuExitStopsTheStepService() throws Exception {
		MainActivity main = host.signIn(server, MOBILE);
		org.robolectric.Shadows.shadowOf((android.app.Activity) main).clickMenuItem(R.id.action_exit);
		host.settle();
		assertEquals(0, host.count(MainActivity.class));
		assertFalse(host.running(StepService.class));
	}

	private static void back(android.app.Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnLoginFirstPageStopsTheApp() {
		LoginActivity login = loginScreen();
		// Only a key-down is sent here; it must end the whole app and stop the step service from
		// the login screen's first page.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();
		assertEquals(0, host.count(MainActivity.class));
		assertFalse(host.running(StepService.class));
	}
}

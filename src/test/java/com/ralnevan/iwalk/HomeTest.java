/*
 * Covers the home screen and side menu of the app, signed in against a test server whose prize
 * draws follow the rolls each test passes. Unlike the chest and donate tests it owns its host and
 * server: signIn starts the server, and after each test the host is killed and the server stopped.
 * Tests click through the menu, the home header, the group rows and the title button, settling
 * after each step and reading the current page, the newest dialog or toast, or the stored project.
 * A roll of 0.99 is used where no chest should be won.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.data.LocalUserData;
import com.ralnevan.iwalk.donate.DonateActivity;
import com.ralnevan.iwalk.donate.DonateIntroduceActivity;
import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.iwalk.pedometer.PedometerActivity;
import com.ralnevan.iwalk.personal.PersonalActivity;
import com.ralnevan.iwalk.setting.SettingActivity;
import com.ralnevan.pedometer.service.StepService;
import com.ralnevan.server.WalkServer;
import com.ralnevan.ui.iwalk.HomePedometer;
import com.ralnevan.util.iwalk.PlatformUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set only by signIn; tearDown stops it, so every test must sign in first.
	 */
	private WalkServer server;
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.kill();
		server.stop();
	}

	/** Signs in against a server whose chest draws all give the same roll. */
	private MainActivity signIn(double... chestRolls) throws Exception {
		// The rolls go to fixedRoll in order; signIn(0.0, 0.35) wins a copper chest on the first
		// donation and gold on the next.
		server = AppHost.startServer(AppHost.fixedRoll(chestRolls));
		return host.signIn(server, "13900139000");
	}

	private HomeActivity home(MainActivity main) {
		return (HomeActivity) main.getCurrentActivity();
	}

	/** The home row of the group with this name. */
	private View row(HomeActivity home, String name) {
		ListView list = (ListView) home.findViewById(R.id.home_project_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Matches on the item's bound data, not its text; throws AssertionError when no
			// laid-out row carries the name.
			if (name.equals(((com.ralnevan.ui.iwalk.HomeProjectItem) row.findViewById(R.id.project_item)).getData().projectName)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void menuShowsEachPageAndAbout() throws Exception {
		MainActivity main = signIn(0.99);
		main.getCurrentActivity().findViewById(R.id.page_menu).performClick();
		assertTrue(main.isMenuShowing());
		// Each pair is a menu entry id and the page class that entry must show.
		Object[][] entries = { { R.id.function_donate, DonateActivity.class }, { R.id.function_pedometer, PedometerActivity.class },
				{ R.id.function_personal, PersonalActivity.class }, { R.id.function_chest, ChestActivity.class },
				{ R.id.function_scanning, CaptureActivity.class }, { R.id.function_setting, SettingActivity.class },
				{ R.id.function_home, HomeActivity.class } };
		for (Object[] entry : entries) {
			// Back reopens the menu on every pass, so each entry is clicked with the menu showing;
			// picking one hides it.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(main.isMenuShowing());
			main.findViewById((Integer) entry[0]).performClick();
			host.settle();
			assertFalse(main.isMenuShowing());
			assertEquals(entry[1], main.getCurrentActivity().getClass());
		}
		// About is not a menu page: it puts AppIntroActivity on top, and that page's menu button
		// returns to MainActivity.
		main.findViewById(R.id.function_about).performClick();
		host.settle();
		assertTrue(host.top() instanceof AppIntroActivity);
		host.top().findViewById(R.id.page_menu).performClick();
		host.settle();
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void headerFollowsStepsAndGps() throws Exception {
		MainActivity main = signIn(0.99);
		HomePedometer header = (HomePedometer) home(main).findViewById(R.id.home_pedometer);
		long before = MainActivity.mService.getCurrentSteps();
		// 25 steps later the header must show exactly before + 25, e.g. 100 becomes 125, and the
		// heart count in the form x N.
		host.walk(25);
		assertNotNull(HomeTestViews.findText(header, String.valueOf(before + 25)));
		assertNotNull(HomeTestViews.findText(header, "x " + MainActivity.mService.getHeart()));

		View gps = header.findViewById(HomePedometer.gpsStateID);
		boolean wasOn = MainActivity.mService.isGPSOpened();
		// Toggling GPS flips the indicator: hidden when GPS was on before, shown when it was off.
		PlatformUtil.getInstance().switchGPSState();
		host.settle();
		assertEquals(wasOn ? View.GONE : View.VISIBLE, gps.getVisibility());
	}

	@Test
	public void groupsAreListedAndOpenTheirIntroduction() throws Exception {
		HomeActivity home = home(signIn(0.99));
		// Both groups from the server are listed, and clicking a row opens that group's
		// introduction.
		assertEquals(2, ((ListView) home.findViewById(R.id.home_project_list)).getAdapter().getCount());
		row(home, "绿色家园").findViewById(R.id.project_item).performClick();
		host.settle();
		DonateIntroduceActivity intro = (DonateIntroduceActivity) host.top();
		assertEquals("绿色家园", ((TextView) intro.findViewById(R.id.donate_intro_name_c)).getText().toString());
	}

	@Test
	public void donatingAHeartMovesTheProjectAndMayWinAChest() throws Exception {
		// A copper chest, then a gold one.
		MainActivity main = signIn(0.0, 0.35);
		HomeActivity home = home(main);
		row(home, "绿色家园").findViewById(R.id.project_donate).performClick();
		host.settle();
		// No hearts yet, so the first click is refused.
		assertEquals(host.app.getString(R.string.donate_heart_not_enough), ShadowToast.getTextOfLatestToast());

		// 1000 steps make exactly one heart; donating it leaves 0 hearts and raises the
		// current_power of the project with id 3 to 1.
		host.walk(1000);
		assertEquals("1", MainActivity.mService.getHeart());
		row(home, "绿色家园").findViewById(R.id.project_donate).performClick();
		host.settle();
		assertEquals("0", MainActivity.mService.getHeart());
		assertEquals("1", LocalUserData.pDataManager.queryProjectById("3").current_power);

		Dialog chest = ShadowDialog.getLatestDialog();
		assertTrue(chest.isShowing());
		assertEquals("恭喜您获得一个铜宝箱！", ((TextView) chest.findViewById(R.id.chest_sys_dialog_notify)).getText().toString());
		// The chest dialog's open button goes straight to the chest page and closes the dialog.
		chest.findViewById(R.id.chest_sys_dialog_open).performClick();
		host.settle();
		assertTrue(main.getCurrentActivity() instanceof ChestActivity);
		assertFalse(chest.isShowing());

		main.findViewById(R.id.function_home).performClick();
		// Another 1000 steps for the second donation, which draws with the second roll and wins
		// gold.
		host.walk(1000);
		row(home(main), "绿色家园").findViewById(R.id.project_donate).performClick();
		host.settle();
		chest = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得一个金宝箱！", ((TextView) chest.findViewById(R.id.chest_sys_dialog_notify)).getText().toString());
		chest.findViewById(R.id.chest_sys_dialog_layout).performClick();
		assertFalse(chest.isShowing());
	}

	@Test
	public void noChestWonOrAFinishedProjectEachSaySo() throws Exception {
		HomeActivity home = home(signIn(0.99));
		// 4000 steps give four hearts: three donations are thanked, the fourth fails and leaves
		// one heart.
		host.walk(4000);
		for (int i = 0; i < 3; i++) {
			row(home, "绿色家园").findViewById(R.id.project_donate).performClick();
			host.settle();
			assertEquals("感谢捐赠", ShadowToast.getTextOfLatestToast());
		}
		row(home, "绿色家园").findViewById(R.id.project_donate).performClick();
		host.settle();
		assertEquals(host.app.getString(R.string.donate_heart_failed_again), ShadowToast.getTextOfLatestToast());
		assertEquals("1", MainActivity.mService.getHeart());
		// After killing and relaunching, the row marks the project as finished.
		host.kill();
		home = home((MainActivity) host.launch());
		assertEquals(View.VISIBLE, row(home, "绿色家园").findViewById(R.id.project_finished).getVisibility());
	}

	@Test
	public void guideMaskShowsOnce() throws Exception {
		MainActivity main = signIn(0.99);
		View mask = home(main).findViewById(HomeActivity.homeGuidID);
		// Tapping the guide mask removes it, and it stays gone after the process is killed and
		// relaunched.
		mask.performClick();
		assertNull(home(main).findViewById(HomeActivity.homeGuidID));
		host.kill();
		assertNull(home((MainActivity) host.launch()).findViewById(HomeActivity.homeGuidID));
	}

	@Test
	public void titleButtonSharesAScreenshot() throws Exception {
		HomeActivity home = home(signIn(0.99));
		home.findViewById(R.id.page_title_right_button).performClick();
		host.settle();
		// The share intent is the last one sent outside the app; it must be ACTION_SEND and carry
		// a stream extra.
		Intent share = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}

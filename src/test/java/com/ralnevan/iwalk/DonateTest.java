/*
 * Exercises the donation screens of a signed-in app against the test server: the donate list with
 * each group's progress, a group's introduction with its projects and donate card, the group's
 * detail web page, the per-project donor ranking and QR check-in. Pages are reached from the menu
 * or by clicking list rows, then read after host.settle() from host.top() or main's current
 * activity. Hearts come from host.walk, 1000 steps a heart as the assertions show. The check-in
 * test ends by wiping local data and signing in again.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.iwalk.donate.DonateActivity;
import com.ralnevan.iwalk.donate.DonateCheckInActivity;
import com.ralnevan.iwalk.donate.DonateDetailActivity;
import com.ralnevan.iwalk.donate.DonateIntroduceActivity;
import com.ralnevan.iwalk.personal.PersonalRanking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateTest extends SignedInApp {
	@Override
	protected String mobile() {
		return "13600136000";
	}

	private DonateActivity donatePage() {
		main.findViewById(R.id.function_donate).performClick();
		host.settle();
		return (DonateActivity) main.getCurrentActivity();
	}

	/** The donate page's row of this group, opened. */
	private DonateIntroduceActivity introduction(String group) {
		// Clicks every laid-out row whose name matches, then returns whichever activity is on top
		// after settling.
		ListView list = (ListView) donatePage().findViewById(R.id.donate_project_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (group.equals(((TextView) list.getChildAt(i).findViewById(R.id.donate_project_name)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		host.settle();
		return (DonateIntroduceActivity) host.top();
	}

	@Test
	public void donatePageListsTheGroupsWithProgress() {
		ListView list = (ListView) donatePage().findViewById(R.id.donate_project_list);
		// The server offers two groups; before any donation the first shows 0.00% and its finished
		// mark is hidden.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("0.00%", ((TextView) row.findViewById(R.id.donate_project_progress)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.donate_pro_finished).getVisibility());
		// The opened introduction receives the group's name as the projectName extra.
		assertEquals("山区助学", introduction("山区助学").getIntent().getStringExtra("projectName"));
	}

	@Test
	public void introductionShowsTheGroupAndItsCardDonates() throws Exception {
		DonateIntroduceActivity intro = introduction("山区助学");
		assertEquals("山区助学", text(intro, R.id.donate_intro_name_c));
		assertEquals("每一颗爱心都会换成山区小学的图书和文具。", text(intro, R.id.donate_intro_intro_c));
		ListView projects = (ListView) intro.findViewById(R.id.donate_intro_list);
		assertEquals(2, projects.getAdapter().getCount());
		// Selecting the second project brings up its donate card, found below by the id 2222 and
		// kept in card for the rest of the test.
		projects.performItemClick(projects.getChildAt(1), 1, 1);
		host.settle();
		View card = intro.findViewById(2222);
		// With no hearts yet, the donation is refused with the not-enough toast.
		card.findViewById(R.id.project_donate).performClick();
		host.settle();
		assertEquals(host.app.getString(R.string.donate_heart_not_enough), ShadowToast.getTextOfLatestToast());

		// 1000 steps give one heart; donating it drops hearts to 0 and raises the current_power of
		// the project with id 2 to 1.
		host.walk(1000);
		card.findViewById(R.id.project_donate).performClick();
		host.settle();
		assertEquals("0", MainActivity.mService.getHeart());
		assertEquals("1", com.ralnevan.data.LocalUserData.pDataManager.queryProjectById("2").current_power);
		assertEquals("感谢捐赠", ShadowToast.getTextOfLatestToast());

		// Back on the first page, the group's own controls still act on the group.
		intro.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Time is moved on before checking that the project list still has both entries and the
		// intro button still opens the detail page.
		host.passTime(1000);
		assertEquals(2, projects.getAdapter().getCount());
		intro.findViewById(R.id.donate_intro_intro_button).performClick();
		host.settle();
		assertTrue(host.top() instanceof DonateDetailActivity);
	}

	@Test
	public void detailPageShowsTheGroupsPageOrSaysThereIsNone() {
		introduction("山区助学").findViewById(R.id.donate_intro_intro_button).performClick();
		host.settle();
		WebView web = (WebView) host.top().findViewById(R.id.donate_detail_web);
		assertTrue(host.top() instanceof DonateDetailActivity);
		// The detail page loads the group's own page in its WebView.
		assertEquals("http://app.example/iwalk/group/1.html", shadowOf(web).getLastLoadedUrl());

		// Finishes the detail page and then the introduction before the second group is opened.
		host.top().finish();
		host.settle();
		host.top().finish();
		host.settle();
		introduction("绿色家园").findViewById(R.id.donate_intro_intro_button).performClick();
		host.settle();
		// The second group has no detail page, so only a toast shows and the introduction stays on
		// top.
		assertEquals(host.app.getString(R.string.donate_dratial_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof DonateIntroduceActivity);
	}

	@Test
	public void projectRankingListsTheDonors() throws Exception {
		// Two hearts for the two donations below, both to the first project of the second group.
		host.walk(2000);
		DonateIntroduceActivity intro = introduction("绿色家园");
		ListView projects = (ListView) intro.findViewById(R.id.donate_intro_list);
		projects.performItemClick(projects.getChildAt(0), 0, 0);
		host.settle();
		for (int i = 0; i < 2; i++) {
			intro.findViewById(2222).findViewById(R.id.project_donate).performClick();
			host.settle();
		}
		intro.findViewById(R.id.donate_intro_rank).performClick();
		host.settle();
		PersonalRanking ranking = (PersonalRanking) host.top();
		// The ranking page's number field reads 2 and there is one donor row, whose donated-heart
		// text is compared with 2.
		assertEquals("2", text(ranking, R.id.personal_ranking_number));
		ListView donors = (ListView) ranking.findViewById(R.id.personal_ranking_list);
		assertEquals(1, donors.getAdapter().getCount());
		assertEquals("2", ((TextView) donors.getChildAt(0).findViewById(R.id.personal_ranking_donated_heart)).getText().toString().replaceAll("\\\\D", ""));
	}

	@Test
	public void checkInByQrCode() throws Exception {
		introduction("山区助学").findViewById(R.id.donate_intro_checkin).performClick();
		host.settle();
		DonateCheckInActivity checkIn = (DonateCheckInActivity) host.top();
		ImageView slot = (ImageView) checkIn.findViewById(R.id.donate_check_point_4);

		checkIn.findViewById(R.id.donate_checkin_scan).performClick();
		host.settle();
		CaptureActivity scanner = (CaptureActivity) host.top();
		// Code G1-CHECK-3 is accepted and lights slot donate_check_point_4 with single_sign_4; the
		// scanner then closes back to the check-in page.
		host.showToCamera(scanner, "G1-CHECK-3");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.single_sign_4, shadowOf(slot.getDrawable()).getCreatedFromResId());
		assertTrue(host.top() instanceof DonateCheckInActivity);

		checkIn.findViewById(R.id.donate_checkin_scan).performClick();
		host.settle();
		// Scanning the same code again is refused as already checked in.
		host.showToCamera(host.top(), "G1-CHECK-3");
		assertEquals("已经签到了哦，亲", ShadowToast.getTextOfLatestToast());

		checkIn.findViewById(R.id.donate_checkin_scan).performClick();
		host.settle();
		// A G2 code is rejected on this group's check-in page as invalid.
		host.showToCamera(host.top(), "G2-CHECK-0");
		assertEquals("签到失败，二维码无效哦", ShadowToast.getTextOfLatestToast());

		// A new login brings the check-ins back from the server.
		host.kill();
		// Every database and the iwalk preferences are wiped after the kill, leaving no local
		// record of the check-in.
		for (String name : host.app.databaseList()) {
			host.app.deleteDatabase(name);
		}
		host.app.getSharedPreferences("iwalk", android.content.Context.MODE_PRIVATE).edit().clear().commit();
		// The new MainActivity replaces main, and the slot must be found again on the newly opened
		// check-in page.
		main = host.signIn(server, mobile());
		introduction("山区助学").findViewById(R.id.donate_intro_checkin).performClick();
		host.settle();
		slot = (ImageView) host.top().findViewById(R.id.donate_check_point_4);
		assertEquals(R.drawable.single_sign_4, shadowOf(slot.getDrawable()).getCreatedFromResId());
	}
}

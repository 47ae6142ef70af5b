/*
 * Robolectric tests of the personal pages, run through SignedInApp on an app signed in by phone on
 * its home page, against a fresh backend whose prize roll is 0.99. donate walks steps and presses
 * donate on the first home row; personalPage opens the personal tab hosted in MainActivity.
 * serverProfile reads the profile back from the backend with the app's own access token, so each
 * test checks both what a page shows and what the server stored. editNickname starts from
 * MainActivity's current child, so the personal page must already be open when it is called.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.data.UserProfileInfo;
import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.iwalk.personal.PersonalActivity;
import com.ralnevan.iwalk.personal.PersonalMore;
import com.ralnevan.iwalk.personal.PersonalProject;
import com.ralnevan.iwalk.personal.PersonalRanking;
import com.ralnevan.util.iwalk.PlatformUtil;
import com.ralnevan.web.iwalk.IWalkHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends SignedInApp {
	@Override
	protected String mobile() {
		// A number of its own, different from the other signed-in test class.
		return "13400134000";
	}

	/** Donates from the home rows: first both projects of the first group, then the rest. */
	private void donate(int hearts) {
		// Walks 1000 steps for each heart it then donates, e.g. donate(3) walks 3000.
		host.walk(1000 * hearts);
		ListView list = (ListView) ((HomeActivity) main.getCurrentActivity()).findViewById(R.id.home_project_list);
		for (int i = 0; i < hearts; i++) {
			// Every click goes to the first row's donate button, looked up again after each
			// settle.
			list.getChildAt(0).findViewById(R.id.project_donate).performClick();
			host.settle();
		}
	}

	private PersonalActivity personalPage() {
		main.findViewById(R.id.function_personal).performClick();
		host.settle();
		return (PersonalActivity) main.getCurrentActivity();
	}

	private UserProfileInfo serverProfile() {
		// Asks the backend, through the app's HTTP helper and the stored access token, for the
		// profile it holds.
		return IWalkHttpUtil.getInstance().getUserProfile(PlatformUtil.getInstance().appUserData.uiData.access_token);
	}

	@Test
	public void overviewShowsLevelHeartsRankGroupsAndSteps() throws Exception {
		donate(3);
		PersonalActivity page = personalPage();
		assertEquals("用户4000", text(page, R.id.personal_nickname));
		// After three hearts to one group the page must show level 1, three hearts, first rank and
		// one group.
		assertEquals("LV.1", text(page, R.id.personal_level));
		assertEquals("3", text(page, R.id.personal_heart));
		assertEquals("1", text(page, R.id.personal_ranking_value));
		assertEquals("1", text(page, R.id.personal_project_number));
		// Compared with the step service's own total, so the page must show exactly that value.
		assertEquals(String.valueOf(MainActivity.mService.getTotalSteps()), text(page, R.id.personal_steps));
	}

	@Test
	public void dailyPlanIsSavedShownAndPushed() throws Exception {
		PersonalActivity page = personalPage();
		page.findViewById(R.id.personal_my_plan).performClick();
		Dialog plan = ShadowDialog.getLatestDialog();
		((EditText) plan.findViewById(R.id.personal_modify_edit)).setText("");
		plan.findViewById(R.id.personal_modify_confirm).performClick();
		assertEquals("10000", text(page, R.id.personal_my_plan_content));

		// The second edit goes through the Dialog object captured above, so the page must show
		// that same dialog again.
		page.findViewById(R.id.personal_my_plan).performClick();
		((EditText) plan.findViewById(R.id.personal_modify_edit)).setText("8000");
		plan.findViewById(R.id.personal_modify_confirm).performClick();
		host.settle();
		assertEquals("8000", text(page, R.id.personal_my_plan_content));
		// The new plan of 8000 must reach the backend's profile, not only the label.
		assertEquals(8000, serverProfile().daily_plan);

		host.walk(80);
		main.findViewById(R.id.function_home).performClick();
		host.settle();
		long steps = MainActivity.mService.getCurrentSteps();
		// Expected text is current steps over the 8000 plan as a percentage, e.g. 80 steps gives 1
		// before twoPointFloat formats it.
		String percent = com.ralnevan.util.iwalk.PedometerUtil.twoPointFloat(steps / 8000f * 100);
		assertNotNull(HomeTestViews.findText(main.getCurrentActivity().findViewById(R.id.home_pedometer), "完成计划：" + percent + "%"));
	}

	@Test
	public void rankingListsTheUsersByHearts() throws Exception {
		donate(2);
		personalPage().findViewById(R.id.personal_ranking).performClick();
		host.settle();
		PersonalRanking ranking = (PersonalRanking) host.top();
		assertEquals("1", text(ranking, R.id.personal_ranking_number));
		ListView users = (ListView) ranking.findViewById(R.id.personal_ranking_list);
		// Only this one user holds hearts on the fresh backend, so the ranking has one row.
		assertEquals(1, users.getAdapter().getCount());
		assertEquals("用户4000", ((TextView) users.getChildAt(0).findViewById(R.id.personal_ranking_name)).getText().toString());
	}

	@Test
	public void myProjectsListsTheGroupsGivenTo() throws Exception {
		donate(2);
		personalPage().findViewById(R.id.personal_project).performClick();
		host.settle();
		ListView groups = (ListView) ((PersonalProject) host.top()).findViewById(R.id.personal_pro_list);
		assertEquals(1, groups.getAdapter().getCount());
		// Two hearts to a single group show as one row reading " x 2".
		assertEquals(" x 2", ((TextView) groups.getChildAt(0).findViewById(R.id.personal_project_heart)).getText().toString());
	}

	/** Opens the profile page, types a new nickname and saves it. */
	private PersonalMore editNickname(String nickname) {
		// The icon is looked up on MainActivity's current child, so this works from the personal
		// page and again after returning to it from an earlier edit.
		main.getCurrentActivity().findViewById(R.id.personal_icon).performClick();
		host.settle();
		PersonalMore more = (PersonalMore) host.top();
		more.findViewById(R.id.personal_more_nick_name_tar).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.personal_modify_edit)).setText(nickname);
		edit.findViewById(R.id.personal_modify_confirm).performClick();
		// The title bar's right button saves the edited profile.
		more.findViewById(R.id.page_title_right_button).performClick();
		host.settle();
		return more;
	}

	@Test
	public void editedProfileIsSavedAndShownOnEveryVisit() throws Exception {
		PersonalActivity page = personalPage();
		PersonalMore more = editNickname("走路的小明");
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("走路的小明", serverProfile().screen_name);
		// The menu button leaves the profile page; the personal page behind it must then show the
		// new name.
		more.findViewById(R.id.page_menu).performClick();
		host.settle();
		assertEquals("走路的小明", text(page, R.id.personal_nickname));

		// A second edit must show on the profile page itself and reach the backend as well.
		more = editNickname("小明又走了");
		assertEquals("小明又走了", text(more, R.id.personal_nickname));
		assertEquals("小明又走了", serverProfile().screen_name);
	}

	@Test
	public void aPickedPictureBecomesTheAvatar() throws Exception {
		PersonalActivity page = personalPage();
		page.findViewById(R.id.personal_icon).performClick();
		host.settle();
		PersonalMore more = (PersonalMore) host.top();
		more.findViewById(R.id.personal_more_modify_icon).performClick();
		// Item 1 of the icon dialog picks an existing picture, which must go out as an
		// ACTION_GET_CONTENT intent.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		host.settle();
		// The last intent the host recorded as leaving the app.
		Intent pick = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		File picture = new File(host.app.getCacheDir(), "picked.png");
		// A 300 by 200 picture, wider than tall, so the square check at the end shows the app made
		// the avatar square.
		Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		wide.eraseColor(0xFF2F80ED);
		FileOutputStream out = new FileOutputStream(picture);
		wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers the pick with a file URI to the PNG written above.
		shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		host.settle();

		assertEquals(host.app.getString(R.string.personal_more_modify_icon_done), ShadowToast.getTextOfLatestToast());
		// The backend must now hold an uploaded avatar URL under its avatar path.
		assertTrue(serverProfile().pic.startsWith("http://api.example/walk/api/Public/avatar/"));
		Bitmap avatar = ((BitmapDrawable) ((ImageView) more.findViewById(R.id.personal_more_icon)).getDrawable()).getBitmap();
		assertEquals(avatar.getWidth(), avatar.getHeight());
	}
}

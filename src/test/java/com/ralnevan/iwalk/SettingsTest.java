/*
 * Robolectric tests of the settings tab and the pages it opens, on an app signed in by phone
 * through SignedInApp. settings opens the tab inside MainActivity; each check follows a click and
 * host.settle, or host.passTime(1000) for the GPS and push switches. The update tests depend on
 * the backend: the default one offers a newer version, while one restarted with a second argument
 * of 1 must be reported as the newest.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.ralnevan.iwalk.setting.SettingAbout;
import com.ralnevan.iwalk.setting.SettingActivity;
import com.ralnevan.iwalk.setting.SettingFeedback;
import com.ralnevan.ui.iwalk.HomePedometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SignedInApp {
	@Override
	protected String mobile() {
		return "13300133000";
	}

	private SettingActivity settings() {
		main.findViewById(R.id.function_setting).performClick();
		host.settle();
		return (SettingActivity) main.getCurrentActivity();
	}

	@Test
	public void switchesTurnGpsAndPushAndAreShownAgain() throws Exception {
		SettingActivity page = settings();
		// GPS starts off and push starts on; each switch is checked on both sides of its click.
		assertFalse(MainActivity.mService.isGPSOpened());
		page.findViewById(R.id.setting_location_select).performClick();
		host.passTime(1000);
		assertTrue(MainActivity.mService.isGPSOpened());

		assertTrue(PushManager.isPushEnabled(host.app));
		page.findViewById(R.id.setting_system_message_select).performClick();
		host.passTime(1000);
		assertFalse(PushManager.isPushEnabled(host.app));

		main.findViewById(R.id.function_home).performClick();
		host.settle();
		// Back on home, the GPS state view must be visible once GPS is on.
		assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(HomePedometer.gpsStateID).getVisibility());
		page = settings();
		// Reopening settings must draw each toggle from its saved state: location on, messages
		// off.
		assertEquals(R.drawable.setting_toggle_on_bg, org.robolectric.Shadows.shadowOf(
				page.findViewById(R.id.setting_location_onoff).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.setting_toggle_off_bg, org.robolectric.Shadows.shadowOf(
				page.findViewById(R.id.setting_system_onoff).getBackground()).getCreatedFromResId());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() {
		settings().findViewById(R.id.setting_feedback_select).performClick();
		host.settle();
		SettingFeedback feedback = (SettingFeedback) host.top();
		// Committing with no text must give the empty-content toast.
		feedback.findViewById(R.id.setting_feedback_commit).performClick();
		host.settle();
		assertEquals("亲，您还没有输入内容哦", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) feedback.findViewById(R.id.setting_feedback_content);
		content.setText("希望能加上好友排行");
		feedback.findViewById(R.id.setting_feedback_commit).performClick();
		host.settle();
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		// A sent feedback clears the text box.
		assertEquals("", content.getText().toString());
	}

	@Test
	public void aNewerVersionIsDownloadedAndOfferedToInstall() {
		settings().findViewById(R.id.setting_update_select).performClick();
		host.settle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The offer must name version code 2.
		assertTrue(org.robolectric.Shadows.shadowOf(ask).getMessage().toString().contains("Code:2"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Accepting must run the download to 100 and hand the system an install intent for a 64
		// KiB package file.
		assertEquals(100, progress.getProgress());
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void theSameVersionSaysItIsTheNewest() throws Exception {
		server.stop();
		// Replaces the backend with one started with a second argument of 1, under which the check
		// must end in the newest-version toast and open no dialog.
		server = AppHost.startServer(new Random(8), 1);
		settings().findViewById(R.id.setting_update_select).performClick();
		host.settle();
		assertEquals("亲，当前为最新版本哦", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutPageOpens() {
		settings().findViewById(R.id.setting_about_select).performClick();
		host.settle();
		assertTrue(host.top() instanceof SettingAbout);
	}
}

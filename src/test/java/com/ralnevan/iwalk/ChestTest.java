/*
 * Drives the chest feature through the signed-in app's real screens. Chests are won by donating
 * hearts from the home list, added by scanning codes on the chest page or from the menu scanner,
 * and opened into gifts. Each test reaches the chest page through the menu and calls host.settle()
 * after every click before reading the page, then reads the newest dialog or toast from
 * Robolectric's shadows. The prize roll of 0.0, and in one test a random source whose nextInt
 * gives 0, fix which chest and gift appear, so exact texts can be asserted.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.util.IFGAppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChestTest extends SignedInApp {
	@Override
	protected double prizeRoll() {
		// Every draw takes the first choice: a copper chest, then a badge in it.
		return 0.0;
	}

	/**
	 * Sign-in number for this class; DonateTest and HomeTest sign in with other numbers.
	 */
	@Override
	protected String mobile() {
		return "13500135000";
	}

	/** Donates this many hearts from the home page, each winning a chest. */
	private void winChests(int count) {
		// Walks 1000 steps per chest wanted, so count 2 walks 2000; HomeTest shows 1000 steps give
		// one heart, so there is one heart for each donation below.
		host.walk(1000 * count);
		ListView list = (ListView) ((HomeActivity) main.getCurrentActivity()).findViewById(R.id.home_project_list);
		for (int i = 0; i < count; i++) {
			// Every donation goes to the first home row, which is looked up again on each pass.
			list.getChildAt(0).findViewById(R.id.project_donate).performClick();
			host.settle();
			// Closes the chest dialog each donation shows, so no dialog from an earlier donation
			// is left showing.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	private ChestActivity chestPage() {
		main.findViewById(R.id.function_chest).performClick();
		// The current page is read only after settle, once the menu click has been handled.
		host.settle();
		return (ChestActivity) main.getCurrentActivity();
	}

	private static String giftRow(ChestActivity page, int index) {
		// Reads the row by child index, so only rows the ListView has laid out can be read; the
		// result joins name and count, e.g. the gift name followed by x1.
		android.view.View row = ((ListView) page.findViewById(R.id.chest_list)).getChildAt(index);
		return ((TextView) row.findViewById(R.id.chest_gift_item_name)).getText().toString()
				+ ((TextView) row.findViewById(R.id.chest_gift_item_number)).getText().toString();
	}

	@Test
	public void openingAChestTurnsItIntoAGift() {
		winChests(2);
		ChestActivity page = chestPage();
		// Two donations gave two chests and none has been opened, so the gift list starts empty.
		assertEquals("x 2", text(page, R.id.chest_number));
		assertEquals(0, ((ListView) page.findViewById(R.id.chest_list)).getAdapter().getCount());

		// Opening spends one chest: the count falls from x 2 to x 1 and one gift row appears.
		page.findViewById(R.id.chest_open_selelct).performClick();
		host.settle();
		assertEquals("x 1", text(page, R.id.chest_number));
		Dialog opened = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得一个爱心徽章", ((TextView) opened.findViewById(R.id.chest_dialog_notify)).getText().toString());
		assertEquals("爱心徽章x1", giftRow(page, 0));

		// Going home and back builds a new chest page, so the count and gift row must survive
		// outside the old page's views.
		main.findViewById(R.id.function_home).performClick();
		host.settle();
		page = chestPage();
		assertEquals("x 1", text(page, R.id.chest_number));
		assertEquals("爱心徽章x1", giftRow(page, 0));
	}

	@Test
	public void noChestLeftSaysSo() {
		// No donation has been made, so there is no chest to open and only a toast answers.
		chestPage().findViewById(R.id.chest_open_selelct).performClick();
		host.settle();
		assertEquals("您已经没有宝箱了哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanningAChestCodeAddsTheChest() throws Exception {
		ChestActivity page = chestPage();
		// The title's right button opens the scanner; showToCamera then feeds it the code as if
		// the camera had read it.
		page.findViewById(R.id.page_title_right_button).performClick();
		host.settle();
		host.showToCamera(host.top(), "CHEST-GOLD-2026");
		// After a scan the scanner closes and MainActivity, holding the chest page, is on top
		// again.
		assertTrue(host.top() instanceof MainActivity);
		assertEquals("x 1", text(page, R.id.chest_number));
		Dialog scanned = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得一个金宝箱！", ((TextView) scanned.findViewById(R.id.chest_sys_dialog_notify)).getText().toString());

		page.findViewById(R.id.page_title_right_button).performClick();
		host.settle();
		// A code that is not a chest code only toasts and leaves the count at x 1.
		host.showToCamera(host.top(), "NOT-A-CHEST");
		assertEquals("这不是宝箱的二维码哦", ShadowToast.getTextOfLatestToast());
		assertEquals("x 1", text(page, R.id.chest_number));
	}

	/** Scans a chest code from the chest page; returns the dialog that names the chest. */
	private Dialog scan(ChestActivity page, String code) throws Exception {
		page.findViewById(R.id.page_title_right_button).performClick();
		host.settle();
		host.showToCamera(host.top(), code);
		Dialog scanned = ShadowDialog.getLatestDialog();
		// Asserting the dialog is showing keeps a dialog closed earlier in the visit from being
		// taken for the new one.
		assertTrue(scanned.isShowing());
		return scanned;
	}

	private Dialog open(ChestActivity page) {
		page.findViewById(R.id.chest_open_selelct).performClick();
		host.settle();
		Dialog opened = ShadowDialog.getLatestDialog();
		// Same check as in scan, for the dialog that opening shows.
		assertTrue(opened.isShowing());
		return opened;
	}

	@Test
	public void eachChestScannedOrOpenedInOneVisitHasItsOwnDialog() throws Exception {
		ChestActivity page = chestPage();
		Dialog gold = scan(page, "CHEST-GOLD-2026");
		// The open button closes the gold chest's dialog; the copper scan that follows must show a
		// new dialog of its own.
		gold.findViewById(R.id.chest_sys_dialog_open).performClick();
		assertFalse(gold.isShowing());
		Dialog copper = scan(page, "CHEST-COPPER-2026");
		assertEquals("恭喜您获得一个铜宝箱！", ((TextView) copper.findViewById(R.id.chest_sys_dialog_notify)).getText().toString());
		// Tapping the dialog's layout closes it as well.
		copper.findViewById(R.id.chest_sys_dialog_layout).performClick();
		assertFalse(copper.isShowing());

		// A fresh chest page now holds the two scanned chests, which the two opens below spend
		// down to x 0.
		main.findViewById(R.id.function_home).performClick();
		page = chestPage();
		// The phone picks the first chest in the list each time.
		IFGAppParams.random = new java.util.Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		// The two opens show different gift texts, and after the second the count reads x 0.
		Dialog opened = open(page);
		assertEquals("恭喜您获得一个运动水壶", ((TextView) opened.findViewById(R.id.chest_dialog_notify)).getText().toString());
		opened.findViewById(R.id.chest_dialog_layout).performClick();
		opened = open(page);
		assertEquals("恭喜您获得一个爱心徽章", ((TextView) opened.findViewById(R.id.chest_dialog_notify)).getText().toString());
		assertEquals("x 0", text(page, R.id.chest_number));
		opened.findViewById(R.id.chest_dialog_layout).performClick();
		assertFalse(opened.isShowing());

		// A chest scanned after all the page's earlier dialogs were closed must still get a
		// showing dialog, and so must opening it.
		gold = scan(page, "CHEST-GOLD-2026");
		gold.findViewById(R.id.chest_sys_dialog_open).performClick();
		assertFalse(gold.isShowing());
		opened = open(page);
		opened.findViewById(R.id.chest_dialog_layout).performClick();
		assertFalse(opened.isShowing());
	}

	@Test
	public void theMenuScannerAddsAChestToo() throws Exception {
		// The menu's scanner answers a chest code with a toast instead of the chest page's dialog,
		// yet the chest is still counted.
		main.findViewById(R.id.function_scanning).performClick();
		host.settle();
		host.showToCamera(main.getCurrentActivity(), "CHEST-COPPER-2026");
		assertEquals("恭喜您获得一个铜宝箱！", ShadowToast.getTextOfLatestToast());
		assertEquals("x 1", text(chestPage(), R.id.chest_number));
	}

	@Test
	public void aGiftRowShowsItsPicture() {
		winChests(1);
		ChestActivity page = chestPage();
		// One chest won and opened leaves one gift row; its dialog is dismissed before the row is
		// tapped.
		page.findViewById(R.id.chest_open_selelct).performClick();
		host.settle();
		ShadowDialog.getLatestDialog().dismiss();
		ListView gifts = (ListView) page.findViewById(R.id.chest_list);
		// Tapping the gift row opens GiftActivity, whose icon must hold a decoded bitmap.
		gifts.performItemClick(gifts.getChildAt(0), 0, 0);
		host.settle();
		ImageView picture = (ImageView) ((GiftActivity) host.top()).findViewById(R.id.chest_gift_icon);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
	}
}

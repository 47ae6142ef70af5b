/*
 * Robolectric tests of the first screens: a new install shows a three-page intro whose last page
 * leads to login, and a later start goes to login directly. Each test uses its own AppHost, killed
 * after the test.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralnevan.iwalk.login.LoginActivity;
import com.ralnevan.ui.DotViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.kill();
	}

	@Test
	public void newInstallShowsIntroAndItsLastPageLeadsToLogin() {
		MainActivity main = (MainActivity) host.launch();
		DotViewPager intro = (DotViewPager) main.findViewById(R.id.app_views);
		assertNotNull(intro);
		ViewPager pages = (ViewPager) intro.getChildAt(0);
		assertEquals(3, pages.getAdapter().getCount());

		// Starts on the last page, index 2, so a left swipe goes past the end.
		pages.setCurrentItem(2);
		swipeLeft(pages);
		host.settle();
		assertTrue(host.top() instanceof LoginActivity);
		assertNotNull(host.top().findViewById(R.id.login_content));
	}

	@Test
	public void laterStartShowsLogin() {
		assertTrue(host.laterStart() instanceof LoginActivity);
	}

	/**
	 * A 200 px drag to the left over 30 ms: down at x 300, moves to 200 then 100, up at 100, all
	 * at y 100.
	 */
	private static void swipeLeft(ViewGroup view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}

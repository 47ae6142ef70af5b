/*
 * Builds the app's own views and HomePedometer's clock directly on the test application and drives
 * them through a full measure, layout and draw, a drawer opened and closed, a timer restarted, a
 * time-zone change and a pager adapter that shrinks. Each test passes when nothing throws and its
 * few assertions hold.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.data.PagerLoopAdapter;
import com.ralnevan.ui.DotViewPager;
import com.ralnevan.ui.PedometerProgressBar;
import com.ralnevan.ui.iwalk.DrawerContainer;
import com.ralnevan.ui.iwalk.HomePedometer;
import com.ralnevan.ui.iwalk.IwalkProgressBar;
import com.ralnevan.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The app's own views and its clock, on the inputs that used to break them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest extends AppProcess {
	/**
	 * Measures both sides at exactly 300 px, then lays out and draws into a 300 by 300 bitmap, so
	 * onMeasure, onLayout and onDraw all run.
	 */
	private static void draw(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void emptyProgressBarsDraw() {
		PedometerProgressBar ring = new PedometerProgressBar(app);
		// A maximum of 0 and a progress of 0 are the empty cases; the test fails only if drawing
		// throws.
		ring.setMax(0);
		draw(ring);
		IwalkProgressBar bar = new IwalkProgressBar(app);
		bar.setProgress(0);
		draw(bar);
	}

	@Test
	public void aDrawerMadeInCodeOpensAndCloses() {
		DrawerContainer drawer = new DrawerContainer(app);
		drawer.openDrawer();
		drawer.closeDrawer();
		drawer.computeScroll();
	}

	@Test
	public void theWalkTimerStartsAgainAfterItStops() {
		HomePedometer pedometer = new HomePedometer(app);
		// Start, stop, start: the second start must run the timer again, and the timer is stopped
		// at the end so none outlives the test.
		pedometer.StartComputeTime();
		pedometer.stopTimer();
		pedometer.StartComputeTime();
		assertTrue(pedometer.isExecutingTime());
		pedometer.stopTimer();
	}

	@Test
	public void todayIsTodayOnAPhoneEightHoursAhead() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is put back in finally, so later tests in the same JVM keep it. The
		// check after the constructor makes sure HomePedometer leaves the default as it was set.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			new HomePedometer(app);
			assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
			assertTrue(TimeUtil.compareDateWithCurrent(TimeUtil.getCurrentDay()));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** A loop adapter of this many plain pages. */
	private PagerLoopAdapter pages(final int count) {
		return new PagerLoopAdapter() {
			@Override
			public int getAddSize() {
				return count;
			}

			@Override
			public int getCount() {
				// Integer.MAX_VALUE keeps the pager from reaching an end, while getAddSize gives
				// the real number of pages.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				View page = new View(app);
				((ViewGroup) container).addView(page);
				return page;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewGroup) container).removeView((View) object);
			}
		};
	}

	@Test
	public void fewerPagesAfterALaterDotShowTheirOwnDots() {
		DotViewPager pager = new DotViewPager(app);
		pager.setLoopAdapter(pages(3));
		// Position 3002 lies far past the three real pages; after the swap to a one-page adapter,
		// the dots must be rebuilt to just one.
		pager.onPageSelected(3002);
		pager.setLoopAdapter(pages(1));
		assertEquals(1, pager.dots.getChildCount());
	}
}

package com.ralnevan.ui.iwalk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ralnevan.util.ScreenUtil;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Drawer that slides this whole layout right by moveDistance to uncover what lies behind it.
 * hasOpened is true while translationX is 0.
 */
public class DrawerContainer extends RelativeLayout {

	private final int flipTime = 200;
	// 偏移的距离
	private final int moveDistance = ScreenUtil.width * 3 / 4;
	/**
	 * Starts true because the view starts at translationX 0, so the first closeDrawer call
	 * animates and the first openDrawer call does nothing.
	 */
	private boolean hasOpened = true;
	private ObjectAnimator animatorClose = null;
	private ObjectAnimator animatorOpen = null;
	private Scroller contentScroller = null;

	public DrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		animatorClose = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { moveDistance });
		animatorClose.setDuration(flipTime);
		animatorClose.setInterpolator(new AccelerateDecelerateInterpolator());// 加速减速
		animatorOpen = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { 0 });
		animatorOpen.setDuration(flipTime);

		contentScroller = new Scroller(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (!hasOpened) {
			result = true;
			hasOpened = true;
			animatorOpen.start();
		}
		return result;
	}

	public DrawerContainer(Context context) {
		this(context, null);
	}

	public void closeDrawer() {
		if (hasOpened) {
			hasOpened = false;
			animatorClose.start();
		}
	}

	public void openDrawer() {
		if (!hasOpened) {
			hasOpened = true;
			animatorOpen.start();
		}
	}

	@Override
	public void computeScroll() {
		if (contentScroller.computeScrollOffset()) {
			scrollTo(contentScroller.getCurrX(), 0);
			invalidate();
		}
	}

	/**
	 * Ignored while a previous scroll is still running. Each call starts from the current x, so
	 * offsets build up: 100 then -40 ends at 60.
	 */
	public void scrollByX(int xdis) {
		if (contentScroller.isFinished()) {
			contentScroller.startScroll(contentScroller.getCurrX(), 0, xdis, 0,
					flipTime);
			postInvalidate();
		}
	}
}

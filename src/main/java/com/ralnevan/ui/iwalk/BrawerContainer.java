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
 * hasOpend is true while translationX is 0.
 */
public class BrawerContainer extends RelativeLayout {

	private final int flipTime = 200;
	// 偏移的距离
	private final int moveDistance = ScreenUtil.width * 3 / 4;
	/**
	 * Starts true because the view starts at translationX 0, so the first closeBrawer call
	 * animates and the first openBrawer call does nothing.
	 */
	private boolean hasOpend = true;
	private ObjectAnimator animatiorClose = null;
	private ObjectAnimator animatiorOpen = null;
	private Scroller contentScroller = null;

	public BrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		animatiorClose = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { moveDistance });
		animatiorClose.setDuration(flipTime);
		animatiorClose.setInterpolator(new AccelerateDecelerateInterpolator());// 加速减速
		animatiorOpen = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { 0 });
		animatiorOpen.setDuration(flipTime);

		contentScroller = new Scroller(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (!hasOpend) {
			result = true;
			hasOpend = true;
			animatiorOpen.start();
		}
		return result;
	}

	public BrawerContainer(Context context) {
		this(context, null);
	}

	public void closeBrawer() {
		if (hasOpend) {
			hasOpend = false;
			animatiorClose.start();
		}
	}

	public void openBrawer() {
		if (!hasOpend) {
			hasOpend = true;
			animatiorOpen.start();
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

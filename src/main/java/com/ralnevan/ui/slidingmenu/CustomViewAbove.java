/*
 * Turns horizontal touch drags into content offsets for the owning SlidingMenu. The view takes a
 * gesture only after the finger moves more than the touch slop from where it went down. From then
 * on, the content follows the finger, starting from the offset it had at the down event. On
 * release or cancel, the content settles either open on the menu or closed on the content,
 * depending on whether the offset passed half the menu width.
 */
package com.ralnevan.ui.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content layer above the menu. It slides right by the menu's width to show the menu, and
 * a horizontal drag on it opens or closes the menu when dragging is allowed.
 */
public class CustomViewAbove extends FrameLayout {

	/**
	 * Told when a drag starts, before the content moves.
	 */
	public interface DragListener {
		public void startOpenMenuDrag();

		public void startCloseMenuDrag();
	}

	private final SlidingMenu slidingMenu;
	private final int touchSlop;
	private float downX = 0;
	private float downOffset = 0;
	private boolean dragging = false;

	public CustomViewAbove(Context context, SlidingMenu slidingMenu) {
		super(context);
		this.slidingMenu = slidingMenu;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View content) {
		removeAllViews();
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Subtracting the current translation gives the touch position relative to the content's
		// left edge, so the edge test still works while the menu is open.
		if (!slidingMenu.canDrag(ev.getRawX() - getTranslationX())) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			downOffset = getTranslationX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop) {
			// Returning true from here on takes the rest of the gesture away from the children and
			// sends it to onTouchEvent.
			startDrag();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop) {
				startDrag();
			}
			// Claiming ACTION_DOWN keeps the later moves coming here when no child took the touch,
			// so a drag can still start.
			return dragging || ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		// Example: the menu shows at offset 300, and the finger goes down at x=400 and moves to
		// x=250, which gives 150. setOffset then clamps the value to between 0 and the menu width.
		float offset = downOffset + ev.getRawX() - downX;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			slidingMenu.setOffset(offset);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			// With a menu width of 400, the threshold is 200. Releasing at an offset of 201 shows
			// the menu, and releasing at exactly 200 shows the content.
			if (offset > slidingMenu.getMenuWidth() / 2) {
				slidingMenu.showMenu();
			} else {
				slidingMenu.showContent();
			}
		}
		return true;
	}

	private void startDrag() {
		dragging = true;
		slidingMenu.dragStarted();
	}
}

package com.ralnevan.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnevan.util.ScreenUtil;

/**
 * A menu that lies behind the activity's content. Showing it slides the content right, leaving
 * behindOffset pixels of it on screen; showing the content slides it back and tells the
 * OnClosedListener.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Called each time the content is shown again.
	 */
	public interface OnClosedListener {
		public void onClosed();
	}

	private final FrameLayout behind;
	private final CustomViewAbove above;
	private int behindOffset = 0;
	private float fadeDegree = 0;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean undragable = false;
	private boolean menuShowing = false;
	private OnClosedListener closedListener = null;
	private CustomViewAbove.DragListener dragListener = null;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new CustomViewAbove(context, this);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only the left menu is supported.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setUndragAble(boolean undragable) {
		this.undragable = undragable;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setOnDragListener(CustomViewAbove.DragListener listener) {
		dragListener = listener;
	}

	/**
	 * Moves the activity's content into the layer above the menu and puts the menu in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above.setContent(content);
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		View.inflate(getContext(), layoutId, behind);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		setOffset(getMenuWidth());
	}

	public void showContent() {
		menuShowing = false;
		setOffset(0);
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	int getMenuWidth() {
		return getWidth() > 0 ? getWidth() - behindOffset : ScreenUtil.width - behindOffset;
	}

	/**
	 * Places the content offset pixels to the right; the menu fades in as it shows.
	 */
	void setOffset(float offset) {
		float shown = Math.max(0, Math.min(offset, getMenuWidth()));
		above.setTranslationX(shown);
		behind.setVisibility(shown > 0 ? View.VISIBLE : View.INVISIBLE);
		behind.setAlpha(1 - fadeDegree * (1 - shown / getMenuWidth()));
	}

	/**
	 * A drag may start anywhere on the content in full-screen mode, else only at its left edge;
	 * while the menu shows, anywhere on the content.
	 */
	boolean canDrag(float x) {
		if (undragable) {
			return false;
		}
		return menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN || x < getWidth() / 10;
	}

	void dragStarted() {
		if (dragListener == null) {
			return;
		}
		if (menuShowing) {
			dragListener.startCloseMenuDrag();
		} else {
			dragListener.startOpenMenuDrag();
		}
	}
}

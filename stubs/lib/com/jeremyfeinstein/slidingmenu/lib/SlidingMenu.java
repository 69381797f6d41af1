/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small replacement
 * with just the members this app calls. It takes over the activity's content, lays a menu
 * inflated from setMenu's layout on the chosen side, and toggle() shows or hides that menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final FrameLayout behind;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float fadeDegree;

	public SlidingMenu(Activity activity) {
		super(activity);
		content = new FrameLayout(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(View.GONE);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setMode(int mode) {
		((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		behind.requestLayout();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/** The menu leaves this much of the content showing. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - offset);
	}

	public void setBehindWidth(int width) {
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	/** How much the content darkens while the menu is open, from 0 to 1. */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this);
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		boolean show = !isMenuShowing();
		behind.setVisibility(show ? View.VISIBLE : View.GONE);
		content.setAlpha(show ? 1 - fadeDegree : 1);
	}
}

// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu: a menu panel that slides in
// over the activity from the left (mode 0) or right (mode 1) edge, above a dimmed backdrop.
// Tapping the backdrop closes it. Opening is by toggle() only; swiping the content is not modelled.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int MODE_RIGHT = 1;

	private final FrameLayout behind;
	private int mode;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private boolean showing;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		View backdrop = new View(context);
		backdrop.setBackgroundColor(0x66000000);
		backdrop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showContent();
			}
		});
		addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new FrameLayout(context);
		behind.setBackgroundColor(0xFFFFFFFF);
		behind.setClickable(true); // taps on the menu must not reach the backdrop
		addView(behind);
		layoutBehind();
		setVisibility(GONE);
	}

	/** 0 = menu on the left, 1 = menu on the right. */
	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	/** Accepted for compatibility: whatever the mode, a tap outside the open menu closes it. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindWidth(int px) {
		behindWidth = px;
		layoutBehind();
	}

	/**
	 * Lays the menu over the activity's content area (either slide style). Each call adds one
	 * more overlay; earlier ones stay hidden unless their own instance is opened.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout as the menu panel; its views are then found through findViewById. */
	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		closedListener = l;
	}

	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (showing) {
			return;
		}
		showing = true;
		setVisibility(VISIBLE);
		bringToFront();
		behind.animate().cancel();
		behind.setTranslationX(offscreenX());
		behind.animate().translationX(0).setDuration(250).start();
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		if (!showing) {
			return;
		}
		showing = false;
		behind.animate().cancel();
		behind.animate().translationX(offscreenX()).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				if (!showing) {
					setVisibility(GONE);
				}
			}
		}).start();
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	private void layoutBehind() {
		int gravity = (mode == MODE_RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		behind.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, gravity));
	}

	private float offscreenX() {
		int w = behind.getWidth() > 0 ? behind.getWidth()
				: (behindWidth > 0 ? behindWidth : getResources().getDisplayMetrics().widthPixels);
		return mode == MODE_RIGHT ? w : -w;
	}
}

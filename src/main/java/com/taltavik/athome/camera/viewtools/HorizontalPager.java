package com.taltavik.athome.camera.viewtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out side by side, one screen wide each, and shows one of them. The listener
 * hears of a switch once the new screen is in place (after the call that asked for it).
 */
public class HorizontalPager extends ViewGroup {
	private int currentScreen;
	private PageSwitchListener listener;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageSwitchListener(PageSwitchListener listener) {
		this.listener = listener;
	}

	public void setCurrentScreen(final int screen) {
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onScreenSwitched(currentScreen);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * (r - l), 0, (i + 1) * (r - l), child.getMeasuredHeight());
		}
		scrollTo(currentScreen * (r - l), 0);
	}
}

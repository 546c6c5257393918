/*
 * Lays its children out one page width apart and scrolls itself so that only currentScreen's page
 * shows. Touch handling claims a gesture once it has moved farther than the touch slop. On lift,
 * the total horizontal distance decides the direction, the switcher moves one page and tells the
 * listener.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A horizontal pager: its children are pages side by side, one shown at a time, and a horizontal
 * swipe moves to the next or the previous page.
 */
public class RealViewSwitcher extends ViewGroup 
{
	public static interface OnScreenSwitchListener 
	{
		void onScreenSwitched(int screen);
	}

	private int currentScreen;
	private float downX;
	private boolean swiping;
	private final int touchSlop;
	private OnScreenSwitchListener onScreenSwitchListener;

	public RealViewSwitcher(Context context) 
	{
		this(context, null);
	}

	public RealViewSwitcher(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the parent's own specs, so every page is measured as large as the
		// switcher.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) 
		{
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width; with a width of 480, page 2 sits at 960 to
			// 1440, and scrollTo(960) shows it.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(currentScreen * width, 0);
	}

	public int getCurrentScreen() 
	{
		return currentScreen;
	}

	public void setCurrentScreen(int currentScreen) 
	{
		// The page is clamped to the ones that exist: with three children, 5 becomes 2 and -1
		// becomes 0.
		this.currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		scrollTo(this.currentScreen * getWidth(), 0);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) 
	{
		this.onScreenSwitchListener = onScreenSwitchListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) 
		{
			downX = ev.getX();
			swiping = false;
		} 
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) 
		{
			swiping = true;
		}
		// True is returned only once the move passes the slop, so plain taps still reach the
		// children while a swipe is taken from them.
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		switch (ev.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			swiping = false;
			// A left swipe (negative dx) beyond the slop goes forward and a right swipe goes back;
			// shorter moves, or swipes past the first or last page, leave the page as it is.
			if (dx < -touchSlop && currentScreen < getChildCount() - 1)
				switchTo(currentScreen + 1);
			else if (dx > touchSlop && currentScreen > 0)
				switchTo(currentScreen - 1);
			return true;
		}
		return true;
	}

	private void switchTo(int screen) 
	{
		setCurrentScreen(screen);
		if (onScreenSwitchListener != null)
			onScreenSwitchListener.onScreenSwitched(screen);
	}
}

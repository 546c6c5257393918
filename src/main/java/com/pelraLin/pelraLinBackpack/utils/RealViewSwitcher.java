package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Skeleton: filled by the Links issue.
public class RealViewSwitcher extends FrameLayout {
	public static interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	public RealViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentScreen() {
		return 0;
	}

	public void setCurrentScreen(int currentScreen) {
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
	}
}

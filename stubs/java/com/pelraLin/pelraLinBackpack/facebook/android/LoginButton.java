package com.pelraLin.pelraLinBackpack.facebook.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

// Skeleton: filled by the Profile issue.
public class LoginButton extends Button {
	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Facebook facebook, String[] permissions) {
	}
}

package com.pelraLin.pelraLinBackpack.facebook.android;

import android.content.Context;

// Skeleton: filled by the Profile issue.
public class SessionStore {
	public static boolean restore(Facebook session, Context context) {
		return false;
	}
}

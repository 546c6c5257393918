package com.pelraLin.pelraLinBackpack.facebook.android;

// Skeleton: filled by the Profile issue.
public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}

package com.pelraLin.pelraLinBackpack.facebook.android;

// Skeleton: filled by the Profile issue.
public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}

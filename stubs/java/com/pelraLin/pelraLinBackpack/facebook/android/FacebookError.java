// Stand-in for the Facebook SDK's FacebookError: an error answer from Facebook.
package com.pelraLin.pelraLinBackpack.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}

// Stand-in for the Facebook SDK's DialogError: a dialog that could not complete.
package com.pelraLin.pelraLinBackpack.facebook.android;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}

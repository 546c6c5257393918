package com.pelraLin.pelraLinBackpack.facebook.android;

// Skeleton: filled by the Profile issue.
public abstract class BaseDialogListener implements Facebook.DialogListener {
	public void onFacebookError(FacebookError e) {
	}

	public void onError(DialogError e) {
	}

	public void onCancel() {
	}
}

// Stand-in for the Facebook SDK sample's BaseDialogListener: a DialogListener that logs errors
// and cancels, its subclasses giving onComplete.
package com.pelraLin.pelraLinBackpack.facebook.android;

import android.util.Log;

public abstract class BaseDialogListener implements Facebook.DialogListener {
	public void onFacebookError(FacebookError e) {
		Log.w("Facebook", "Facebook error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.w("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onCancel() {
	}
}

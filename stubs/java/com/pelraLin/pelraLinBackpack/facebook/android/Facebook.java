package com.pelraLin.pelraLinBackpack.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

// Skeleton: filled by the Profile issue.
public class Facebook {
	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	public void authorize(Activity activity, String applicationId, String[] permissions, DialogListener listener) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
	}
}

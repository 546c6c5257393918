package com.pelraLin.pelraLinBackpack.facebook.android;

// Skeleton: filled by the Profile issue.
public class AsyncFacebookRunner {
	public static interface RequestListener {
		public void onComplete(String response);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, RequestListener listener) {
	}
}

// Stand-in for the Facebook SDK's AsyncFacebookRunner: a graph request for a post id answers, on
// a thread of its own, with that post from the stand-in wall, or "false" when there is none.
package com.pelraLin.pelraLinBackpack.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {

	/**
	 * Unlike the SDK's listener, this has no failure callbacks such as onIOException.
	 */
	public static interface RequestListener {
		public void onComplete(String response);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			public void run() {
				String post = null;
				if (facebook.context != null)
					post = facebook.context.getSharedPreferences(Facebook.WALL, Context.MODE_PRIVATE).getString(graphPath, null);
				listener.onComplete(post == null ? "false" : post);
			}
		}.start();
	}
}

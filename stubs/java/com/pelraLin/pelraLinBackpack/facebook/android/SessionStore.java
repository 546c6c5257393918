// Stand-in for the Facebook SDK sample's SessionStore: keeps the access token in the
// "facebook-session" preferences under Constants.FB_ACCESS_TOKEN.
package com.pelraLin.pelraLinBackpack.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraLin.pelraLinBackpack.utils.Constants;

public class SessionStore {

	private static final String KEY = "facebook-session";

	/**
	 * Only the token is kept; the SDK sample also keeps its expiry, and its restore checks that
	 * the session is valid.
	 */
	static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(Constants.FB_ACCESS_TOKEN, session.getAccessToken());
		return editor.commit();
	}

	/** Gives the session the kept token; true when there was one. */
	public static boolean restore(Facebook session, Context context) {
		session.context = context;
		String token = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(Constants.FB_ACCESS_TOKEN, null);
		if (token == null)
			return false;
		session.setAccessToken(token);
		return true;
	}

	static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

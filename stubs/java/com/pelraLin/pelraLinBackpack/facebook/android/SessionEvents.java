// Stand-in for the Facebook SDK sample's SessionEvents: tells the listeners added here of
// sign-in and sign-out.
package com.pelraLin.pelraLinBackpack.facebook.android;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}

	/**
	 * Unlike the SDK sample, listeners cannot be removed here, so each added one stays for the
	 * life of the process.
	 */
	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	static void onLoginSuccess() {
		for (AuthListener listener : authListeners)
			listener.onAuthSucceed();
	}

	static void onLoginError(String error) {
		for (AuthListener listener : authListeners)
			listener.onAuthFail(error);
	}

	static void onLogoutBegin() {
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutBegin();
	}

	static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutFinish();
	}
}

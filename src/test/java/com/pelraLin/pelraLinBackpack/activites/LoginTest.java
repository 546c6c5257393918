/*
 * Covers the login screen. A good password saves the user's details and opens Home, and a bad one
 * shows the server's message and saves nothing. Missing connectivity and blank fields are refused
 * with toasts, and a guest goes straight to Home. The helper types credentials and presses sign in
 * without waiting, so each test waits or checks as it needs.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LoginTest extends AppTest {

	private Login signIn(String username, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.signinButton).performClick();
		return login;
	}

	@Test
	public void registeredUserSignsInAndHomeOpens() {
		Login login = signIn("anna", "secret1");
		started(login, Home.class);
		SharedPreferences pref = context().getSharedPreferences("USER_DETAIL", 0);
		// The saved preferences mirror the server's user record, and the shared user id is set
		// too. Login finishes, so back does not return to it.
		assertTrue(pref.getBoolean("LOGIN_STATUS", false));
		assertEquals("1", pref.getString("user_id", ""));
		assertEquals("Springfield", pref.getString("city", ""));
		assertEquals("1", Constants.M_USER_ID);
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersReason() {
		Login login = signIn("anna", "wrong");
		waitForToast();
		assertEquals("Invalid username or password", toast());
		assertFalse(login.isFinishing());
		assertFalse(context().getSharedPreferences("USER_DETAIL", 0).getBoolean("LOGIN_STATUS", false));
	}

	@Test
	public void deviceWithoutMobileRadioOffWifiIsToldThereIsNoConnection() {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and Wi-Fi disconnected, the device has no connection. The refusal
		// toast is checked without waiting, so it must be shown on the click itself.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		signIn("anna", "secret1");
		assertEquals(context().getString(R.string.connection_error), toast());
	}

	@Test
	public void emptyFieldIsRefused() {
		// A password of a single space counts as empty.
		signIn("anna", " ");
		assertEquals(context().getString(R.string.login_empty), toast());
	}

	@Test
	public void guestOpensHome() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.guestUser).performClick();
		started(login, Home.class);
	}
}

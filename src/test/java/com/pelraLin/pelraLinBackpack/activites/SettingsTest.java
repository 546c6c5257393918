/*
 * Checks the settings switches, whose on or off state is judged by the drawable their background
 * was made from. Switches start from the USER_DETAIL preferences. The back button writes the
 * toggled values there at once, and they reach the server later. When the server refuses an
 * update, the old value returns. The Twitter and Facebook switches sign in and out: Twitter
 * through the Twitt activity and its result, Facebook directly.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	private static Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/**
	 * A switch counts as on only when its background was created from R.drawable.on; any other
	 * drawable reads as off.
	 */
	private static boolean on(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.on;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private static SharedPreferences prefs(String name) {
		return context().getSharedPreferences(name, 0);
	}

	@Test
	public void switchesStartFromUserDetailAndBackKeepsThemHereAndOnTheServer() throws Exception {
		signIn("anna");
		// Storing Blog_Comment "0" before the screen opens is what makes Button2 start off.
		prefs("USER_DETAIL").edit().putString("Blog_Comment", "0").commit();
		Settings settings = open();
		assertTrue(on(settings, R.id.Button1));
		assertFalse(on(settings, R.id.Button2));
		// Each tap flips one switch, so Push_Notification goes from on to "0" and Blog_Comment
		// from "0" to "1". Email_Address is untouched and stays "1" on the server.
		settings.findViewById(R.id.Button1).performClick();
		settings.findViewById(R.id.Button2).performClick();
		assertFalse(on(settings, R.id.Button1));
		settings.findViewById(R.id.back_button).performClick();
		assertTrue(settings.isFinishing());
		// The preferences are already updated when back finishes, while the server row changes
		// only later, hence the wait on the server value.
		assertEquals("0", prefs("USER_DETAIL").getString("Push_Notification", ""));
		assertEquals("1", prefs("USER_DETAIL").getString("Blog_Comment", ""));
		waitFor(() -> "0".equals(server.store.find("users", "username", "anna").optString("Push_Notification")));
		assertEquals("1", server.store.find("users", "username", "anna").optString("Blog_Comment"));
		assertEquals("1", server.store.find("users", "username", "anna").optString("Email_Address"));
	}

	@Test
	public void refusedUpdateBringsTheOldValuesBack() throws Exception {
		signIn("anna");
		// With the user id set to "99" the server refuses the update. The Email_Address switch
		// first shows the toggled "0" locally, then returns to "1" once the refusal arrives.
		Constants.M_USER_ID = "99";
		Settings settings = open();
		settings.findViewById(R.id.Button3).performClick();
		settings.findViewById(R.id.back_button).performClick();
		assertEquals("0", prefs("USER_DETAIL").getString("Email_Address", ""));
		waitFor(() -> "1".equals(prefs("USER_DETAIL").getString("Email_Address", "")));
	}

	@Test
	public void twitterAndFacebookSwitchesSignInAndOut() throws Exception {
		signIn("anna");
		Settings settings = open();
		assertFalse(on(settings, R.id.Button6));
		assertFalse(on(settings, R.id.login));

		// The first attempt is cancelled: Twitt finishes with RESULT_CANCELED, and after that
		// result is delivered the switch is still off.
		settings.findViewById(R.id.Button6).performClick();
		Intent twitt = started(settings, Twitt.class);
		Twitt cancelled = Robolectric.buildActivity(Twitt.class, twitt).setup().get();
		tapOnTwitterPage(cancelled, "Cancel");
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		shadowOf(settings).receiveResult(twitt, Activity.RESULT_CANCELED, null);
		assertFalse(on(settings, R.id.Button6));

		settings.findViewById(R.id.Button6).performClick();
		twitt = started(settings, Twitt.class);
		Twitt twitter = Robolectric.buildActivity(Twitt.class, twitt).setup().get();
		// Authorizing finishes Twitt asynchronously with RESULT_OK and stores auth_key. The switch
		// turns on only once the result is delivered to Settings.
		tapOnTwitterPage(twitter, "Authorize app");
		waitFor(() -> twitter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(twitter).getResultCode());
		assertNotNull(prefs("tweet_preferences").getString("auth_key", null));
		shadowOf(settings).receiveResult(twitt, Activity.RESULT_OK, null);
		assertTrue(on(settings, R.id.Button6));
		// A tap on a switch that is on signs out: auth_key is removed and the switch goes off,
		// with no activity started.
		settings.findViewById(R.id.Button6).performClick();
		assertNull(prefs("tweet_preferences").getString("auth_key", null));
		assertFalse(on(settings, R.id.Button6));

		// Facebook signs in on a single tap, storing the token in facebook-session. A freshly
		// opened Settings also shows it on, so its state comes from that preference.
		settings.findViewById(R.id.login).performClick();
		assertTrue(on(settings, R.id.login));
		assertNotNull(prefs("facebook-session").getString(Constants.FB_ACCESS_TOKEN, null));
		assertTrue(on(open(), R.id.login));
		settings.findViewById(R.id.login).performClick();
		assertFalse(on(settings, R.id.login));
		assertNull(prefs("facebook-session").getString(Constants.FB_ACCESS_TOKEN, null));
	}
}

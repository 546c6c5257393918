/*
 * Checks Splash's choice of first screen: Login without a saved login, and Home when USER_DETAIL
 * has LOGIN_STATUS true. The Home case also checks that the saved values are copied into the
 * static Constants fields.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

	@Test
	public void withoutSavedLoginOpensLogin() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		started(splash, Login.class);
	}

	@Test
	public void withSavedLoginFillsConstantsAndOpensHome() {
		SharedPreferences.Editor editor = context().getSharedPreferences("USER_DETAIL", 0).edit();
		// LOGIN_STATUS true is what sends Splash to Home instead of Login.
		editor.putBoolean("LOGIN_STATUS", true);
		editor.putString("user_id", "2");
		editor.putString("username", "ben");
		editor.putString("city", "Shelbyville");
		editor.commit();

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		started(splash, Home.class);
		assertEquals("2", Constants.M_USER_ID);
		assertEquals("ben", Constants.M_USERNAME);
		assertEquals("Shelbyville", Constants.M_CURRENT_CITY);
		// Push_Notification was never stored, yet M_PUSH_NOTIFICATION comes out as "1".
		assertEquals("1", Constants.M_PUSH_NOTIFICATION);
	}
}

package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

	private Login open(String username, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.signinButton).performClick();
		return login;
	}

	@Test
	public void registeredUserSignsInAndHomeOpens() {
		Login login = open("anna", "secret1");
		started(login, Home.class);
		SharedPreferences pref = context().getSharedPreferences("USER_DETAIL", 0);
		assertTrue(pref.getBoolean("LOGIN_STATUS", false));
		assertEquals("1", pref.getString("user_id", ""));
		assertEquals("Springfield", pref.getString("city", ""));
		assertEquals("1", Constants.M_USER_ID);
		assertTrue(login.isFinishing());
	}
}

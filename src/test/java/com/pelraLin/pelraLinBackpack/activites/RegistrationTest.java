/*
 * Exercises the registration form with valid, locally invalid and server-refused entries. A
 * successful case stores the user on the test server and then signs in with the same credentials.
 * The invalid cases check that the screen refuses them before any request reaches the server.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

	/**
	 * Builds a fresh Registration screen on every call and fills all seven fields, with fixed
	 * names and blog title. It then submits, so one test can try several entries in a row.
	 */
	private Registration fill(String username, String email, String password, String confirm) {
		Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
		((EditText) screen.findViewById(R.id.firstName)).setText("Dora");
		((EditText) screen.findViewById(R.id.lastName)).setText("Evans");
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.blogTitle)).setText("dora-writes");
		((EditText) screen.findViewById(R.id.username)).setText(username);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		((EditText) screen.findViewById(R.id.conformPassword)).setText(confirm);
		screen.findViewById(R.id.submit).performClick();
		return screen;
	}

	@Test
	public void newUserRegistersAndCanSignIn() throws Exception {
		Registration screen = fill("dora", "dora@school.example", "pw123", "pw123");
		// Success is only known after the server answers, so the test waits for the toast. It then
		// reads the stored row directly from the server's users table.
		waitForToast();
		assertEquals("Registered successfully", toast());
		assertTrue(screen.isFinishing());
		assertEquals("Dora", server.store.find("users", "username", "dora").getString("firstname"));

		// Signing in with the new username and password must start Home, which shows that the
		// registered password is usable.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("dora");
		((EditText) login.findViewById(R.id.password)).setText("pw123");
		login.findViewById(R.id.signinButton).performClick();
		started(login, Home.class);
	}

	@Test
	public void invalidEntriesAreRefusedBeforeSending() {
		// These toasts are checked without waiting, so each refusal happens synchronously on
		// submit: an empty password, an email without "@", then a confirm that differs by one
		// character.
		fill("dora", "dora@school.example", "", "pw123");
		assertEquals(context().getString(R.string.empty_fields), toast());
		fill("dora", "dora.school.example", "pw123", "pw123");
		assertEquals(context().getString(R.string.invalid_email), toast());
		fill("dora", "dora@school.example", "pw123", "pw124");
		assertEquals(context().getString(R.string.password_not_match), toast());
		// No "dora" row exists afterwards, confirming none of the three refused forms was sent.
		assertNull(server.store.find("users", "username", "dora"));
	}

	@Test
	public void takenUsernameShowsTheServersReason() {
		// Earlier toasts are cleared so the toast awaited next can only be the server's reply
		// about the existing "ben" row, which stays in place while the screen stays open.
		ShadowToast.reset();
		Registration screen = fill("ben", "ben2@school.example", "pw123", "pw123");
		waitForToast();
		assertEquals("Username already exists", toast());
		assertFalse(screen.isFinishing());
		assertNotNull(server.store.find("users", "username", "ben"));
	}
}

/*
 * Signs in with a Google account on the device and runs the push registration service that login
 * starts. It then checks that the registration id kept on the device is the device token the
 * server saved for that user.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.C2DMReceiver;
import com.pelraLin.pelraLinBackpack.R;
import com.google.android.c2dm.C2DMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginPushRegistrationTest extends AppTest {

	@Test
	public void signInWithGoogleAccountRegistersAndServerKeepsDeviceToken() throws Exception {
		shadowOf(AccountManager.get(context())).addAccount(new Account("anna@mail.example", "com.google"));
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("anna");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.signinButton).performClick();

		// Login only queues the registration service. Building and handling it here completes
		// registration on the test thread before the assertions run.
		Intent registration = shadowOf(login).getNextStartedService();
		Robolectric.buildIntentService(C2DMReceiver.class, registration).create().handleIntent();
		started(login, Home.class);
		String registrationId = C2DMessaging.getRegistrationId(context());
		assertTrue(registrationId.length() > 0);
		assertEquals(registrationId, server.store.find("users", "username", "anna").getString("device_token"));
	}
}

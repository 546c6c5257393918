package com.google.android.c2dm;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

// Stand-in for Google's C2DM (Cloud to Device Messaging) client library and the push service
// behind it: register issues a registration id (or an error) and delivers it to the app's
// receiver, the service C2DMReceiver in the app's package; the receiver keeps the id, which
// getRegistrationId gives.
public class C2DMessaging {
	private static final String PREFERENCES = "com.google.android.c2dm";
	private static final String REGISTRATION_ID = "dm_registration";

	public static void register(Context context, String senderId) {
		// The library sends a REGISTER intent carrying the sender to Google's services and gets
		// the id back later; this stub builds the answer itself for the app's receiver.
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		if (senderId == null || senderId.trim().length() == 0)
			intent.putExtra("error", "INVALID_SENDER");
		else if (AccountManager.get(context).getAccountsByType("com.google").length == 0)
			intent.putExtra("error", "ACCOUNT_MISSING");
		else
			intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(intent);
	}

	/** The kept registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		String registrationId = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(REGISTRATION_ID, null);
		if (registrationId == null || registrationId.length() == 0)
			return "";
		return registrationId;
	}

	static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		if (registrationId == null)
			editor.remove(REGISTRATION_ID);
		else
			editor.putString(REGISTRATION_ID, registrationId);
		editor.commit();
	}
}

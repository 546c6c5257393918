package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

// Stand-in for Google's C2DM (Cloud to Device Messaging) client library: the service the app's
// push receiver extends. It turns the push service's registration intents into onRegistrered,
// onError or onUnregistered, keeping the registration id, and its message intents into onMessage.
public abstract class C2DMBaseReceiver extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public abstract void onRegistrered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			String registrationId = intent.getStringExtra("registration_id");
			// Unlike the C2DM library, an error keeps the stored id and SERVICE_NOT_AVAILABLE gets
			// no retry; the library clears the id and retries with backoff.
			if (error != null) {
				onError(context, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				C2DMessaging.setRegistrationId(context, null);
				onUnregistered(context);
			} else if (registrationId != null) {
				C2DMessaging.setRegistrationId(context, registrationId);
				onRegistrered(context, registrationId);
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}

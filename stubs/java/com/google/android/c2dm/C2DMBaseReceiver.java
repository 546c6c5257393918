package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

// Skeleton: filled by the Donation and push issue.
public abstract class C2DMBaseReceiver extends IntentService {
	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public abstract void onRegistrered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}

package com.google.android.c2dm;

import android.content.Context;

// Skeleton: filled by the Donation and push issue.
public class C2DMessaging {
	public static void register(Context context, String senderId) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}
}

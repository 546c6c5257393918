/*
 * Turns each C2DM push payload into a status-bar notification, but only for a logged-in user. The
 * payload's "alert" text becomes the notification text. Its "type" picks the screen the
 * notification opens, unless Constants.CURRENT_CLASS already names that type. Registration success
 * and registration errors both broadcast the same "onRegistrered" action, so a listener hears back
 * either way.
 */
package com.pelraLin.pelraLinBackpack;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelraLin.pelraLinBackpack.activites.Blog;
import com.pelraLin.pelraLinBackpack.activites.Contacts;
import com.pelraLin.pelraLinBackpack.activites.Forum;
import com.pelraLin.pelraLinBackpack.activites.Messages;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.google.android.c2dm.C2DMBaseReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

public class C2DMReceiver extends C2DMBaseReceiver {
	public C2DMReceiver() {
		super("sender@backpack.example");
	}

	@Override
	public void onRegistrered(Context context, String registrationId) {
		Log.w("C2DMReceiver-onRegistered", registrationId);
		// The broadcast carries no extras; the registration id is only logged.
		sendBroadcast(new Intent("onRegistrered"));
	}

	@Override
	public void onUnregistered(Context context) {
		Log.w("C2DMReceiver-onUnregistered", "got here!");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w("C2DMReceiver-onError", errorId);
		// Uses the success action, so a listener cannot tell an error from a registration by the
		// action alone.
		sendBroadcast(new Intent("onRegistrered"));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("payload");
		Log.w("C2DMReceiver", message);
		String fromLoginPref = "USER_DETAIL";
		SharedPreferences prefs = this
				.getSharedPreferences(fromLoginPref, MODE_PRIVATE);
		// Login state comes from the "USER_DETAIL" preferences; when it is false or absent, the
		// message is dropped without a notification.
		boolean isLoggedIn = prefs.getBoolean("LOGIN_STATUS", false);
		try {
			if (isLoggedIn) {
				Log.w("C2DMReceiver", message);
				// The payload is a single JSON object; wrap it so it parses as an array
				message = "[" + message + "]";
				JSONArray feedArray = new JSONArray(message);
				JSONObject feedObj = null;
				String alert;
				String type;
				// Only the single wrapped element is read; a payload missing "alert" or "type"
				// throws JSONException and goes to the catch below.
				feedObj = feedArray.getJSONObject(0);
				alert = feedObj.getString("alert");
				type = feedObj.getString("type");
				Log.e("alert", alert);
				Log.e("type", type);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(R.drawable.icon,
						alert, System.currentTimeMillis());
				PendingIntent contentIntent = null;
				Intent notificationIntent = null;

				// Each branch needs a matching type and a current screen of another type; for
				// example, type "forum" while CURRENT_CLASS is "forum" matches no branch and
				// leaves notificationIntent null.
				if (type.equalsIgnoreCase("message")
						&& !Constants.CURRENT_CLASS.equalsIgnoreCase("message")) {
					notificationIntent = new Intent(this, Messages.class);
				} else if (type.equalsIgnoreCase("invitation")
						&& !Constants.CURRENT_CLASS
								.equalsIgnoreCase("invitation")) {
					notificationIntent = new Intent(this, Contacts.class);
				} else if (type.equalsIgnoreCase("forum")
						&& !Constants.CURRENT_CLASS.equalsIgnoreCase("forum")) {
					notificationIntent = new Intent(this, Forum.class);
				} else if (type.equalsIgnoreCase("blog")
						&& !Constants.CURRENT_CLASS.equalsIgnoreCase("blog")) {
					notificationIntent = new Intent(this, Blog.class);
				}
				contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

				notification.setLatestEventInfo(getApplicationContext(),
						"pelraLin", alert, contentIntent);

				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				// The fixed id 1 makes each push replace the previous notification instead of
				// adding another.
				mNotificationManager.notify(1, notification);
			}
		} catch (Exception e) {
			// Any failure only prints a stack trace, and the message is lost.
			e.printStackTrace();
		}
	}
}

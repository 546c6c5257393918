/*
 * Checks that a push message reaching C2DMReceiver becomes a notification only while someone is
 * signed in. `push` builds a JSON payload holding alert and type. It delivers the payload through
 * a Robolectric-built intent service and returns every notification the shadow NotificationManager
 * holds. Pushes earlier in the same test stay in that list, so the size-one check inside the loop
 * only passes if each push replaces the one before.
 */
package com.pelraLin.pelraLinBackpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelraLin.pelraLinBackpack.activites.Blog;
import com.pelraLin.pelraLinBackpack.activites.Contacts;
import com.pelraLin.pelraLinBackpack.activites.Forum;
import com.pelraLin.pelraLinBackpack.activites.Messages;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class C2DMReceiverTest extends AppTest {

	/** Delivers a push message as the push service does and gives the notifications now posted. */
	private List<Notification> push(String alert, String type) throws Exception {
		// The whole message travels as one JSON string in the "payload" extra. The first test
		// shows that alert becomes the ticker text and type picks the screen to open.
		String payload = new JSONObject().put("alert", alert).put("type", type).toString();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
		// create() followed by handleIntent() runs the service's work on the test thread, so the
		// notifications exist when the next line reads them.
		Robolectric.buildIntentService(C2DMReceiver.class, intent).create().handleIntent();
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void pushWhileSignedInPostsOneNotificationOpeningItsScreen() throws Exception {
		signIn("anna");
		// types and screens are parallel arrays, so index 2, "forum", must open Forum.
		String[] types = { "message", "invitation", "forum", "blog" };
		Class<?>[] screens = { Messages.class, Contacts.class, Forum.class, Blog.class };
		for (int i = 0; i < types.length; i++) {
			// Taken before the push, so `when` is checked as a fresh timestamp rather than a fixed
			// value.
			long before = System.currentTimeMillis();
			List<Notification> posted = push("New " + types[i], types[i]);
			assertEquals(1, posted.size());
			Notification notification = posted.get(0);
			assertEquals("New " + types[i], notification.tickerText.toString());
			assertTrue(notification.when >= before);
			// getSavedIntent gives the intent wrapped in the PendingIntent, so the check is on the
			// activity the notification would launch.
			Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(screens[i].getName(), opens.getComponent().getClassName());
		}
	}

	@Test
	public void pushWhileSignedOutPostsNothing() throws Exception {
		// There is no signIn call, so the receiver must drop the push rather than post anything.
		assertEquals(0, push("New message", "message").size());
	}
}

/*
 * Taps the home grid by position and checks where each tap leads: eleven screens, an external gear
 * link, two text dialogs, the unread-message badge and logout. The positions are fixed, so
 * reordering the grid breaks these expectations. The unread test seeds messages in the test
 * server's store before Home starts. It then waits on the shared static count that Home fills.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	private GridView grid(Home home) {
		return (GridView) home.findViewById(R.id.HomeGridView);
	}

	private void tap(Home home, int position) {
		GridView grid = grid(home);
		// Passes the child view at the same index, so the position must be one the grid has laid
		// out; the id argument repeats the position.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void eachEntryOpensItsScreen() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Class<?>[] screens = { Links.class, PelraLinTV.class, YourFavourite.class,
				YourNotes.class, Messages.class, Contacts.class, Blog.class, Forum.class,
				MyProfile.class, Settings.class, PayPalDonation.class };
		// Each tap's started activity is taken off the queue, so the next pass of the loop sees
		// only its own.
		for (int i = 0; i < screens.length; i++) {
			tap(home, i);
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Positions 11 to 13 follow the eleven screens. Position 11 opens a browser view of the
		// gear address, and 12 and 13 open the About and Work-with-me dialogs, each checked
		// through its first text view.
		tap(home, 11);
		Intent gear = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, gear.getAction());
		assertEquals(Constants.GET_ET_GEAR_URL, gear.getDataString());

		tap(home, 12);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.textView1)).getText().toString());
		tap(home, 13);
		Dialog workWithMe = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.work_with_me),
				((TextView) workWithMe.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void messagesEntryShowsTheUnreadCount() throws Exception {
		signIn("anna");
		for (String read : new String[] { "0", "0", "1" })
			server.store.insert("messages", new JSONObject().put("to_user", "1")
					.put("from_user", "2").put("read_status", read));
		// Counts unread rows for user 1 from the store itself, so fixture messages add to the
		// three inserted here. With no others, two are unread and the badge must read 2.
		int unread = 0;
		for (JSONObject message : server.store.where("messages", "to_user", "1"))
			unread += message.getString("read_status").equals("0") ? 1 : 0;
		// Copied into an effectively final local so the lambda can read it.
		int expected = unread;
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> Constants.MSGCOUNT == expected);
		// Child 4 is the Messages cell, matching the fifth screen in the first test.
		View messages = grid(home).getChildAt(4);
		TextView count = (TextView) messages.findViewById(R.id.count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(Integer.toString(expected), count.getText().toString());
	}

	@Test
	public void logoutReturnsToLoginWithTheSavedLoginGone() throws Exception {
		signIn("anna");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Position 14 is logout: it must start Login, finish Home, and clear both the saved login
		// and the shared user id.
		tap(home, 14);
		started(home, Login.class);
		assertTrue(home.isFinishing());
		assertFalse(context().getSharedPreferences("USER_DETAIL", 0).getBoolean("LOGIN_STATUS", false));
		assertEquals("", context().getSharedPreferences("USER_DETAIL", 0).getString("user_id", ""));
		assertEquals("", Constants.M_USER_ID);
	}
}

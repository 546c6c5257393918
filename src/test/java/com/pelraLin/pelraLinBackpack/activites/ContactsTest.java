/*
 * Covers the Contacts screen and ContactDetail: pending invitations and contacts, local filtering,
 * the invite mail chooser, searching other users through Connect, and accepting, rejecting or
 * messaging from a contact's detail. The helpers open the screen for a user, read each row as a
 * contact name or a header, run an e-mail-only search and click a list row. Detail screens are
 * built from the intent Contacts started. Their results are handed back with receiveResult, which
 * is what makes Contacts refresh. The rows stored in invitations, contacts and messages are
 * checked directly.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/contacts.json");
	}

	private Contacts open(String username) throws Exception {
		signIn(username);
		Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
		ListView list = contacts.findViewById(android.R.id.list);
		// The adapter is only set after the contacts load.
		waitFor(() -> list.getAdapter() != null);
		return contacts;
	}

	/** The names and letter headers the list shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Views come from the adapter, not from the ListView's children, so every row is read
			// even if it is not laid out.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row.findViewById(R.id.name);
			// Contact rows have a name view. Header and invitation rows have only textView1, which
			// is read instead.
			rows.add((name != null ? name : (TextView) row.findViewById(R.id.textView1)).getText().toString());
		}
		return rows;
	}

	/** Opens Connect and searches the text in the e-mail addresses only. */
	private ListView searchEmails(Contacts contacts, String text) {
		// Connect switches to the search panel. checkBox1 is cleared and checkBox4 set, and any
		// other boxes are left unchanged.
		contacts.findViewById(R.id.connectButton).performClick();
		((CheckBox) contacts.findViewById(R.id.checkBox1)).setChecked(false);
		((CheckBox) contacts.findViewById(R.id.checkBox4)).setChecked(true);
		contacts.findViewById(R.id.search).performClick();
		((EditText) contacts.findViewById(R.id.search)).setText(text);
		ListView results = contacts.findViewById(R.id.listView1);
		// The wait compares adapter identity, so it relies on each search installing a new
		// adapter.
		Object before = results.getAdapter();
		contacts.findViewById(R.id.searchButton).performClick();
		waitFor(() -> results.getAdapter() != before);
		return results;
	}

	private Intent openRow(Contacts contacts, int position) {
		ListView list = contacts.findViewById(android.R.id.list);
		// A null view is enough here, because performItemClick still calls the list's item
		// listener for that position.
		list.performItemClick(null, position, position);
		return started(contacts, ContactDetail.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsInvitationsThenLetteredContactsFiltersAndInvites() throws Exception {
		Contacts contacts = open("anna");
		ListView list = contacts.findViewById(android.R.id.list);
		// The pending invitation sits under the Connection Request row with no letter header, and
		// contacts are grouped under letter headers.
		assertEquals(Arrays.asList("Connection Request", "Carla Diaz", "B", "Ben Cole"), rows(list));

		((EditText) contacts.findViewById(R.id.search)).setText("be");
		// Typing filters as the text changes, with no button, and keeps the header of the contact
		// that remains. Clearing the text brings back the full list, invitation included.
		assertEquals(Arrays.asList("B", "Ben Cole"), rows(list));
		((EditText) contacts.findViewById(R.id.search)).setText("");
		assertEquals(Arrays.asList("Connection Request", "Carla Diaz", "B", "Ben Cole"), rows(list));

		contacts.findViewById(R.id.inviteButton).performClick();
		// Invite starts a chooser that wraps an ACTION_SEND mail.
		Intent chooser = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Check out pelraLin", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Invite also hides the search box, and the contact button shows it again.
		assertEquals(View.GONE, contacts.findViewById(R.id.search).getVisibility());
		contacts.findViewById(R.id.contactButton).performClick();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.search).getVisibility());
	}

	@Test
	public void searchFindsOtherUsersAndConnectSendsOneInvitation() throws Exception {
		Contacts contacts = open("ben");
		// The e-mail search finds one user who is not yet a contact of the searcher.
		ListView results = searchEmails(contacts, "school.example");
		assertEquals(Arrays.asList("Carla Diaz"), rows(results));

		// The row's button1 sends an invitation, after which the user is dropped from the results.
		results.getAdapter().getView(0, null, results).findViewById(R.id.button1).performClick();
		waitFor(() -> "Invitation sent successfully".equals(toast()));
		assertEquals(0, results.getAdapter().getCount());
		// user_id 2 is the searcher and contact_id 3 the user found.
		JSONObject invitation = server.store.find("invitations", "user_id", "2");
		assertEquals("3", invitation.getString("contact_id"));

		// a second invitation to the same user is refused
		results = searchEmails(contacts, "carla");
		results.getAdapter().getView(0, null, results).findViewById(R.id.button1).performClick();
		waitFor(() -> "Invitation cannot be sent".equals(toast()));
		// Still one row for this user, so the repeat invitation was not stored.
		assertEquals(1, server.store.where("invitations", "user_id", "2").size());
	}

	@Test
	public void aSecondSearchThatFindsNobodyEmptiesTheResults() throws Exception {
		Contacts contacts = open("ben");
		ListView results = searchEmails(contacts, "school.example");
		assertEquals(1, results.getCount());
		((EditText) contacts.findViewById(R.id.search)).setText("nobody");
		// This search finds nobody, and the earlier result must be cleared rather than left on
		// screen.
		contacts.findViewById(R.id.searchButton).performClick();
		waitFor(() -> "No Contacts Found".equals(toast()));
		assertEquals(0, results.getCount());
	}

	@Test
	public void contactDetailOfSearchResultConnects() throws Exception {
		Contacts contacts = open("ben");
		ListView results = searchEmails(contacts, "school.example");
		// Clicking the name opens ContactDetail instead of inviting.
		results.getAdapter().getView(0, null, results).findViewById(R.id.name).performClick();
		Intent intent = started(contacts, ContactDetail.class);
		ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, intent).setup().get();
		assertEquals("Carla Diaz", text(detail, R.id.textView2));
		assertEquals("Art", text(detail, R.id.subjectTaught));

		// button6 invites from the detail screen and then closes it.
		detail.findViewById(R.id.button6).performClick();
		waitFor(detail::isFinishing);
		assertEquals("Invitation sent successfully", toast());
		assertEquals("3", server.store.find("invitations", "user_id", "2").getString("contact_id"));
		// Once the result is handed back, Contacts drops the invited user from the search results.
		shadowOf(contacts).receiveResult(intent, Activity.RESULT_OK, new Intent());
		assertEquals(0, results.getAdapter().getCount());
	}

	@Test
	public void acceptingAnInvitationMakesBothContactsAndReloadsTheList() throws Exception {
		Contacts contacts = open("anna");
		// Row 0 is the Connection Request header, so row 1 is the pending invitation.
		Intent intent = openRow(contacts, 1);
		ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, intent).setup().get();
		assertEquals("Carla Diaz", text(detail, R.id.textView2));
		// button3, the message button, is hidden for someone who is not yet a contact.
		assertEquals(View.GONE, detail.findViewById(R.id.button3).getVisibility());

		// button4 accepts the invitation.
		detail.findViewById(R.id.button4).performClick();
		waitFor(detail::isFinishing);
		// Accepting links the users in both directions and removes the invitation row.
		assertTrue(linked("1", "3"));
		assertTrue(linked("3", "1"));
		assertTrue(server.store.table("invitations").isEmpty());

		shadowOf(contacts).receiveResult(intent, Activity.RESULT_OK, new Intent());
		ListView list = contacts.findViewById(android.R.id.list);
		// After the result the list reloads, and the former invitation now appears as a lettered
		// contact.
		waitFor(() -> rows(list).equals(Arrays.asList("B", "Ben Cole", "C", "Carla Diaz")));
	}

	@Test
	public void rejectingAnInvitationDropsIt() throws Exception {
		Contacts contacts = open("anna");
		ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, openRow(contacts, 1)).setup().get();
		// button5 rejects: the invitation is removed and no contact row is added.
		detail.findViewById(R.id.button5).performClick();
		waitFor(detail::isFinishing);
		assertTrue(server.store.table("invitations").isEmpty());
		assertFalse(linked("1", "3"));
	}

	@Test
	public void contactDetailOpensFavouritesAndNotesAndSendsAMessage() throws Exception {
		Contacts contacts = open("anna");
		// Row 3 is the contact under the B header.
		ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, openRow(contacts, 3)).setup().get();
		assertEquals("Ben Cole", text(detail, R.id.textView2));
		detail.findViewById(R.id.button1).performClick();
		// Both buttons open the same screen, with different service paths in the url extra.
		assertEquals("/services/getcontactfavorites.php",
				started(detail, ContactFavouritesNotes.class).getStringExtra("url"));
		detail.findViewById(R.id.button2).performClick();
		assertEquals("/services/getcontactnotes.php",
				started(detail, ContactFavouritesNotes.class).getStringExtra("url"));

		detail.findViewById(R.id.button3).performClick();
		// button3 shows the compose area inline on the detail screen.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.composeLayout).getVisibility());
		// The subject is checked before the body.
		detail.findViewById(R.id.send).performClick();
		assertEquals(context().getString(R.string.blank_subject), toast());
		((EditText) detail.findViewById(R.id.subject)).setText("Pottery class");
		detail.findViewById(R.id.send).performClick();
		assertEquals(context().getString(R.string.blank_body), toast());
		((EditText) detail.findViewById(R.id.body)).setText("Room 12 at four.");
		detail.findViewById(R.id.send).performClick();
		waitFor(detail::isFinishing);
		JSONObject message = server.store.find("messages", "subject", "Pottery class");
		assertEquals("1", message.getString("from_user"));
		assertEquals("2", message.getString("to_user"));
		// The message is stored unread, from user 1 to user 2.
		assertEquals("0", message.getString("read_status"));
	}

	/**
	 * True when the contacts table has a row from userId to contactId. optString gives an empty
	 * string for a missing contact_id, so such rows never match.
	 */
	private boolean linked(String userId, String contactId) {
		return server.store.where("contacts", "user_id", userId).stream()
				.anyMatch(row -> contactId.equals(row.optString("contact_id")));
	}
}

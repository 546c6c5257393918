/*
 * Tests the messages screens: inbox and sent lists, the unread badge from Home, composing with
 * validation, reading, deleting and replying. Contact fixtures are loaded before each test. Rows
 * are read by building each adapter view and joining its name and subject, so assertions compare
 * plain strings. Lists are fetched for the signed-in user, so switching users means signing in
 * again and opening a fresh Messages.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		// Runs after the base class's setup, adding contacts to the test server's store.
		server.store.load("/fixtures/contacts.json");
	}

	private Messages open(String username) throws Exception {
		signIn(username);
		// Returns only once the inbox adapter exists.
		return loaded(Robolectric.buildActivity(Messages.class).setup().get());
	}

	private static Messages loaded(Messages messages) {
		ListView inbox = messages.findViewById(R.id.listView1);
		waitFor(() -> inbox.getAdapter() != null);
		return messages;
	}

	/** "sender or recipient: subject" of each row the list shows. */
	private static List<String> rows(Activity activity, int list) {
		ListView listView = activity.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			// Joins the first and third text views, for example "Ben: Field trip".
			rows.add(text(row, R.id.textView1) + ": " + text(row, R.id.textView3));
		}
		return rows;
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window, so it works for any of the activities here.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private ReadMessage read(Messages messages, int list, int position) {
		((ListView) messages.findViewById(list)).performItemClick(null, position, position);
		return Robolectric.buildActivity(ReadMessage.class, started(messages, ReadMessage.class)).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void inboxAndSentNewestFirstWithHomesUnreadCountAndFilter() throws Exception {
		signIn("anna");
		// sent in the same second as "Math worksheets": both show, the later one first
		server.store.insert("messages", new JSONObject("{\"from_user\":\"2\",\"to_user\":\"1\",\"subject\":\"Bus times\","
				+ "\"added_date\":\"2024-03-05 08:05:00\",\"read_status\":\"1\"}"));
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The inserted message is already read, so the badge must still show the one unread
		// message from the fixtures.
		waitFor(() -> Constants.MSGCOUNT == 1);
		((GridView) home.findViewById(R.id.HomeGridView)).performItemClick(null, 4, 4);
		Messages messages = loaded(Robolectric.buildActivity(Messages.class, started(home, Messages.class)).setup().get());
		assertEquals("1", text(messages, R.id.textView2));
		assertEquals(Arrays.asList("Ben: Bus times", "Ben: Math worksheets", "Ben: Field trip"), rows(messages, R.id.listView1));

		messages.findViewById(R.id.sentButton).performClick();
		// The sent button brings up the second list, which holds the one message anna sent.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.listView2).getVisibility());
		assertEquals(Arrays.asList("Ben: Science fair"), rows(messages, R.id.listView2));

		messages.findViewById(R.id.newButton).performClick();
		// Typing filters as it goes, so the test waits for the list to settle on the matching row.
		type(messages, R.id.search, "trip");
		waitFor(() -> rows(messages, R.id.listView1).equals(Arrays.asList("Ben: Field trip")));
	}

	@Test
	public void composeIsRefusedUntilCompleteThenTheRecipientSeesIt() throws Exception {
		Messages messages = open("anna");
		messages.findViewById(R.id.composeButton).performClick();
		Spinner contacts = messages.findViewById(R.id.contactSpinner);
		waitFor(() -> contacts.getAdapter() != null);
		// The first contact is preselected, so subject and body are the only checks left, and each
		// blank one is refused in turn.
		assertEquals("Ben Cole", contacts.getSelectedItem());
		messages.findViewById(R.id.sendButton).performClick();
		assertEquals(context().getString(R.string.blank_subject), toast());
		type(messages, R.id.subject, "Pottery class");
		messages.findViewById(R.id.sendButton).performClick();
		assertEquals(context().getString(R.string.blank_body), toast());
		type(messages, R.id.body, "Room 12 at four.");
		messages.findViewById(R.id.sendButton).performClick();
		waitFor(() -> "Message sent successfully".equals(toast()));

		// Signing in as ben and reopening the screen shows the new message first in his inbox,
		// under anna's name.
		Messages bens = open("ben");
		assertEquals("Anna: Pottery class", rows(bens, R.id.listView1).get(0));
	}

	@Test
	public void aContactLackingANameCanStillBeWritten() throws Exception {
		// The contacts service answers with one contact that has only a user id; sending to it
		// must still address user 2.
		server.on("/services/getcontacts.php", p -> "{\"errcode\":1,\"errstr\":\"Contacts found\",\"result\":[{\"user_id\":\"2\"}]}");
		Messages messages = open("anna");
		messages.findViewById(R.id.composeButton).performClick();
		Spinner contacts = messages.findViewById(R.id.contactSpinner);
		waitFor(() -> contacts.getSelectedView() != null);
		type(messages, R.id.subject, "Pottery class");
		type(messages, R.id.body, "Room 12 at four.");
		messages.findViewById(R.id.sendButton).performClick();
		waitFor(() -> "Message sent successfully".equals(toast()));
		assertEquals("2", server.store.find("messages", "subject", "Pottery class").getString("to_user"));
	}

	@Test
	public void userWithoutMessagesOrContactsCanSearchButNotSend() throws Exception {
		signIn("carla");
		Messages messages = Robolectric.buildActivity(Messages.class).setup().get();
		// A user with nothing gets the no-messages toast, and searching and cancelling on the
		// empty list must not fail.
		waitFor(() -> "No messages found".equals(toast()));
		messages.findViewById(R.id.search).performClick();
		type(messages, R.id.search, "trip");
		messages.findViewById(R.id.cancel_button).performClick();

		messages.findViewById(R.id.composeButton).performClick();
		type(messages, R.id.subject, "Hello");
		type(messages, R.id.body, "Anyone there?");
		messages.findViewById(R.id.sendButton).performClick();
		// With no contact to pick, send is refused and the message table keeps its three rows.
		assertEquals("Select any contact name", toast());
		assertEquals(3, server.store.table("messages").size());
	}

	@Test
	public void readingAReceivedMessageDeletesItAndASentOneShowsToOnly() throws Exception {
		Messages messages = open("anna");
		type(messages, R.id.search, "trip");
		// Narrows the inbox to the one trip message before opening it.
		waitFor(() -> rows(messages, R.id.listView1).size() == 1);
		ReadMessage received = read(messages, R.id.listView1, 0);
		assertEquals("From: Ben", text(received, R.id.from));
		assertEquals("Subject: Field trip", text(received, R.id.subject));

		received.findViewById(R.id.delete).performClick();
		waitFor(received::isFinishing);
		assertNull(server.store.find("messages", "subject", "Field trip"));
		// Delivers ReadMessage's result to Messages, which reloads. The search text still applies,
		// so the list stays empty until the text is cleared, and then only Math worksheets
		// remains.
		shadowOf(messages).receiveResult(received.getIntent(), Activity.RESULT_OK, new Intent());
		waitFor(() -> rows(messages, R.id.listView1).isEmpty());
		type(messages, R.id.search, "");
		waitFor(() -> rows(messages, R.id.listView1).equals(Arrays.asList("Ben: Math worksheets")));

		messages.findViewById(R.id.sentButton).performClick();
		ReadMessage sent = read(messages, R.id.listView2, 0);
		assertEquals("To: Ben", text(sent, R.id.from));
		// A message the user sent shows a To line and hides delete and reply.
		assertEquals(View.GONE, sent.findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.respond).getVisibility());
	}

	@Test
	public void aReplyReachesTheSenderFromTheUserWhoWroteIt() throws Exception {
		Messages messages = open("anna");
		// Row 0 is Math worksheets, the newest inbox message from Ben.
		ReadMessage read = read(messages, R.id.listView1, 0);
		read.findViewById(R.id.respond).performClick();
		RespondMessage respond = Robolectric.buildActivity(RespondMessage.class,
				started(read, RespondMessage.class)).setup().get();
		type(respond, R.id.body, "Thank you!");
		respond.findViewById(R.id.respond).performClick();
		waitFor(respond::isFinishing);
		JSONObject reply = server.store.find("messages", "message", "Thank you!");
		// The reply goes from anna to Ben, keeps the subject and points back at the original
		// through reply_of.
		assertEquals("1", reply.getString("from_user"));
		assertEquals("2", reply.getString("to_user"));
		assertEquals("Math worksheets", reply.getString("subject"));
		assertEquals(server.store.find("messages", "subject", "Math worksheets").getString("id"),
				reply.getString("reply_of"));
	}
}

/*
 * Checks ForumReply, the reply screen for the first Forum row. It covers top-level replies, one
 * level of nested replies and new replies written in ForumReplyView. `answer` builds
 * ForumReplyView from the intent the screen last started, saves the text, waits for it to finish
 * and hands its result back by hand. Each call therefore needs a reply button press just before
 * it. Stored rows are then checked for their forum, thread and author ids.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumReplyTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/blog.json");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Answers in ForumReplyView, as started from the screen, and hands the result back. */
	private void answer(ForumReply screen, String content) {
		Intent asked = started(screen, ForumReplyView.class);
		ForumReplyView view = Robolectric.buildActivity(ForumReplyView.class, asked).setup().get();
		((EditText) view.findViewById(R.id.body)).setText(content);
		view.findViewById(R.id.save).performClick();
		waitFor(view::isFinishing);
		// Results are not delivered automatically, so the view's result intent is passed to the
		// screen here.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(view).getResultIntent());
	}

	@Test
	public void showsNestedRepliesUnderTheirReplyAndStoresNewReplies() throws Exception {
		signIn("anna");
		Forum forum = Robolectric.buildActivity(Forum.class).setup().get();
		ListView list = forum.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		ForumReply screen = Robolectric.buildActivity(ForumReply.class, started(forum, ForumReply.class)).setup().get();
		LinearLayout replies = screen.findViewById(R.id.linearLayout02);
		// The two top-level replies load asynchronously.
		waitFor(() -> replies.getChildCount() == 2);
		View first = replies.getChildAt(0), second = replies.getChildAt(1);
		assertEquals("Reply by Ben", text(first, R.id.textView1));
		// Nested replies sit in the reply's own linearLayout1, not in the top-level container.
		LinearLayout nested = second.findViewById(R.id.linearLayout1);
		assertEquals(1, nested.getChildCount());
		assertEquals("Sugar crystals work too.", text(nested.getChildAt(0), R.id.textView3));

		screen.findViewById(R.id.reply).performClick();
		Intent blank = started(screen, ForumReplyView.class);
		ForumReplyView view = Robolectric.buildActivity(ForumReplyView.class, blank).setup().get();
		// Saving with nothing typed must only show a toast.
		view.findViewById(R.id.save).performClick();
		assertEquals("Please write the content", toast());
		// A fresh press gives `answer` a new intent to build from.
		screen.findViewById(R.id.reply).performClick();
		answer(screen, "Egg in a bottle.");
		screen.findViewById(R.id.reply).performClick();
		answer(screen, "Walking water.");
		// New top-level replies go into linearLayout3, appended in order, separate from the loaded
		// ones.
		LinearLayout added = screen.findViewById(R.id.linearLayout3);
		assertEquals(2, added.getChildCount());
		assertEquals("Walking water.", text(added.getChildAt(1), R.id.textView3));
		JSONObject stored = server.store.find("forumreplies", "reply_content", "Walking water.");
		// The reply is stored with forum_id 1 and reply_by 1, the signed-in user.
		assertEquals("1", stored.getString("forum_id"));
		assertEquals("1", stored.getString("reply_by"));

		// button1 on the second reply starts an answer nested under that reply.
		second.findViewById(R.id.button1).performClick();
		answer(screen, "Rock candy on a string.");
		// The nested answer is stored with thread_id 2. It shows at index 1 in that reply's nested
		// container, after the fixture reply.
		assertEquals("2", server.store.find("forumreplies", "reply_content", "Rock candy on a string.").getString("thread_id"));
		assertEquals("Rock candy on a string.", text(nested.getChildAt(1), R.id.textView4));
	}
}

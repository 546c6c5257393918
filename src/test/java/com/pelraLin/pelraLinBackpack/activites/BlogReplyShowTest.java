/*
 * Covers BlogReplyShow, the single-post screen reached from the user's own post list in Blog.
 * `openPost` signs in, waits for the Blog adapter, clicks a row and builds BlogReplyShow from the
 * intent Blog started. This makes row 0 and row 1 open the first and second fixture posts. Replies
 * are written in ReplyContent, and their result is fed back to the post screen by hand, which is
 * what appends the new comment.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BlogReplyShowTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/blog.json");
	}

	private BlogReplyShow openPost(int row) throws Exception {
		signIn("anna");
		Blog blog = Robolectric.buildActivity(Blog.class).setup().get();
		ListView mine = blog.findViewById(R.id.listView1);
		// The adapter only appears once the posts have loaded, so a non-null adapter means there
		// are rows to click.
		waitFor(() -> mine.getAdapter() != null);
		mine.performItemClick(null, row, row);
		return Robolectric.buildActivity(BlogReplyShow.class, started(blog, BlogReplyShow.class)).setup().get();
	}

	/**
	 * Reads a TextView inside the i-th comment row of the comments container.
	 */
	private static String text(LinearLayout comments, int i, int id) {
		return ((TextView) comments.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePostWithItsCommentsAndStoresAReply() throws Exception {
		BlogReplyShow show = openPost(0);
		LinearLayout comments = show.findViewById(R.id.linearLayout1);
		// The first post has exactly one fixture comment.
		waitFor(() -> comments.getChildCount() == 1);
		assertEquals("Growing beans in class", ((TextView) show.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Ben Cole", text(comments, 0, R.id.textView3));
		assertEquals("We tried this too: great fun.", text(comments, 0, R.id.textView4));

		show.findViewById(R.id.button2).performClick();
		Intent asked = started(show, ReplyContent.class);
		ReplyContent reply = Robolectric.buildActivity(ReplyContent.class, asked).setup().get();
		// Sending with an empty reply box must only show a toast and leave the screen open.
		reply.findViewById(R.id.sendButton).performClick();
		assertEquals("Please write comment", toast());
		((EditText) reply.findViewById(R.id.reply)).setText("Ours grew a metre!");
		reply.findViewById(R.id.sendButton).performClick();
		waitFor(reply::isFinishing);
		// The stored comment points at post_id 1 and carries the signed-in username as its name.
		JSONObject stored = server.store.find("blogcomments", "comment", "Ours grew a metre!");
		assertEquals("1", stored.getString("post_id"));
		assertEquals("anna", stored.getString("name"));
		// Robolectric does not deliver activity results by itself, so the reply's result intent is
		// handed back here. Afterwards the new comment shows as row 1, without any reload.
		shadowOf(show).receiveResult(asked, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		assertEquals("Ours grew a metre!", text(comments, 1, R.id.textView4));
	}

	@Test
	public void saysWhenAPostHasNoComments() throws Exception {
		openPost(1);
		// The toast comes after the comment fetch, so the test waits for it instead of reading it
		// at once.
		waitForToast();
		assertEquals("No comments found", toast());
	}

	@Test
	public void shareOpensShareLinkWithThePost() throws Exception {
		BlogReplyShow show = openPost(1);
		show.findViewById(R.id.button1).performClick();
		Intent share = started(show, ShareLink.class);
		// FROM tells ShareLink which screen started it. SHARE carries the post as a Map whose
		// post_title is the second post's title.
		assertEquals("BLOGREPLYSHOW", share.getStringExtra("FROM"));
		assertEquals("Our science fair", ((Map<?, ?>) share.getSerializableExtra("SHARE")).get("post_title"));
	}
}

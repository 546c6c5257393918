/*
 * Exercises Blog's three modes on one activity: the user's own post list, a search across all
 * blogs and the write form. Buttons switch between the modes, each mode has its own ListView or
 * fields, and validation messages arrive as toasts. A second Blog instance is built at the end to
 * prove a written post is fetched back from the store, not only shown locally.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BlogTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/blog.json");
	}

	static String rowText(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
		// can be read before the ListView lays them out. The trim keeps surrounding whitespace out
		// of the comparisons.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString().trim();
	}

	@Test
	public void listsMyPostsSearchesAllBlogsAndWritesAPost() throws Exception {
		signIn("anna");
		Blog blog = Robolectric.buildActivity(Blog.class).setup().get();
		ListView mine = blog.findViewById(R.id.listView1);
		waitFor(() -> mine.getAdapter() != null);
		assertEquals(2, mine.getAdapter().getCount());
		assertEquals("Growing beans in class", rowText(mine, 0, R.id.textView1));
		assertEquals("Photos and notes from this year's science fair.", rowText(mine, 1, R.id.textView3));

		blog.findViewById(R.id.searchBlogButton).performClick();
		EditText search = blog.findViewById(R.id.search);
		search.performClick();
		blog.findViewById(R.id.button1).performClick();
		assertEquals("Search box is blank", toast());
		// The upper-case query still finds a mixed-case title, so matching ignores case somewhere
		// between the screen and the store.
		search.setText("FRACTIONS");
		blog.findViewById(R.id.button1).performClick();
		ListView found = blog.findViewById(R.id.listView2);
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("Fractions with music", rowText(found, 0, R.id.textView1));

		blog.findViewById(R.id.writeBlogButton).performClick();
		EditText subject = blog.findViewById(R.id.subject);
		EditText body = blog.findViewById(R.id.body);
		// The body is filled but the subject is empty, so the subject check must fire first.
		body.setText("Pupils label the parts of a leaf.");
		blog.findViewById(R.id.sendButton).performClick();
		assertEquals(blog.getString(R.string.blank_subject), toast());
		subject.setText("Leaf day");
		// The subject is now filled and the body cleared, so the body check runs next.
		body.setText("");
		blog.findViewById(R.id.sendButton).performClick();
		assertEquals("Please write the blog", toast());
		body.setText("Pupils label the parts of a leaf.");
		blog.findViewById(R.id.sendButton).performClick();
		waitFor(() -> "Post added successfully".equals(toast()));
		assertNotNull(server.store.find("blogposts", "post_title", "Leaf day"));
		// The post is stored with blog_id 1.
		assertEquals("1", server.store.find("blogposts", "post_title", "Leaf day").getString("blog_id"));

		ListView again = Robolectric.buildActivity(Blog.class).setup().get().findViewById(R.id.listView1);
		waitFor(() -> again.getAdapter() != null);
		// The new post follows the two fixture posts, at index 2.
		assertEquals("Leaf day", rowText(again, 2, R.id.textView1));
		assertEquals("Pupils label the parts of a leaf.", rowText(again, 2, R.id.textView3));
	}

	@Test
	public void listsAPostWhoseImageTagIsCutOff() throws Exception {
		signIn("carla");
		ListView mine = Robolectric.buildActivity(Blog.class).setup().get().findViewById(R.id.listView1);
		waitFor(() -> mine.getAdapter() != null);
		// The row must show exactly this sentence, with none of the markup around it in the stored
		// post.
		assertEquals("Pupils glued pressed leaves on card.", rowText(mine, 0, R.id.textView3));
	}
}

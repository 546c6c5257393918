/*
 * Checks the forum list against the test server. The list loads three topics, and the server
 * address is joined onto a user's stored picture path to give that topic's row image. Typing
 * search text narrows the rows.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumTest extends AppTest {

	@Test
	public void listsForumsWithOwnerPictureAndFiltersThem() throws Exception {
		// Gives user 2 a picture path before the screen opens, so that the row owned by this user
		// has an image to resolve.
		server.store.find("users", "user_id", "2").put("image_thumb", "uploads/users/ben.png");
		Forum forum = Robolectric.buildActivity(Forum.class).setup().get();
		ListView list = forum.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Math games", BlogTest.rowText(list, 1, R.id.textView1));
		assertEquals("Which games help with times tables?", BlogTest.rowText(list, 1, R.id.textView2));
		assertEquals("http://school-portal.example/uploads/users/ben.png", ((Map<?, ?>) list.getAdapter().getItem(1)).get("image"));

		((EditText) forum.findViewById(R.id.editText1)).setText("paint");
		// Filtering runs as the text is typed, with no button press, so the test waits for the
		// count to drop from three to one.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Art supplies on a budget", BlogTest.rowText(list, 0, R.id.textView1));
	}
}

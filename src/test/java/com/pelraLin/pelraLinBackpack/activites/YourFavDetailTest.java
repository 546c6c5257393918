/*
 * Checks the favourite detail screen reached from the first icon page. The test moves between
 * links with next and prev, opens the link shown and shares it. It then adds a note through the
 * inline note layout, which is saved on the server against the link currently shown.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static com.pelraLin.pelraLinBackpack.activites.YourFavouriteTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class YourFavDetailTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/notes.json");
		server.store.load("/fixtures/contacts.json");
	}

	@Test
	public void pagesOpensSharesAndAddsANoteToTheLinkShown() throws Exception {
		signIn("anna");
		YourFavourite fav = Robolectric.buildActivity(YourFavourite.class).setup().get();
		RealViewSwitcher pages = fav.findViewById(R.id.real_view_switcher1);
		// The three fixture favourites fit on one icon page.
		waitFor(() -> pages.getChildCount() == 1);
		// imageView2 is the second icon, so the detail opens on Map Quiz, the second of Fraction
		// Strips, Map Quiz and Poem Reader.
		pages.getChildAt(0).findViewById(R.id.imageView2).performClick();
		YourFavDetail detail = Robolectric.buildActivity(YourFavDetail.class,
				started(fav, YourFavDetail.class)).setup().get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("Map Quiz", text(screen, R.id.linkName));
		detail.findViewById(R.id.nextButton).performClick();
		// Navigation stops at the ends instead of wrapping: from Map Quiz one next reaches Poem
		// Reader, and the second next stays there.
		detail.findViewById(R.id.nextButton).performClick();
		assertEquals("Poem Reader", text(screen, R.id.linkName));
		for (int i = 0; i < 3; i++)
			detail.findViewById(R.id.prevButton).performClick();
		// Three prevs from Poem Reader reach Fraction Strips after two; the third stays on the
		// first link.
		assertEquals("Fraction Strips", text(screen, R.id.linkName));
		assertEquals("Drag strips to compare fractions.", text(screen, R.id.linkDescription));

		detail.findViewById(R.id.openLinkButton).performClick();
		assertEquals("http://fractions.example/strips", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.shareButton).performClick();
		Intent share = started(detail, ShareLink.class);
		assertEquals("Fraction Strips", ((LinksDataBean) share.getParcelableExtra("SHARE")).getLinkName());

		detail.findViewById(R.id.addNoteButton).performClick();
		View noteLayout = detail.findViewById(R.id.noteLayout);
		assertEquals(View.VISIBLE, noteLayout.getVisibility());
		((EditText) detail.findViewById(R.id.editText1)).setText("Pair with the number line.");
		// Saving needs the server's answer, so the test waits for the toast before checking that
		// the note layout is hidden again.
		detail.findViewById(R.id.save).performClick();
		waitForToast();
		assertEquals("Note added successfully", toast());
		assertEquals(View.GONE, noteLayout.getVisibility());
		JSONObject note = server.store.find("notes", "note", "Pair with the number line.");
		assertEquals("1", note.getString("user_id"));
		// The note belongs to user "1", the signed-in anna, and to link 101, the Fraction Strips
		// link shown when it was added.
		assertEquals("101", note.getString("link_id"));
	}
}

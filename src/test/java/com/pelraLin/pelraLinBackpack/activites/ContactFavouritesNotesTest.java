/*
 * Checks ContactFavouritesNotes, which shows one contact's favourites or notes depending on the
 * url extra it receives. `bensPage` builds the screen with the extras ContactDetail passes, waits
 * until one page is inflated with grid items and checks the header. The two tests share that page
 * and differ only in the service path.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static com.pelraLin.pelraLinBackpack.activites.YourFavouriteTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactFavouritesNotesTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/notes.json");
		server.store.load("/fixtures/contacts.json");
	}

	/** Ben's page, opened as ContactDetail opens it, once it shows. */
	private View bensPage(String url) {
		Intent intent = new Intent(context(), ContactFavouritesNotes.class).putExtra("contactId", 2)
				.putExtra("name", "Ben Cole").putExtra("image", "http://app-server.example/")
				.putExtra("url", url);
		ContactFavouritesNotes screen = Robolectric.buildActivity(ContactFavouritesNotes.class, intent)
				.setup().get();
		LinearLayout content = screen.findViewById(R.id.linearLayout1);
		// The test also waits for grid children, not just the page, so getChildAt has laid-out
		// items to return.
		waitFor(() -> content.getChildCount() == 1
				&& ((GridView) content.findViewById(R.id.gridView1)).getChildCount() > 0);
		View page = content.getChildAt(0);
		assertEquals("Ben Cole", text(page, R.id.name));
		// The contact-list button is always hidden on this screen.
		assertEquals(View.GONE, page.findViewById(R.id.contactListButton).getVisibility());
		return page;
	}

	@Test
	public void showsAContactsFavourites() {
		GridView grid = bensPage("/services/getcontactfavorites.php").findViewById(R.id.gridView1);
		// Both favourites appear, in fixture order.
		assertEquals(2, grid.getCount());
		assertEquals("Poem Reader", text(grid.getChildAt(0), R.id.textView1));
		assertEquals("Cell Tour", text(grid.getChildAt(1), R.id.textView1));
	}

	@Test
	public void showsAContactsNotes() {
		GridView grid = bensPage("/services/getcontactnotes.php").findViewById(R.id.gridView1);
		// Only one of the contact's links has a note, so the grid holds a single item.
		assertEquals(1, grid.getCount());
		assertEquals("Cell Tour", text(grid.getChildAt(0), R.id.textView1));
	}
}

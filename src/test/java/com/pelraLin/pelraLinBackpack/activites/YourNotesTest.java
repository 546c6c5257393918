/*
 * Drives the YourNotes screen under Robolectric against the test server's notes and contacts
 * fixtures: own notes in the icon and detail switchers, contacts' notes with the contact list, and
 * an error answer from the contacts-notes service. Each test waits until a switcher holds its
 * pages, then clicks views and checks the intents the screen started.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static com.pelraLin.pelraLinBackpack.activites.YourFavouriteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.NoteDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class YourNotesTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/notes.json");
		server.store.load("/fixtures/contacts.json");
	}

	/**
	 * Gives the store's id for the note with that text, so no test hard-codes fixture ids.
	 */
	private int noteId(String note) throws Exception {
		return server.store.find("notes", "note", note).getInt("id");
	}

	@Test
	public void iconAndDetailViewsShowYourNotes() throws Exception {
		signIn("anna");
		YourNotes notes = Robolectric.buildActivity(YourNotes.class).setup().get();
		RealViewSwitcher icons = notes.findViewById(R.id.real_view_switcher1);
		RealViewSwitcher details = notes.findViewById(R.id.real_view_switcher2);
		// Checks wait until the detail switcher holds its one page, as it can still be empty right
		// after setup.
		waitFor(() -> details.getChildCount() == 1);
		View icon = icons.getChildAt(0);
		assertEquals("Poem Reader", text(icon, R.id.textView2));
		assertEquals(View.INVISIBLE, icon.findViewById(R.id.imageLayout3).getVisibility());
		// The -1 default makes a missing "id" extra fail rather than match.
		icon.findViewById(R.id.imageView2).performClick();
		assertEquals(noteId("Use before the poetry unit."),
				started(notes, YourNoteDetail.class).getIntExtra("id", -1));

		// The detail button shows the second switcher; its pages hold a title in textView1 and
		// note text in textView4.
		notes.findViewById(R.id.detailViewButton).performClick();
		View page = details.getChildAt(0);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("Fraction Strips", text(page, R.id.textView1));
		assertEquals("Use before the poetry unit.", text(page, R.id.textView4));
		page.findViewById(R.id.button1).performClick();
		Intent edit = started(notes, AddEditNote.class);
		// isAdd defaults to true, so this passes only when the intent sets it to false.
		assertFalse(edit.getBooleanExtra("isAdd", true));
		assertEquals(noteId("Good warm-up for grade 4."), edit.getIntExtra("id", -1));
		assertEquals("Good warm-up for grade 4.", edit.getStringExtra("note"));
		page.findViewById(R.id.button5).performClick();
		Intent share = started(notes, ShareLink.class);
		assertEquals("Poem Reader", ((NoteDataBean) share.getParcelableExtra("SHARE")).getLinkName());
	}

	@Test
	public void contactsNotesOpenWithoutEditAndPickingANameTurnsToIt() throws Exception {
		signIn("anna");
		// Adds a contact row beyond the fixture; the wait below then expects two contact pages.
		server.store.insert("contacts", new JSONObject().put("user_id", "1").put("contact_id", "3"));
		ActivityController<YourNotes> screen = Robolectric.buildActivity(YourNotes.class).setup();
		YourNotes notes = screen.get();
		notes.findViewById(R.id.contactsFavButton).performClick();
		RealViewSwitcher pages = notes.findViewById(R.id.real_view_switcher3);
		waitFor(() -> pages.getChildCount() == 2);
		View ben = pages.getChildAt(0);
		assertEquals("Ben Cole", text(ben, R.id.name));
		((GridView) ben.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		YourNoteDetail detail = Robolectric.buildActivity(YourNoteDetail.class,
				started(notes, YourNoteDetail.class)).setup().get();
		assertEquals("Homework for Friday.", text(detail.getWindow().getDecorView(), R.id.linkDescription));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.editNoteButton).getVisibility());

		ben.findViewById(R.id.contactListButton).performClick();
		SelectContactList list = Robolectric.buildActivity(SelectContactList.class,
				started(notes, SelectContactList.class)).setup().get();
		// Picks the second entry; the contacts switcher is expected to turn to page 1 once
		// YourNotes is paused and resumed.
		list.getListView().performItemClick(null, 1, 0);
		screen.pause().resume();
		assertEquals(1, pages.getCurrentScreen());
	}

	@Test
	public void aShortContactsNotesAnswerShowsAServerError() throws Exception {
		signIn("anna");
		// errcode 1 with an empty result list must count as a server error and add no pages.
		server.on("/services/getcontactnotes.php",
				params -> "{\"errcode\":1,\"errstr\":\"Favourites found\",\"result\":[]}");
		YourNotes notes = Robolectric.buildActivity(YourNotes.class).setup().get();
		waitFor(() -> context().getString(R.string.server_error).equals(toast()));
		assertEquals(0, ((RealViewSwitcher) notes.findViewById(R.id.real_view_switcher3)).getChildCount());
	}
}

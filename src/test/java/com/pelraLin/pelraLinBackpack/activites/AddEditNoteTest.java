/*
 * Drives AddEditNote from two entry points: a favourite's page in YourFavourite, which adds a
 * note, and the YourNotes list, which edits one. Each test loads the note and contact fixtures,
 * signs in and presses a button on a RealViewSwitcher page. It then builds AddEditNote from the
 * intent that list screen started, so the form gets the same extras the app passes. `save` types
 * into the note field and presses save. Success is judged by the activity finishing and by the
 * rows in the server store.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static com.pelraLin.pelraLinBackpack.activites.YourFavouriteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AddEditNoteTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/notes.json");
		server.store.load("/fixtures/contacts.json");
	}

	private static AddEditNote open(Intent intent) {
		return Robolectric.buildActivity(AddEditNote.class, intent).setup().get();
	}

	private static void save(AddEditNote screen, String note) {
		((EditText) screen.findViewById(R.id.editText1)).setText(note);
		screen.findViewById(R.id.save).performClick();
	}

	@Test
	public void addsANoteToALinkFromADetailPage() throws Exception {
		signIn("anna");
		YourFavourite fav = Robolectric.buildActivity(YourFavourite.class).setup().get();
		RealViewSwitcher pages = fav.findViewById(R.id.real_view_switcher2);
		// Pages are filled asynchronously, so two children mean the favourites have loaded and
		// page 0 can be clicked.
		waitFor(() -> pages.getChildCount() == 2);
		pages.getChildAt(0).findViewById(R.id.button5).performClick();
		// The "Add a Note" heading shows the intent marked this as an add, not an edit.
		AddEditNote screen = open(started(fav, AddEditNote.class));
		assertEquals("Add a Note", text(screen.getWindow().getDecorView(), R.id.textView3));
		save(screen, "Quiz them on Europe.");
		waitFor(screen::isFinishing);
		// The new row has user_id 1 for the signed-in user and link_id 102 from the clicked
		// favourite, so both ids must travel through the intent.
		JSONObject note = server.store.find("notes", "note", "Quiz them on Europe.");
		assertEquals("1", note.getString("user_id"));
		assertEquals("102", note.getString("link_id"));
	}

	@Test
	public void editsAnExistingNoteAndYourNotesReloads() throws Exception {
		signIn("anna");
		ActivityController<YourNotes> list = Robolectric.buildActivity(YourNotes.class).setup();
		RealViewSwitcher pages = list.get().findViewById(R.id.real_view_switcher2);
		waitFor(() -> pages.getChildCount() == 1);
		pages.getChildAt(0).findViewById(R.id.button4).performClick();
		AddEditNote screen = open(started(list.get(), AddEditNote.class));
		View window = screen.getWindow().getDecorView();
		assertEquals("Edit Note", text(window, R.id.textView3));
		// The edit form must arrive already filled with the stored note text.
		assertEquals("Use before the poetry unit.", text(window, R.id.editText1));
		save(screen, "Use after the poetry unit.");
		waitFor(screen::isFinishing);
		assertEquals("Note updated successfully", toast());
		assertEquals("1", server.store.find("notes", "note", "Use after the poetry unit.").getString("user_id"));

		// The list is cycled through pause and resume. The wait only passes once YourNotes shows
		// the edited text, so resuming must fetch the notes again.
		list.pause().resume();
		waitFor(() -> pages.getChildCount() == 1
				&& text(pages.getChildAt(0), R.id.textView4).equals("Use after the poetry unit."));
	}

	@Test
	public void anEmptyNoteSendsNothing() throws Exception {
		signIn("anna");
		int notes = server.store.table("notes").size();
		// Opened directly with id 104 and isAdd true, without going through a list screen.
		AddEditNote screen = open(new Intent(context(), AddEditNote.class).putExtra("id", 104)
				.putExtra("isAdd", true));
		// A note of only spaces counts as empty: no dialog, no finish and no new row. The text
		// must therefore be trimmed before it is checked.
		save(screen, "   ");
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(screen.isFinishing());
		assertEquals(notes, server.store.table("notes").size());
	}
}

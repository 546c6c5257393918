/*
 * Checks that a note edited in YourNoteDetail is saved and shown, and that YourNotes reloads it on
 * return. The test opens the note from the icon page, edits it in the inline layout and saves it
 * to the server. It then brings the list back through pause and resume, so the detail page of the
 * list must show the new text.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static com.pelraLin.pelraLinBackpack.activites.YourFavouriteTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class YourNoteDetailTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/notes.json");
		server.store.load("/fixtures/contacts.json");
	}

	@Test
	public void editsYourOwnNoteAndYourNotesReloadsOnReturn() throws Exception {
		signIn("anna");
		ActivityController<YourNotes> list = Robolectric.buildActivity(YourNotes.class).setup();
		RealViewSwitcher icons = list.get().findViewById(R.id.real_view_switcher1);
		// The fixture notes fit on one icon page.
		waitFor(() -> icons.getChildCount() == 1);
		icons.getChildAt(0).findViewById(R.id.imageView1).performClick();
		YourNoteDetail detail = Robolectric.buildActivity(YourNoteDetail.class,
				started(list.get(), YourNoteDetail.class)).setup().get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("Fraction Strips", text(screen, R.id.linkName));
		detail.findViewById(R.id.editNoteButton).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.noteLayout).getVisibility());
		// Opening the edit layout fills it with the current note text.
		assertEquals("Good warm-up for grade 4.", text(screen, R.id.editText1));
		((EditText) detail.findViewById(R.id.editText1)).setText("Good warm-up for grade 5.");
		detail.findViewById(R.id.save).performClick();
		waitForToast();
		assertEquals("Note updated successfully", toast());
		// After the save the description field shows the new note at once, and the server row
		// keeps user "1".
		assertEquals("Good warm-up for grade 5.", text(screen, R.id.linkDescription));
		assertEquals(View.GONE, detail.findViewById(R.id.noteLayout).getVisibility());
		assertEquals("1", server.store.find("notes", "note", "Good warm-up for grade 5.").getString("user_id"));

		detail.finish();
		// Pausing and resuming the list reloads the notes. The wait then covers the reply, until
		// the detail page shows the edited text.
		list.pause().resume();
		RealViewSwitcher details = list.get().findViewById(R.id.real_view_switcher2);
		waitFor(() -> details.getChildCount() == 1
				&& text(details.getChildAt(0), R.id.textView3).equals("Good warm-up for grade 5."));
	}
}

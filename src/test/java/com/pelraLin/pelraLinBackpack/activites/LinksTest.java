/*
 * Exercises the links browser and its detail screen against the test server. It covers paging with
 * a trailing more row, an icon view split into pages of nine with a dot indicator, keyword search,
 * subject and grade filtering through SubjectLevel, row pictures, and favourites and notes.
 * Helpers read rows by building each row view from the adapter, so assertions see what the list
 * would draw. The detail tests reach LinksDetail by clicking a row in Links and launching the
 * captured intent, so they depend on the first page having loaded.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LinksTest extends AppTest {

	/** Opens Links and waits for its list to show rows. */
	private Links open() {
		Links links = Robolectric.buildActivity(Links.class).setup().get();
		// Waiting on the count as well as the adapter means rows have actually arrived, not just
		// an empty adapter.
		waitFor(() -> list(links).getAdapter() != null && list(links).getCount() > 0);
		return links;
	}

	private static ListView list(Activity links) {
		return links.findViewById(android.R.id.list);
	}

	/** The names the list's rows show; the more row shows none. */
	private static List<String> names(Links links) {
		ListView list = list(links);
		List<String> names = new ArrayList<String>();
		// Rows without a name view, such as the more row, are skipped, so eleven rows give ten
		// names.
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	private static void clickRow(Links links, int position) {
		ListView list = list(links);
		// Builds a fresh row view to pass as the clicked view; the listener gets the position as
		// the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private LinksDetail openDetail(int position) {
		Links links = open();
		clickRow(links, position);
		Intent intent = started(links, LinksDetail.class);
		return Robolectric.buildActivity(LinksDetail.class, intent).setup().get();
	}

	private static String shown(LinksDetail detail) {
		return ((TextView) detail.findViewById(R.id.linkName)).getText().toString();
	}

	private static int createdFrom(View view) {
		// Identifies a background by the drawable resource it was created from, which is how the
		// blue and grey dots are told apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void loadsPagesAndShowsTheTableWhenTheServerIsGone() throws Exception {
		Links links = open();
		// Eleven rows are the first page's ten links plus the more row at position 10.
		assertEquals(11, list(links).getCount());
		View row = list(links).getAdapter().getView(1, null, list(links));
		assertEquals("Cell Explorer", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("Zoom into plant and animal cells and name their parts.",
				((TextView) row.findViewById(R.id.description)).getText().toString());

		// Tapping the more row fetches the next page and appends it. The result is 21 rows, twenty
		// links plus one more row, with the new page starting at name index 10.
		clickRow(links, 10);
		waitFor(() -> list(links).getCount() == 21);
		assertEquals(20, names(links).size());
		assertEquals("Star Charts", names(links).get(10));
		assertEquals("Geometry Sketch", names(links).get(19));

		// The server is stopped while the app still points at its old address, so the next load
		// fails. The new screen must report the error and still list the twenty links shown
		// before, from its stored table.
		String address = server.url();
		server.stop();
		System.setProperty("backpack.server", address);
		Links offline = Robolectric.buildActivity(Links.class).setup().get();
		waitForToast();
		assertEquals(context().getString(R.string.server_error), toast());
		waitFor(() -> list(offline).getAdapter() != null);
		assertEquals(names(links), names(offline));
	}

	@Test
	public void iconViewShowsPagesOfNineAndASwipeMovesTheDot() {
		Links links = open();
		links.findViewById(R.id.iconViewButton).performClick();
		RealViewSwitcher pager = links.findViewById(R.id.real_view_switcher);
		LinearLayout dots = links.findViewById(R.id.pageindicator);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, list(links).getVisibility());
		// Ten links at nine per page make two pages and two dots. The second page holds only the
		// tenth link, so its second image slot is hidden.
		assertEquals(2, pager.getChildCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(View.INVISIBLE, pager.getChildAt(1).findViewById(R.id.imageLayout2).getVisibility());
		assertEquals("Grammar Coach", ((TextView) pager.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		assertEquals(R.drawable.blue_dot, createdFrom(dots.getChildAt(0)));

		// A press at x 250 dragged left to x 50 over 20 ms is a 200-pixel swipe. It must advance
		// to screen 1 and move the blue dot from the first indicator to the second.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
		assertEquals(1, pager.getCurrentScreen());
		assertEquals(R.drawable.grey_dot, createdFrom(dots.getChildAt(0)));
		assertEquals(R.drawable.blue_dot, createdFrom(dots.getChildAt(1)));

		links.findViewById(R.id.detailViewButton).performClick();
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(View.VISIBLE, list(links).getVisibility());
	}

	@Test
	public void searchShowsMatchesAndCancelBringsBackTheList() {
		Links links = open();
		// Kept so the test can tell when a search swaps in a new adapter.
		ListAdapter all = list(links).getAdapter();
		EditText search = links.findViewById(R.id.search);
		search.performClick();
		search.setText("music");
		links.findViewById(R.id.searchButton).performClick();
		waitFor(() -> list(links).getAdapter() != all);
		assertEquals(Arrays.asList("Rhythm Lab", "World Music"), names(links));

		search.performClick();
		// Cancel restores the full first page, eleven rows again.
		links.findViewById(R.id.cancel_button).performClick();
		assertEquals(11, list(links).getCount());

		search.setText("star");
		// The keyboard's search action runs a search just as the button does.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list(links).getAdapter() != all);
		assertEquals(Arrays.asList("Star Charts"), names(links));
	}

	@Test
	public void aSearchThatFindsNothingOrFailsLeavesTheFullListToTap() {
		Links links = open();
		EditText search = links.findViewById(R.id.search);
		search.setText("zzz");
		links.findViewById(R.id.searchButton).performClick();
		// A search with no matches only shows a toast; the full list stays, so row 1 still opens
		// link id 2.
		waitFor(() -> "No links found".equals(toast()));
		clickRow(links, 1);
		assertEquals(2, started(links, LinksDetail.class).getIntExtra("link_id", -1));

		Map<String, String> sent = new ConcurrentHashMap<String, String>();
		// From here on, every request to the links service records its parameters and gets an
		// empty object back, which the app must report as a server error.
		server.on("/services/getlinks.php", params -> {
			sent.putAll(params);
			return "{}";
		});
		search.setText("music");
		links.findViewById(R.id.searchButton).performClick();
		waitFor(() -> context().getString(R.string.server_error).equals(toast()));
		clickRow(links, 1);
		assertEquals(2, started(links, LinksDetail.class).getIntExtra("link_id", -1));
		// Cleared so only the more row's request is inspected. Its search text is empty, so a
		// failed search is not carried into paging.
		sent.clear();
		clickRow(links, 10);
		waitFor(() -> sent.containsKey("page_number"));
		assertEquals("", sent.get("search_text"));
	}

	@Test
	public void subjectLevelReloadsWithOnlyTheChosenSubjectsAndGrades() {
		Links links = open();
		links.findViewById(R.id.subjectLevelButton).performClick();
		Intent request = started(links, SubjectLevel.class);
		SubjectLevel choose = Robolectric.buildActivity(SubjectLevel.class, request).setup().get();
		// All starts checked, and unchecking it clears the subject boxes too; then only science
		// and the college grade are chosen.
		assertTrue(((CheckBox) choose.findViewById(R.id.cb_all)).isChecked());
		choose.findViewById(R.id.cb_all).performClick();
		assertTrue(!((CheckBox) choose.findViewById(R.id.cb_math)).isChecked());
		choose.findViewById(R.id.cb_science).performClick();
		choose.findViewById(R.id.cb_college).performClick();
		choose.findViewById(R.id.done_button).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

		// Hands SubjectLevel's result back to Links. The reload must yield four rows: three
		// matching links and the more row.
		shadowOf(links).receiveResult(request, Activity.RESULT_OK, null);
		waitFor(() -> list(links).getCount() == 4);
		assertEquals(Arrays.asList("Cell Explorer", "Star Charts", "Molecule Builder"), names(links));
	}

	@Test
	public void aRowShowsTheServersPicture() throws Exception {
		Links links = open();
		ImageView image = list(links).getAdapter().getView(0, null, list(links)).findViewById(R.id.image);
		// The file the server serves for the first row's picture, decoded so the image view's
		// bitmap can be compared with it pixel for pixel.
		byte[] file = server.store.file("/link_images/math.png");
		Bitmap served = BitmapFactory.decodeByteArray(file, 0, file.length);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(served));
	}

	@Test
	public void detailWalksTheListOpensAndShares() {
		LinksDetail detail = openDetail(1);
		assertEquals("Cell Explorer", shown(detail));
		detail.findViewById(R.id.openLinkButton).performClick();
		assertEquals("https://cells.example/explore", shadowOf(detail).getNextStartedActivity().getDataString());

		// The expected names assume stepping stops at the ends of the ten loaded links. Two backs
		// from the second link land on the first, twelve forwards end on the tenth, and seven
		// backs reach the third.
		detail.findViewById(R.id.prevButton).performClick();
		detail.findViewById(R.id.prevButton).performClick();
		assertEquals("Fraction Bars", shown(detail));
		for (int i = 0; i < 12; i++)
			detail.findViewById(R.id.nextButton).performClick();
		assertEquals("Grammar Coach", shown(detail));
		for (int i = 0; i < 7; i++)
			detail.findViewById(R.id.prevButton).performClick();
		assertEquals("Painting Studio", shown(detail));
		detail.findViewById(R.id.openLinkButton).performClick();
		Intent browse = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://paintstudio.example", browse.getDataString());

		// Share hands the shown link to ShareLink as a parcelable under the key SHARE.
		detail.findViewById(R.id.shareButton).performClick();
		Intent share = started(detail, ShareLink.class);
		assertEquals("Painting Studio", ((LinksDataBean) share.getParcelableExtra("SHARE")).getLinkName());
	}

	@Test
	public void signedInUserAddsAFavouriteAndANote() throws Exception {
		signIn("anna");
		LinksDetail detail = openDetail(0);
		// Signed in as anna, user 1, so the favourite for link 1 is stored with that user id.
		detail.findViewById(R.id.addFavButton).performClick();
		waitForToast();
		assertEquals("Favourite added successfully.", toast());
		assertEquals("1", server.store.where("favourites", "link_id", "1").get(0).getString("user_id"));

		View note = detail.findViewById(R.id.noteLayout);
		detail.findViewById(R.id.addNoteButton).performClick();
		assertEquals(View.VISIBLE, note.getVisibility());
		// Save is pressed once with an empty note; the store must still end with a single note,
		// the one typed next.
		detail.findViewById(R.id.save).performClick();
		((EditText) detail.findViewById(R.id.editText1)).setText("Use in week 3");
		detail.findViewById(R.id.save).performClick();
		waitFor(() -> "Note added successfully.".equals(toast()));
		assertEquals(1, server.store.where("notes", "link_id", "1").size());
		assertEquals("Use in week 3", server.store.find("notes", "link_id", "1").getString("note"));
		// A successful save hides the note panel again.
		assertEquals(View.GONE, note.getVisibility());
	}

	@Test
	public void guestIsAskedToSignIn() {
		LinksDetail detail = openDetail(0);
		// A guest gets the sign-in prompt for both actions. The note panel stays hidden and no
		// favourite is stored.
		detail.findViewById(R.id.addFavButton).performClick();
		assertEquals(context().getString(R.string.login_to_access), toast());
		// Clears the toast so the second check cannot pass on the first prompt.
		ShadowToast.reset();
		detail.findViewById(R.id.addNoteButton).performClick();
		assertEquals(context().getString(R.string.login_to_access), toast());
		assertEquals(View.GONE, detail.findViewById(R.id.noteLayout).getVisibility());
		assertTrue(server.store.where("favourites", "link_id", "1").isEmpty());
	}
}

/*
 * Checks the three favourites views of YourFavourite, each a RealViewSwitcher with a page
 * indicator. The icon view holds nine links a page, the detail view two, and the contacts view one
 * page per contact. Swipes and choices from SelectContactList turn the pages and move the blue
 * dot. Taps open YourFavDetail, ShareLink, AddEditNote or the browser. Other tests import the
 * static helpers text, swipeLeft and dot.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class YourFavouriteTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		server.store.load("/fixtures/notes.json");
		server.store.load("/fixtures/contacts.json");
	}

	/**
	 * Reads the text of a TextView found by id inside a page or a whole window.
	 */
	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a 200-pixel leftward drag, from x 250 to 50 at y 50, in 100 ms as down, move and up.
	 * This is enough to turn the switcher to the next page.
	 */
	static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	/**
	 * Returns the drawable resource a page indicator dot was made from, either grey_dot or
	 * blue_dot.
	 */
	static int dot(LinearLayout indicator, int i) {
		return shadowOf(indicator.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	private YourFavourite open() {
		return Robolectric.buildActivity(YourFavourite.class).setup().get();
	}

	@Test
	public void iconViewShowsNineFavouritesAPageAndOpensTheTappedOne() throws Exception {
		signIn("anna");
		String lastId = null;
		// Seven extra favourites plus the three in the fixture make 10. At nine a page that gives
		// two pages: page 0 full to imageLayout9, and page 1 holding only "Extra 7", so its second
		// slot is invisible.
		for (int i = 1; i <= 7; i++) {
			JSONObject link = server.store.insert("links", new JSONObject().put("name", "Extra " + i)
					.put("description", "").put("url", "x.example").put("image", "").put("pubDate", "")
					.put("vidlink", ""));
			lastId = link.getString("id");
			// User "1" is anna, the signed-in user, so these links join her favourites.
			server.store.insert("favourites", new JSONObject().put("user_id", "1").put("link_id", lastId));
		}
		YourFavourite fav = open();
		RealViewSwitcher pages = fav.findViewById(R.id.real_view_switcher1);
		waitFor(() -> pages.getChildCount() == 2);
		assertEquals("Fraction Strips", text(pages.getChildAt(0), R.id.textView1));
		assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.imageLayout9).getVisibility());
		assertEquals("Extra 7", text(pages.getChildAt(1), R.id.textView1));
		assertEquals(View.INVISIBLE, pages.getChildAt(1).findViewById(R.id.imageLayout2).getVisibility());

		swipeLeft(pages);
		LinearLayout dots = fav.findViewById(R.id.pageindicator1);
		assertEquals(1, pages.getCurrentScreen());
		assertEquals(R.drawable.grey_dot, dot(dots, 0));
		assertEquals(R.drawable.blue_dot, dot(dots, 1));

		pages.getChildAt(1).findViewById(R.id.imageView1).performClick();
		Intent detail = started(fav, YourFavDetail.class);
		assertEquals(Integer.parseInt(lastId), detail.getIntExtra("link_id", -1));
		// The detail screen gets all 10 favourites plus the id of the tapped one, so it can page
		// through them.
		assertEquals(10, detail.getParcelableArrayListExtra("linkData").size());
	}

	@Test
	public void detailViewShowsTwoFavouritesAPageEachWithShareAddNoteAndOpen() throws Exception {
		signIn("anna");
		// The description holds HTML, and the page shows its text with the tags removed.
		server.store.find("links", "id", "103").put("description", "Poems read <b>aloud</b> by their poets.");
		YourFavourite fav = open();
		fav.findViewById(R.id.detailViewButton).performClick();
		RealViewSwitcher pages = fav.findViewById(R.id.real_view_switcher2);
		assertEquals(View.VISIBLE, pages.getVisibility());
		waitFor(() -> pages.getChildCount() == 2);
		View first = pages.getChildAt(0), second = pages.getChildAt(1);
		assertEquals("Map Quiz", text(first, R.id.textView2));
		assertEquals("Poem Reader", text(second, R.id.textView1));
		// Three favourites at two a page leave the second page with one link, so its second slot
		// is GONE.
		assertEquals(View.GONE, second.findViewById(R.id.relativeLayout2).getVisibility());
		assertEquals("Poems read aloud by their poets.", text(second, R.id.textView3));

		// On the first page, button4 shares, button2 adds a note and button3 opens the link URL.
		// The note request carries id 101 with isAdd true.
		first.findViewById(R.id.button4).performClick();
		Intent share = started(fav, ShareLink.class);
		assertEquals("Map Quiz", ((LinksDataBean) share.getParcelableExtra("SHARE")).getLinkName());
		first.findViewById(R.id.button2).performClick();
		Intent note = started(fav, AddEditNote.class);
		assertEquals(101, note.getIntExtra("id", -1));
		assertTrue(note.getBooleanExtra("isAdd", false));
		first.findViewById(R.id.button3).performClick();
		Intent open = shadowOf(fav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://fractions.example/strips", open.getDataString());
	}

	@Test
	public void contactsFavouritesHaveAPageEachAndPickingANameTurnsToIt() throws Exception {
		signIn("anna");
		// A second contact for anna gives the contacts view two pages, one per contact.
		server.store.insert("contacts", new JSONObject().put("user_id", "1").put("contact_id", "3"));
		ActivityController<YourFavourite> screen = Robolectric.buildActivity(YourFavourite.class).setup();
		YourFavourite fav = screen.get();
		fav.findViewById(R.id.contactsFavButton).performClick();
		RealViewSwitcher pages = fav.findViewById(R.id.real_view_switcher3);
		waitFor(() -> pages.getChildCount() == 2);
		View ben = pages.getChildAt(0);
		assertEquals("Ben Cole", text(ben, R.id.name));
		assertEquals("Carla Diaz", text(pages.getChildAt(1), R.id.name));
		((GridView) ben.findViewById(R.id.gridView1)).performItemClick(null, 1, 0);
		assertEquals(104, started(fav, YourFavDetail.class).getIntExtra("link_id", -1));

		ben.findViewById(R.id.contactListButton).performClick();
		SelectContactList list = Robolectric.buildActivity(SelectContactList.class,
				started(fav, SelectContactList.class)).setup().get();
		assertEquals("Carla Diaz", list.getListAdapter().getItem(1));
		list.getListView().performItemClick(null, 1, 0);
		assertTrue(list.isFinishing());
		// The contact picked in SelectContactList takes effect only on pause and resume, which
		// turns the switcher to page 1 and moves the blue dot to the second position.
		screen.pause().resume();
		assertEquals(1, pages.getCurrentScreen());
		assertEquals(R.drawable.blue_dot, dot(fav.findViewById(R.id.pageindicator3), 1));
	}

	@Test
	public void aFailingContactsFavouritesAnswerShowsAServerError() throws Exception {
		signIn("anna");
		// An empty JSON answer makes the screen show server_error and add no contact pages.
		server.on("/services/getcontactfavorites.php", params -> "{}");
		YourFavourite fav = open();
		waitFor(() -> context().getString(R.string.server_error).equals(toast()));
		assertEquals(0, ((RealViewSwitcher) fav.findViewById(R.id.real_view_switcher3)).getChildCount());
	}
}

/*
 * Checks that ShareLink sends each kind of shared item to a chosen contact by mail. The contacts
 * come from the server fixture and fill spinner1. Picking position 1 starts a chooser wrapping a
 * mail intent, and each item kind gives its own subject and link. Facebook and Twitter first need
 * a stored sign-in. After that the link is posted to the wall preferences, or tweeted through
 * Twitt, whose result code picks the toast.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.NoteDataBean;
import com.pelraLin.pelraLinBackpack.utils.PelralinDataBean;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareLinkTest extends AppTest {

	@Before
	public void fixtures() throws Exception {
		// Loads the contacts that fill the spinner in every test of this class.
		server.store.load("/fixtures/contacts.json");
	}

	private static final String URL = "http://tool.example/draw";
	/**
	 * A link bean whose URL is the only non-empty text besides its name and description, so the
	 * shared text can be matched against URL.
	 */
	private static final LinksDataBean LINK = new LinksDataBean(4, "Draw", "A drawing tool", URL, "", "", "", "");

	@Before
	public void signInAnna() throws Exception {
		signIn("anna");
	}

	/**
	 * The cast picks the putExtra overload: the data beans go in as Parcelable and the blog post
	 * map as Serializable. The method then waits until the contacts spinner holds two entries.
	 */
	private static ShareLink open(String from, Object item) {
		Intent intent = new Intent(context(), ShareLink.class).putExtra("FROM", from);
		if (item instanceof Parcelable)
			intent.putExtra(Constants.SHARE, (Parcelable) item);
		else
			intent.putExtra(Constants.SHARE, (Serializable) item);
		ShareLink share = Robolectric.buildActivity(ShareLink.class, intent).setup().get();
		Spinner contacts = (Spinner) share.findViewById(R.id.spinner1);
		// With one contact returned the spinner counts two, so position 0 is not a contact and
		// position 1 is the first contact.
		waitFor(() -> contacts.getCount() == 2);
		return share;
	}

	@Test
	public void pickingAContactMailsEachKindOfItem() {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("blog_url", "anna-teaches/7");
		post.put("post_title", "Volcanoes");
		Object[][] cases = { { "Links", LINK, "Sharing Link", URL },
				{ "DETAILVIEWLAYOUT", LINK, "Sharing Favorite", URL },
				{ "YOURNOTEDETAIL", new NoteDataBean(3, "Draw", "", URL, "", "Try it", "1"), "Sharing Note", URL },
				{ "PelraLinTV", new PelralinDataBean(2, "Ep 1", "", "http://tv.example/1", "", "", "", "", ""), "Sharing Webisode", "http://tv.example/1" },
				{ "BLOGREPLYSHOW", post, "Sharing Link", "http://learnhub.example/pelraLin/anna-teaches/7" } };
		for (Object[] item : cases) {
			ShareLink share = open((String) item[0], item[1]);
			((Spinner) share.findViewById(R.id.spinner1)).setSelection(1);
			// A one-element array lets the lambda keep the intent it found, since a lambda can
			// only capture effectively final locals.
			Intent[] chooser = new Intent[1];
			waitFor(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
			// The started activity is a chooser, and the mail intent sits inside it under
			// EXTRA_INTENT.
			Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(item[2], mail.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains((String) item[3]));
			assertEquals("ben@school.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		}
	}

	@Test
	public void aContactLackingAnEmailOrANameCanBePicked() {
		// the entry the server gives, the name shown, the address the mail goes to (none)
		String[][] cases = { { "{\"name\":\"Ben Cole\"}", "Ben Cole", null },
				{ "{\"email\":\"ben@school.example\"}", "", "ben@school.example" } };
		for (String[] item : cases) {
			// Replaces the contacts reply with a single entry lacking either the email or the
			// name.
			server.on("/services/getcontacts.php", p -> "{\"errcode\":1,\"errstr\":\"Contacts found\",\"result\":[" + item[0] + "]}");
			ShareLink share = open("Links", LINK);
			Spinner contacts = (Spinner) share.findViewById(R.id.spinner1);
			contacts.setSelection(1);
			waitFor(() -> contacts.getSelectedView() != null && contacts.getSelectedItemPosition() == 1);
			// Running the main looper lets the selection callbacks finish before the shown name
			// and any started chooser are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(item[1], ((TextView) contacts.getSelectedView()).getText().toString());
			Intent chooser = shadowOf(share).getNextStartedActivity();
			// A contact without an email starts no chooser, so null is expected. A contact without
			// a name still mails and shows an empty label.
			assertEquals(item[2], chooser == null ? null
					: ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		}
	}

	@Test
	public void facebookAndTwitterAskForASignInFirst() {
		ShareLink share = open("Links", LINK);
		share.findViewById(R.id.postFacebook).performClick();
		assertEquals("Please Login into Facebook Account", toast());
		share.findViewById(R.id.postTwitter).performClick();
		assertEquals("Please Login into Twitter Account", toast());
	}

	@Test
	public void signedInItPostsToTheWallAndTweetsThroughTwitt() throws Exception {
		// A stored token counts as a Facebook sign-in, and authorizing a Twitt screen started
		// without extras signs in to Twitter.
		context().getSharedPreferences("facebook-session", 0).edit().putString(Constants.FB_ACCESS_TOKEN, "t1").commit();
		Twitt signIn = Robolectric.buildActivity(Twitt.class).setup().get();
		tapOnTwitterPage(signIn, "Authorize app");
		waitFor(() -> signIn.isFinishing());
		ShareLink share = open("Links", LINK);

		share.findViewById(R.id.postFacebook).performClick();
		// The wall post is read as the first value stored in the facebook-wall preferences and
		// parsed as JSON.
		JSONObject wallPost = new JSONObject((String) context().getSharedPreferences("facebook-wall", 0).getAll().values().iterator().next());
		assertEquals(URL, wallPost.getString("link"));
		assertEquals("Draw", wallPost.getString("caption"));

		share.findViewById(R.id.postTwitter).performClick();
		Intent twitt = started(share, Twitt.class);
		Twitt tweeting = Robolectric.buildActivity(Twitt.class, twitt).setup().get();
		waitFor(() -> tweeting.isFinishing());
		// The tweet is a fixed sentence followed by the link URL, and it lands as the first row of
		// the server's tweets table.
		assertEquals("I found a tool using my pelraLin app - Check it out at " + URL,
				server.store.table("tweets").get(0).getString("text"));
		shadowOf(share).receiveResult(twitt, Activity.RESULT_OK, null);
		assertEquals("Tweeted Successfully", toast());

		// a tweet that fails is not reported as sent
		server.on("/1.1/statuses/update.json", p -> { throw new Exception("over capacity"); });
		share.findViewById(R.id.postTwitter).performClick();
		Intent again = started(share, Twitt.class);
		Twitt failing = Robolectric.buildActivity(Twitt.class, again).setup().get();
		waitFor(() -> failing.isFinishing());
		shadowOf(share).receiveResult(again, shadowOf(failing).getResultCode(), null);
		assertEquals(context().getString(R.string.connection_error), toast());
	}
}

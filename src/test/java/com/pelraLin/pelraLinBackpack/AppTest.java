/*
 * Gives each Robolectric test a fresh StubServer and resets the static user fields of Constants
 * before it runs. The app talks to the server on its own threads and answers through Handlers, so
 * the helpers poll. waitFor alternates between draining the main looper and checking a condition,
 * and started, waitForToast and tapOnTwitterPage build on it. signIn puts a seeded user into the
 * preferences and into Constants, so that screens start as they would for that user.
 */
package com.pelraLin.pelraLinBackpack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.pelraLin.pelraLinBackpack.activites.Twitt;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the app's tests: a fresh stand-in server for each test, and waits on the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Constants holds static state that outlives a single test in the same process, so it is
		// cleared before each one.
		Constants.M_USER_ID = "";
		Constants.CURRENT_CLASS = "";
		Constants.MSGCOUNT = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to ten seconds: idle runs the queued main-looper messages, such
		// as the ones the activities' handlers receive, and then the condition is checked.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// Once the deadline passes without the condition holding, the test fails with "timed
			// out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next activity of that class started from this one, waiting for it; others are passed over. */
	protected static Intent started(Activity activity, Class<?> screen) {
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent off the queue, so intents for other classes are
		// consumed and cannot be looked at afterwards.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent() != null
				&& next[0].getComponent().getClassName().equals(screen.getName()));
		return next[0];
	}

	/**
	 * Taps the link of that text on Twitter's authorising page, in the user's place: Robolectric's
	 * WebView loads no pages, so the page Twitt loaded is fetched from the stand-in here and the
	 * link's address handed to Twitt's WebViewClient.
	 */
	protected static void tapOnTwitterPage(Twitt twitt, String link) throws Exception {
		WebView web = twitt.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// Matches an anchor whose visible text is exactly link and captures its href; link is
		// placed into the pattern without escaping.
		Matcher href = Pattern.compile("href=\"([^\"]*)\">" + link + "<").matcher(page);
		assertTrue(page, href.find());
		// The page's &amp; entities are turned back into &, so that query parameters such as
		// oauth_verifier can be parsed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href.group(1).replace("&amp;", "&"));
	}

	/** Signs a seeded user in as Login leaves it: the profile kept in USER_DETAIL and in Constants. */
	protected void signIn(String username) throws Exception {
		JSONObject user = server.store.find("users", "username", username);
		SharedPreferences.Editor editor = context().getSharedPreferences("USER_DETAIL", 0).edit();
		editor.putBoolean("LOGIN_STATUS", true);
		editor.putString("user_id", user.getString("user_id"));
		editor.putString("username", username);
		editor.putString("first_name", user.getString("firstname"));
		editor.putString("email", user.getString("email"));
		editor.putString("image_thumb", user.getString("image_thumb"));
		editor.putString("blog_id", user.getString("blog_id"));
		editor.commit();
		// Home posts Constants.M_USER_ID on resume, so the static fields must be filled as well as
		// the preferences.
		Constants.M_USER_ID = user.getString("user_id");
		Constants.M_USERNAME = username;
		Constants.M_FIRST_NAME = user.getString("firstname");
		Constants.M_EMAIL = user.getString("email");
		Constants.M_BLOG_ID = user.getString("blog_id");
		Constants.M_IMAGE_URL = user.getString("image_thumb");
	}
}

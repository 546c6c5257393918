/*
 * Loads the logged-in user's notes and their contacts' notes from the server on worker threads,
 * then shows them as three paged sections with dot indicators. For notes, getNoteData calls
 * serverConnection, whose thread runs parse to fill notesDataBeansList, iconPageList (nine per
 * page) and detailPageList (two per page), then posts "TRUE", "FALSE" or "ERROR" to handler on the
 * UI thread, which builds the pages. For contacts, getContactsData calls serverContactConnection,
 * whose thread runs parseContacts; that makes a second request for the contacts' notes into
 * contactPageList, and handlerContactNote builds one page per contact. The three section buttons
 * switch which switcher and indicator are visible, and the static fields let other screens ask for
 * a reload or a page jump in onResume.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ContactNotes;
import com.pelraLin.pelraLinBackpack.utils.ContactsDataBean;
import com.pelraLin.pelraLinBackpack.utils.DetailNoteView;
import com.pelraLin.pelraLinBackpack.utils.IconNoteView;
import com.pelraLin.pelraLinBackpack.utils.NoteDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page lists are written by parse methods on worker threads and read by the handlers on the UI
 * thread only after the worker posts its message, so any new reader must wait for that message.
 */
public class YourNotes extends Activity implements View.OnClickListener {
	Button backButton, detailViewButton;
	Button iconViewButton;
	Button contactNoteButton;
	private RealViewSwitcher iconViewSwitcher, detailViewSwitcher,
			contactViewSwitcher;
	/**
	 * Reused for every notes request; getNoteData clears it first so a reload sends only user_id.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/**
	 * Flat list of every note from the last successful parse, handed to each IconNoteView together
	 * with that view's own page.
	 */
	private List<NoteDataBean> notesDataBeansList = new ArrayList<NoteDataBean>();
	private List<List<NoteDataBean>> iconPageList = new ArrayList<List<NoteDataBean>>();
	private List<List<NoteDataBean>> detailPageList = new ArrayList<List<NoteDataBean>>();
	/**
	 * One list of notes per contact, matched to contactDataBeansListNotes by position.
	 */
	private List<List<NoteDataBean>> contactPageList = new ArrayList<List<NoteDataBean>>();
	/**
	 * Scratch reference shared by the listeners, the handlers and onResume, each of which
	 * overwrites it before use.
	 */
	private ImageView dot;
	private RelativeLayout contactNoteLayout;
	/** Pagination **/
	private LinearLayout iconPageIndicatorLayout, detailPageIndicatorLayout,
			contactPageIndicatorLayout;
	/**
	 * Static so other screens can read it; parseContacts replaces its contents on a worker thread.
	 */
	public static List<ContactsDataBean> contactDataBeansListNotes = new ArrayList<ContactsDataBean>();
	/**
	 * Checked and reset in onResume, so setting it to true elsewhere makes notes reload once when
	 * this screen returns.
	 */
	public static boolean isDataChanged = false;
	/**
	 * -1 means there is no contact page to restore; any other value is the screen index that
	 * onResume shows and marks.
	 */
	public static int contactPageNumberNote = -1;
	private Thread noteThread, contactThread;
	ProgressBar progressBar;// displaying progressbar while loading

	/**
	 * Screen Switch Listener used for the page indicator of the icon view
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onIconScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			// Only the new screen and its two neighbours are recoloured, since a switch moves one
			// page at a time. For example, switching to screen 2 of 4 makes dot 2 blue and dots 1
			// and 3 grey. The bounds checks skip neighbours before the first dot or after the
			// last.
			dot = (ImageView) iconPageIndicatorLayout.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);
			if (screen - 1 >= 0) {
				dot = (ImageView) iconPageIndicatorLayout.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if (screen + 1 < iconPageIndicatorLayout.getChildCount()) {
				dot = (ImageView) iconPageIndicatorLayout.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/**
	 * Screen Switch Listener used for the page indicator of the detail view
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onDetailScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			// Same one-step recolouring as the icon listener, applied to the detail indicator
			// dots.
			dot = (ImageView) detailPageIndicatorLayout.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);
			if (screen - 1 >= 0) {
				dot = (ImageView) detailPageIndicatorLayout.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if (screen + 1 < detailPageIndicatorLayout.getChildCount()) {
				dot = (ImageView) detailPageIndicatorLayout.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/**
	 * Screen Switch Listener used for the page indicator of the contact notes
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onContactScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			// Same one-step recolouring, applied to the contact indicator dots.
			dot = (ImageView) contactPageIndicatorLayout.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);
			if (screen - 1 >= 0) {
				dot = (ImageView) contactPageIndicatorLayout.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if (screen + 1 < contactPageIndicatorLayout.getChildCount()) {
				dot = (ImageView) contactPageIndicatorLayout.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or each lookup returns null.
		setContentView(R.layout.your_note);

		/**
		 * Mapping XML Items with JAVA
		 */
		backButton = (Button) findViewById(R.id.back_button);
		iconViewButton = (Button) findViewById(R.id.iconViewButton);
		detailViewButton = (Button) findViewById(R.id.detailViewButton);
		contactNoteButton = (Button) findViewById(R.id.contactsFavButton);
		iconPageIndicatorLayout = (LinearLayout) findViewById(R.id.pageindicator1);
		iconViewSwitcher = (RealViewSwitcher) findViewById(R.id.real_view_switcher1);
		detailPageIndicatorLayout = (LinearLayout) findViewById(R.id.pageindicator2);
		detailViewSwitcher = (RealViewSwitcher) findViewById(R.id.real_view_switcher2);
		contactPageIndicatorLayout = (LinearLayout) findViewById(R.id.pageindicator3);
		contactViewSwitcher = (RealViewSwitcher) findViewById(R.id.real_view_switcher3);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		contactNoteLayout=(RelativeLayout) findViewById(R.id.contactFavLayout);

		// All four buttons route to onClick in this activity, which tells them apart by identity.
		backButton.setOnClickListener(this);
		iconViewButton.setOnClickListener(this);
		detailViewButton.setOnClickListener(this);
		contactNoteButton.setOnClickListener(this);

		// Both loads start at once and finish independently; notes block the screen with a dialog,
		// while contacts only show the progress bar.
		getNoteData();
		getContactsData();
	}// onCreate Ends

	@Override
	public void onClick(final View v) {
		// Back closes the screen. Each section branch marks its own button selected, shows its
		// view and indicator, and hides the other two sections.
		if (v.equals(backButton)) {
			this.finish();
		} else if (v.equals(iconViewButton)) {
			iconViewButton
					.setBackgroundResource(R.drawable.selected_section_button_left);
			detailViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_mid);
			contactNoteButton
					.setBackgroundResource(R.drawable.unselected_section_button_right);
			iconViewSwitcher.setVisibility(View.VISIBLE);
			detailViewSwitcher.setVisibility(View.GONE);
			contactNoteLayout.setVisibility(View.GONE);
			iconPageIndicatorLayout.setVisibility(View.VISIBLE);
			detailPageIndicatorLayout.setVisibility(View.GONE);
			contactPageIndicatorLayout.setVisibility(View.GONE);
		} else if (v.equals(detailViewButton)) {
			iconViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			detailViewButton
					.setBackgroundResource(R.drawable.selected_section_button_mid);
			contactNoteButton
					.setBackgroundResource(R.drawable.unselected_section_button_right);
			iconViewSwitcher.setVisibility(View.GONE);
			detailViewSwitcher.setVisibility(View.VISIBLE);
			contactNoteLayout.setVisibility(View.GONE);
			iconPageIndicatorLayout.setVisibility(View.GONE);
			detailPageIndicatorLayout.setVisibility(View.VISIBLE);
			contactPageIndicatorLayout.setVisibility(View.GONE);
		} else if (v.equals(contactNoteButton)) {
			iconViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			detailViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_mid);
			contactNoteButton
					.setBackgroundResource(R.drawable.selected_section_button_right);
			iconViewSwitcher.setVisibility(View.GONE);
			detailViewSwitcher.setVisibility(View.GONE);
			// For the contact section, the wrapping contactNoteLayout is toggled rather than
			// contactViewSwitcher itself.
			contactNoteLayout.setVisibility(View.VISIBLE);
			iconPageIndicatorLayout.setVisibility(View.GONE);
			detailPageIndicatorLayout.setVisibility(View.GONE);
			contactPageIndicatorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * To get the list of Notes for Logged in User
	 */

	private void getNoteData() {
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		// The dialog is shown before the thread starts, and handler removes it whatever the
		// result.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/getnotes.php");
	}

	/**
	 * To get the list of Contacts for Logged in User
	 */
	private void getContactsData() {
		final List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		// max_id is sent empty with the user id.
		pair.add(new BasicNameValuePair("max_id", ""));
		// Stays visible until handlerContactNote hides it on any result.
		progressBar.setVisibility(View.VISIBLE);
		serverContactConnection(pair, "/services/getcontacts.php");
	}

	/**
	 * To get Response of Notes from server
	 * 
	 * @param pairs
	 *            , url
	 */
	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {
		// The request runs off the UI thread, because Android rejects network calls on the main
		// thread.
		noteThread = new Thread() {
			// The Message is taken when the thread object is built, then filled and sent from run.
			Message msg = Message.obtain();

			@Override
			public void run() {
				final RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://notes-service.example" + url, pairs);
				// A null response and any exception from parse both become "ERROR", so the handler
				// only ever sees "TRUE", "FALSE" or "ERROR".
				if (response != null) {
					try {
						response = parse(response);
					} catch (final Exception e) {
						response = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				// handler was created on the main thread as a field of the activity, so
				// handleMessage runs there and may touch views.
				handler.sendMessage(msg);
			}

		};
		noteThread.start();
	}

	/**
	 * To get Response from server after getting the Contacts List
	 * 
	 * @param pairs
	 *            , url
	 */
	public void serverContactConnection(final List<NameValuePair> pairs,
			final String url) {
		contactThread = new Thread() {
			Message msg = Message.obtain();

			@Override
			public void run() {
				final RequestServer reqServr = new RequestServer();
				// parseContacts also makes its second request on this same worker thread, so both
				// requests finish before the message is sent.
				String response = reqServr.request("https://notes-service.example" + url, pairs);
				if (response != null) {
					try {
						response = parseContacts(response);
					} catch (final Exception e) {
						response = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				handlerContactNote.sendMessage(msg);
			}

		};
		contactThread.start();
	}

	/**
	 * Handler to assign data to ArrayList for Notes
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			noteThread.interrupt();
			YourNotes.this.removeDialog(Constants.DIALOG_LOADING);
			// On "TRUE", old pages and dots are removed first, so a reload from onResume replaces
			// them instead of adding duplicates.
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

				Log.w("iconPageList size",
						String.valueOf(iconPageList.size()));
				iconPageIndicatorLayout.removeAllViews();
				iconViewSwitcher.removeAllViews();
				for (int i = 0; i < iconPageList.size(); i++) {
					Log.w("list size",
							String.valueOf(iconPageList.get(i).size()));
					// Each icon page gets its own slice of notes plus the full notesDataBeansList.
					IconNoteView iconView = new IconNoteView(YourNotes.this,
							iconPageList.get(i), notesDataBeansList);

					iconViewSwitcher.addView(iconView.pageLayout());

					dot = new ImageView(YourNotes.this);
					dot.setId(i);

					// Resetting to screen 0 on every pass keeps the first page current, so only
					// dot 0 is blue. For example, 20 notes give three icon pages with dots blue,
					// grey, grey.
					iconViewSwitcher.setCurrentScreen(0);
					if (i == iconViewSwitcher.getCurrentScreen()) {
						dot.setBackgroundResource(R.drawable.blue_dot);
					} else {
						dot.setBackgroundResource(R.drawable.grey_dot);
					}
					iconPageIndicatorLayout.addView(dot);
				}
				iconViewSwitcher.setOnScreenSwitchListener(onIconScreenSwitchListener);

				detailPageIndicatorLayout.removeAllViews();
				detailViewSwitcher.removeAllViews();
				// Detail pages hold two notes each, so 20 notes give ten detail pages.
				for (int i = 0; i < detailPageList.size(); i++) {
					Log.w("list size",
							String.valueOf(detailPageList.get(i).size()));
					DetailNoteView detailView = new DetailNoteView(
							YourNotes.this, detailPageList.get(i));
					detailViewSwitcher.addView(detailView.pageLayout());

					dot = new ImageView(YourNotes.this);
					dot.setId(i);

					detailViewSwitcher.setCurrentScreen(0);
					if (i == detailViewSwitcher.getCurrentScreen()) {
						dot.setBackgroundResource(R.drawable.blue_dot);
					} else {
						dot.setBackgroundResource(R.drawable.grey_dot);
					}
					detailPageIndicatorLayout.addView(dot);
				}
				detailViewSwitcher.setOnScreenSwitchListener(onDetailScreenSwitchListener);
			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				Toast.makeText(YourNotes.this, "No Notes", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(YourNotes.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Handler to manage response of contact Notes
	 */
	private Handler handlerContactNote = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			contactThread.interrupt();
			progressBar.setVisibility(View.GONE);
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

				// One page is built per contact, from contact i's name and image and the notes in
				// contactPageList at i. parseContacts returns "TRUE" only when that list has at
				// least one entry per contact. Contact loading starts only from onCreate, so these
				// views are filled once per activity instance.
				for (int i = 0; i < contactDataBeansListNotes.size(); i++) {
					ContactNotes contactNote = new ContactNotes(
							YourNotes.this, contactDataBeansListNotes.get(i)
									.getName(), contactDataBeansListNotes
									.get(i).getProfile_image(), i,
							contactPageList.get(i));
					contactViewSwitcher.addView(contactNote.pageLayout());

					dot = new ImageView(YourNotes.this);
					dot.setId(i);

					contactViewSwitcher.setCurrentScreen(0);
					if (i == contactViewSwitcher.getCurrentScreen()) {
						dot.setBackgroundResource(R.drawable.blue_dot);
					} else {
						dot.setBackgroundResource(R.drawable.grey_dot);
					}

					contactPageIndicatorLayout.addView(dot);
				}
				contactViewSwitcher.setOnScreenSwitchListener(onContactScreenSwitchListener);

			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				Toast.makeText(YourNotes.this, "No Notes", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(YourNotes.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * To parse the response and get data from server.
	 * 
	 * @param response
	 * @return String
	 * @throws Exception
	 */
	private String parse(final String response) throws Exception {
		// A missing errstr key makes getString throw, which serverConnection turns into "ERROR".
		final JSONObject jObject = new JSONObject(response);
		final String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		// A substring test, so any errstr containing "Notes found" counts as success.
		if (errstr.contains("Notes found")) {
			final JSONArray linkArray = jObject.getJSONArray("result");
			// All three lists are cleared here, on the worker thread, before they are refilled.
			notesDataBeansList.clear();
			detailPageList.clear();
			iconPageList.clear();
			List<NoteDataBean> tempNoteDataBeansList = new ArrayList<NoteDataBean>();
			List<NoteDataBean> tempDetailNoteDataBeansList = new ArrayList<NoteDataBean>();
			// One-based count of notes read so far, used to decide where pages end.
			int itemno = 0;
			String image;

			for (int i = 0; i < linkArray.length(); i++) {
				itemno = itemno + 1;
				// Only spaces in the image name are encoded, as %20; other characters pass through
				// unchanged.
				image = "http://notes-service.example/link_images/"
						+ linkArray.getJSONObject(i).getString("image")
								.toString();
				image = image.replace(" ", "%20");
				// A non-numeric id makes parseInt throw, which aborts the whole parse and yields
				// "ERROR". The last argument is "true" here and "false" for contact notes.
				final NoteDataBean noteDataBean = new NoteDataBean(
						Integer.parseInt(linkArray.getJSONObject(i)
								.getString("id").toString()), linkArray
								.getJSONObject(i).getString("name").toString(),
						linkArray.getJSONObject(i).getString("description")
								.toString(), linkArray.getJSONObject(i)
								.getString("url").toString(), image,
						linkArray.getJSONObject(i).getString("notes")
								.toString(), "true");
				notesDataBeansList.add(noteDataBean);
				tempNoteDataBeansList.add(noteDataBean);
				tempDetailNoteDataBeansList.add(noteDataBean);
				Log.e("id",
						linkArray.getJSONObject(i).getString("id").toString());
				Log.e("name",
						linkArray.getJSONObject(i).getString("name").toString());
				Log.w("END", "END******************");
				// An icon page closes every ninth note and at the last one: 20 notes close pages
				// at 9, 18 and 20, giving sizes 9, 9 and 2.
				if (itemno % 9 == 0 || itemno == linkArray.length()) {
					Log.e("tempLinksDataBeansList size",
							String.valueOf(tempNoteDataBeansList.size()));
					iconPageList.add(tempNoteDataBeansList);
					tempNoteDataBeansList = new ArrayList<NoteDataBean>();
				}
				// A detail page closes at every even count and at the last note: 19 notes give
				// nine pages of two and a final page of one.
				if (itemno % 2 == 0 || itemno == linkArray.length()) {
					detailPageList.add(tempDetailNoteDataBeansList);
					tempDetailNoteDataBeansList = new ArrayList<NoteDataBean>();
				}
			}
			// An empty result array still returns "TRUE", with all page lists empty, so the
			// handler builds no pages.
			return "TRUE";
		}

		return "FALSE";

	}

	/**
	 * To parse the response and get data from server.....For Contact
	 * 
	 * @param response
	 * @return String
	 * @throws Exception
	 */
	private String parseContacts(final String response) throws Exception {
		final JSONObject jObject = new JSONObject(response);
		final String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		// Cleared before the errstr test, so the list stays empty when errstr lacks "Contacts
		// found".
		contactDataBeansListNotes.clear();
		if (errstr.contains("Contacts found")) {
			final StringBuilder contactIds = new StringBuilder();
			final JSONArray contactArray = jObject.getJSONArray("result");
			for (int i = 0; i < contactArray.length(); i++) {
				// Each contact has its own try block, so a malformed entry is skipped without
				// failing the others.
				try {
					String profileImage = "http://notes-service.example/"
							+ contactArray.getJSONObject(i)
									.getString("image_thumb").toString();
					profileImage = profileImage.replace(" ", "%20");
					final ContactsDataBean contactDataBean = new ContactsDataBean(
							Integer.parseInt(contactArray.getJSONObject(i)
									.getString("user_id").toString()),
							contactArray.getJSONObject(i).getString("name")
									.toString(), null, null, null, null, null,
							null, null, null, null, profileImage, false,
							false, false);

					Log.e("id", contactArray.getJSONObject(i).getString("user_id")
							.toString());
					Log.e("name",
							contactArray.getJSONObject(i).getString("name")
									.toString());

					// the id goes out only for a contact that is kept, so pages match contacts
					contactIds.append(contactArray.getJSONObject(i)
							.getString("user_id").toString());
					contactIds.append(",");
					contactDataBeansListNotes.add(contactDataBean);
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
			Log.e("contact_ids", contactIds.toString());
			// Drops the trailing comma, so ids 3 and 7 are sent as "3,7".
			contactIds.deleteCharAt(contactIds.length() - 1);

			final List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("contact_ids", contactIds
					.toString()));
			final RequestServer reqServr = new RequestServer();
			// This second request runs synchronously on the contact worker thread. A null reply or
			// a parse failure is swallowed and leaves contactPageList as it was, and the size
			// check below then decides the result.
			String notesResponse = reqServr.request(
					"https://notes-service.example/services/getcontactnotes.php", pair);
			if (notesResponse != null) {
				try {
					parseContactsNotesLinks(notesResponse);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			// each contact needs its page of notes
			return contactPageList.size() < contactDataBeansListNotes.size() ? "ERROR" : "TRUE";
		}
		return "FALSE";

	}

	/**
	 * This method is responsible for form JSON array for Notes details for
	 * contact
	 * 
	 * @param responseString
	 * @return String
	 */
	private String parseContactsNotesLinks(final String responseString) {
		try {
			// The reply holds a result array, and each element holds its own result array of
			// notes. handlerContactNote pairs element i with the i-th contact.
			final JSONObject jObject = new JSONObject(responseString);
			final JSONArray contactArray = jObject.getJSONArray("result");
			// Cleared only after both JSON lookups succeed, so a malformed reply keeps the earlier
			// pages.
			contactPageList.clear();
			for (int i = 0; i < contactArray.length(); i++) {
				final JSONArray jArr = contactArray.getJSONObject(i).getJSONArray(
						"result");
				List<NoteDataBean> contactNoteList = new ArrayList<NoteDataBean>();
				NoteDataBean noteDataBean;
				String image;
				for (int j = 0; j < jArr.length(); j++) {
					image = "http://notes-service.example/link_images/"
							+ jArr.getJSONObject(j).getString("image")
									.toString();
					image = image.replace(" ", "%20");
					// This reply reads the notes text from the key "Notes", whereas parse reads
					// "notes".
					noteDataBean = new NoteDataBean(Integer.parseInt(jArr
							.getJSONObject(j).getString("id").toString()), jArr
							.getJSONObject(j).getString("name").toString(),
							jArr.getJSONObject(j).getString("description")
									.toString(), jArr.getJSONObject(j)
									.getString("url").toString(), image, jArr
									.getJSONObject(j).getString("Notes")
									.toString(), "false");
					contactNoteList.add(noteDataBean);
				}
				contactPageList.add(contactNoteList);

			}

			return "TRUE";
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return "FALSE";
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Only DIALOG_LOADING builds a dialog, and it cannot be cancelled, so the user waits until
		// handler removes it. Because removeDialog discards it, the next showDialog call creates a
		// new one.
		ProgressDialog dialog = null;

		switch (id) {
		case Constants.DIALOG_LOADING:
			dialog = new ProgressDialog(this);
			dialog.setMessage("Loading Notes...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		default:
			return null;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The flag is reset before reloading, so each change triggers exactly one reload.
		if (isDataChanged) {
			isDataChanged = false;
			getNoteData();
		}
		// Jumps to the requested contact page and rebuilds every dot with that page blue. For
		// example, page 2 with four contacts gives grey, grey, blue, grey. The value is then reset
		// to -1, so the jump is not repeated.
		if (contactPageNumberNote != -1) {
			contactPageIndicatorLayout.removeAllViews();
			contactViewSwitcher.setCurrentScreen(YourNotes.contactPageNumberNote);
			for (int i = 0; i < contactDataBeansListNotes.size(); i++) {
				dot = new ImageView(YourNotes.this);
				dot.setId(i);

				if (i == contactViewSwitcher.getCurrentScreen()) {
					dot.setBackgroundResource(R.drawable.blue_dot);
				} else {
					dot.setBackgroundResource(R.drawable.grey_dot);
				}

				contactPageIndicatorLayout.addView(dot);
			}
			contactPageNumberNote = -1;

		}

	}

}

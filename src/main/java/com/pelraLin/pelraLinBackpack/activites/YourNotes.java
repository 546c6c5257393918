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

public class YourNotes extends Activity implements View.OnClickListener {
	Button backButton, detailViewButton;
	Button iconViewButton;
	Button contactNote;
	private RealViewSwitcher realViewSwitcher1, realViewSwitcher2,
			realViewSwitcher3;
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private List<NoteDataBean> notesDataBeansList = new ArrayList<NoteDataBean>();
	private List<List<NoteDataBean>> iconPageList = new ArrayList<List<NoteDataBean>>();
	private List<List<NoteDataBean>> detailPageList = new ArrayList<List<NoteDataBean>>();
	private List<List<NoteDataBean>> contactPageList = new ArrayList<List<NoteDataBean>>();;
	private ImageView dot;
	private RelativeLayout contactNoteLayout;
	/** Pagination **/
	private LinearLayout pageIndicatorLayout1, pageIndicatorLayout2,
			pageIndicatorLayout3;
	public static List<ContactsDataBean> contactDataBeansListNotes = new ArrayList<ContactsDataBean>();
	public static boolean isDatachanged = false;
	public static int contactPageNumberNote = -1;
	private Thread noteThread, contactThread;
	ProgressBar progressBar;// displaying progressbar while loading

	/**
	 * Screen Switch Listener used for the page indicator of the icon view
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			dot = (ImageView) pageIndicatorLayout1.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);
			if (screen - 1 >= 0) {
				dot = (ImageView) pageIndicatorLayout1.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if (screen + 1 < pageIndicatorLayout1.getChildCount()) {
				dot = (ImageView) pageIndicatorLayout1.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/**
	 * Screen Switch Listener used for the page indicator of the detail view
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener1 = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			dot = (ImageView) pageIndicatorLayout2.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);
			if (screen - 1 >= 0) {
				dot = (ImageView) pageIndicatorLayout2.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if (screen + 1 < pageIndicatorLayout2.getChildCount()) {
				dot = (ImageView) pageIndicatorLayout2.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/**
	 * Screen Switch Listener used for the page indicator of the contact notes
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener2 = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			dot = (ImageView) pageIndicatorLayout3.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);
			if (screen - 1 >= 0) {
				dot = (ImageView) pageIndicatorLayout3.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if (screen + 1 < pageIndicatorLayout3.getChildCount()) {
				dot = (ImageView) pageIndicatorLayout3.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_note);

		/**
		 * Mapping XML Items with JAVA
		 */
		backButton = (Button) findViewById(R.id.back_button);
		iconViewButton = (Button) findViewById(R.id.iconViewButton);
		detailViewButton = (Button) findViewById(R.id.detailViewButton);
		contactNote = (Button) findViewById(R.id.contactsFavButton);
		pageIndicatorLayout1 = (LinearLayout) findViewById(R.id.pageindicator1);
		realViewSwitcher1 = (RealViewSwitcher) findViewById(R.id.real_view_switcher1);
		pageIndicatorLayout2 = (LinearLayout) findViewById(R.id.pageindicator2);
		realViewSwitcher2 = (RealViewSwitcher) findViewById(R.id.real_view_switcher2);
		pageIndicatorLayout3 = (LinearLayout) findViewById(R.id.pageindicator3);
		realViewSwitcher3 = (RealViewSwitcher) findViewById(R.id.real_view_switcher3);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		contactNoteLayout=(RelativeLayout) findViewById(R.id.contactFavLayout);

		backButton.setOnClickListener(this);
		iconViewButton.setOnClickListener(this);
		detailViewButton.setOnClickListener(this);
		contactNote.setOnClickListener(this);

		getNoteData();
		getContactsData();
	}// onCreate Ends

	@Override
	public void onClick(final View v) {
		if (v.equals(backButton)) {
			this.finish();
		} else if (v.equals(iconViewButton)) {
			iconViewButton
					.setBackgroundResource(R.drawable.selected_section_button_left);
			detailViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_mid);
			contactNote
					.setBackgroundResource(R.drawable.unselected_section_button_right);
			realViewSwitcher1.setVisibility(View.VISIBLE);
			realViewSwitcher2.setVisibility(View.GONE);
			contactNoteLayout.setVisibility(View.GONE);
			pageIndicatorLayout1.setVisibility(View.VISIBLE);
			pageIndicatorLayout2.setVisibility(View.GONE);
			pageIndicatorLayout3.setVisibility(View.GONE);
		} else if (v.equals(detailViewButton)) {
			iconViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			detailViewButton
					.setBackgroundResource(R.drawable.selected_section_button_mid);
			contactNote
					.setBackgroundResource(R.drawable.unselected_section_button_right);
			realViewSwitcher1.setVisibility(View.GONE);
			realViewSwitcher2.setVisibility(View.VISIBLE);
			contactNoteLayout.setVisibility(View.GONE);
			pageIndicatorLayout1.setVisibility(View.GONE);
			pageIndicatorLayout2.setVisibility(View.VISIBLE);
			pageIndicatorLayout3.setVisibility(View.GONE);
		} else if (v.equals(contactNote)) {
			iconViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			detailViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_mid);
			contactNote
					.setBackgroundResource(R.drawable.selected_section_button_right);
			realViewSwitcher1.setVisibility(View.GONE);
			realViewSwitcher2.setVisibility(View.GONE);
			contactNoteLayout.setVisibility(View.VISIBLE);
			pageIndicatorLayout1.setVisibility(View.GONE);
			pageIndicatorLayout2.setVisibility(View.GONE);
			pageIndicatorLayout3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * To get the list of Notes for Logged in User
	 */

	private void getNoteData() {
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/getnotes.php");
	}

	/**
	 * To get the list of Contacts for Logged in User
	 */
	private void getContactsData() {
		final List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("max_id", ""));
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
		noteThread = new Thread() {
			Message msg = Message.obtain();

			@Override
			public void run() {
				final RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://notes-service.example" + url, pairs);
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
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

				Log.w("iconPageList size",
						new StringBuilder().append(iconPageList.size())
								.toString());
				pageIndicatorLayout1.removeAllViews();
				realViewSwitcher1.removeAllViews();
				for (int i = 0; i < iconPageList.size(); i++) {
					Log.w("list size",
							new StringBuilder().append(iconPageList.get(i)
									.size()).toString());
					IconNoteView iconView = new IconNoteView(YourNotes.this,
							iconPageList.get(i), notesDataBeansList);

					realViewSwitcher1.addView(iconView.pagelayout());

					dot = new ImageView(YourNotes.this);
					dot.setId(i);

					realViewSwitcher1.setCurrentScreen(0);
					if (i == realViewSwitcher1.getCurrentScreen()) {
						dot.setBackgroundResource(R.drawable.blue_dot);
					} else {
						dot.setBackgroundResource(R.drawable.grey_dot);
					}
					pageIndicatorLayout1.addView(dot);
				}
				realViewSwitcher1.setOnScreenSwitchListener(onScreenSwitchListener);

				pageIndicatorLayout2.removeAllViews();
				realViewSwitcher2.removeAllViews();
				for (int i = 0; i < detailPageList.size(); i++) {
					Log.w("list size",
							new StringBuilder().append(detailPageList.get(i)
									.size()).toString());
					DetailNoteView detailView = new DetailNoteView(
							YourNotes.this, detailPageList.get(i));
					realViewSwitcher2.addView(detailView.pagelayout());

					dot = new ImageView(YourNotes.this);
					dot.setId(i);

					realViewSwitcher2.setCurrentScreen(0);
					if (i == realViewSwitcher2.getCurrentScreen()) {
						dot.setBackgroundResource(R.drawable.blue_dot);
					} else {
						dot.setBackgroundResource(R.drawable.grey_dot);
					}
					pageIndicatorLayout2.addView(dot);
				}
				realViewSwitcher2.setOnScreenSwitchListener(onScreenSwitchListener1);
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

				for (int i = 0; i < contactDataBeansListNotes.size(); i++) {
					ContactNotes contactNote = new ContactNotes(
							YourNotes.this, contactDataBeansListNotes.get(i)
									.getName(), contactDataBeansListNotes
									.get(i).getProfile_image(), i,
							contactPageList.get(i));
					realViewSwitcher3.addView(contactNote.pagelayout());

					dot = new ImageView(YourNotes.this);
					dot.setId(i);

					realViewSwitcher3.setCurrentScreen(0);
					if (i == realViewSwitcher3.getCurrentScreen()) {
						dot.setBackgroundResource(R.drawable.blue_dot);
					} else {
						dot.setBackgroundResource(R.drawable.grey_dot);
					}

					pageIndicatorLayout3.addView(dot);
				}
				realViewSwitcher3.setOnScreenSwitchListener(onScreenSwitchListener2);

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
		final JSONObject jObject = new JSONObject(response);
		final String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		if (errstr.contains("Notes found")) {
			final JSONArray linkArray = jObject.getJSONArray("result");
			notesDataBeansList.clear();
			detailPageList.clear();
			iconPageList.clear();
			List<NoteDataBean> tempNoteDataBeansList = new ArrayList<NoteDataBean>();
			List<NoteDataBean> tempNoteDataBeansList1 = new ArrayList<NoteDataBean>();
			int itemno = 0;
			String image;

			for (int i = 0; i < linkArray.length(); i++) {
				itemno = itemno + 1;
				image = "http://notes-service.example/link_images/"
						+ linkArray.getJSONObject(i).getString("image")
								.toString();
				image = image.replace(" ", "%20");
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
				tempNoteDataBeansList1.add(noteDataBean);
				Log.e("id",
						linkArray.getJSONObject(i).getString("id").toString());
				Log.e("name",
						linkArray.getJSONObject(i).getString("name").toString());
				Log.w("END", "END******************");
				if (itemno % 9 == 0 || itemno == linkArray.length()) {
					Log.e("tempLinksDataBeansList size",
							new StringBuilder().append(
									tempNoteDataBeansList.size()).toString());
					iconPageList.add(tempNoteDataBeansList);
					tempNoteDataBeansList = new ArrayList<NoteDataBean>();
				}
				if (itemno % 2 == 0 || itemno == linkArray.length()) {
					detailPageList.add(tempNoteDataBeansList1);
					tempNoteDataBeansList1 = new ArrayList<NoteDataBean>();
				}
			}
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
		contactDataBeansListNotes.clear();
		if (errstr.contains("Contacts found")) {
			final StringBuilder contact_ids = new StringBuilder();
			final JSONArray linkArray = jObject.getJSONArray("result");
			for (int i = 0; i < linkArray.length(); i++) {
				try {
					String profile_image = "http://notes-service.example/"
							+ linkArray.getJSONObject(i)
									.getString("image_thumb").toString();
					profile_image = profile_image.replace(" ", "%20");
					final ContactsDataBean contactDataBean = new ContactsDataBean(
							Integer.parseInt(linkArray.getJSONObject(i)
									.getString("user_id").toString()),
							linkArray.getJSONObject(i).getString("name")
									.toString(), null, null, null, null, null,
							null, null, null, null, profile_image, false,
							false, false);

					Log.e("id", linkArray.getJSONObject(i).getString("user_id")
							.toString());
					Log.e("name",
							linkArray.getJSONObject(i).getString("name")
									.toString());

					// the id goes out only for a contact that is kept, so pages match contacts
					contact_ids.append(linkArray.getJSONObject(i)
							.getString("user_id").toString());
					contact_ids.append(",");
					contactDataBeansListNotes.add(contactDataBean);
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
			Log.e("contact_ids", contact_ids.toString());
			contact_ids.deleteCharAt(contact_ids.length() - 1);

			final List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("contact_ids", contact_ids
					.toString()));
			final RequestServer reqServr = new RequestServer();
			String response1 = reqServr.request(
					"https://notes-service.example/services/getcontactnotes.php", pair);
			if (response1 != null) {
				try {
					parseContactsNotesLinks(response1);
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
			final JSONObject jObject = new JSONObject(responseString);
			final JSONArray linkArray = jObject.getJSONArray("result");
			contactPageList.clear();
			for (int i = 0; i < linkArray.length(); i++) {
				final JSONArray jArr = linkArray.getJSONObject(i).getJSONArray(
						"result");
				List<NoteDataBean> noteListdata = new ArrayList<NoteDataBean>();
				NoteDataBean noteDataBean;
				String image;
				for (int j = 0; j < jArr.length(); j++) {
					image = "http://notes-service.example/link_images/"
							+ jArr.getJSONObject(j).getString("image")
									.toString();
					image = image.replace(" ", "%20");
					noteDataBean = new NoteDataBean(Integer.parseInt(jArr
							.getJSONObject(j).getString("id").toString()), jArr
							.getJSONObject(j).getString("name").toString(),
							jArr.getJSONObject(j).getString("description")
									.toString(), jArr.getJSONObject(j)
									.getString("url").toString(), image, jArr
									.getJSONObject(j).getString("Notes")
									.toString(), "false");
					noteListdata.add(noteDataBean);
				}
				contactPageList.add(noteListdata);

			}

			return "TRUE";
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return "FALSE";
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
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
		if (isDatachanged) {
			isDatachanged = false;
			getNoteData();
		}
		if (contactPageNumberNote != -1) {
			pageIndicatorLayout3.removeAllViews();
			realViewSwitcher3.setCurrentScreen(YourNotes.contactPageNumberNote);
			for (int i = 0; i < contactDataBeansListNotes.size(); i++) {
				dot = new ImageView(YourNotes.this);
				dot.setId(i);

				if (i == realViewSwitcher3.getCurrentScreen()) {
					dot.setBackgroundResource(R.drawable.blue_dot);
				} else {
					dot.setBackgroundResource(R.drawable.grey_dot);
				}

				pageIndicatorLayout3.addView(dot);
			}
			contactPageNumberNote = -1;

		}

	}

}

/*
 * Shows the user's contacts, searches the server for people to connect with, and opens a mail
 * chooser to invite others, across three tabs on one screen. Every server call goes through
 * serverConnection. The caller refills the shared pair list and sets isConnect, then a background
 * thread picks a parser from isConnect and isSearchConnection, and the main-thread handler acts on
 * the parser's TRUE or FALSE. Contacts are cached in the local database by parse and read back by
 * populate, which adds letter and invitation header rows. MyAdapter draws both lists and filters
 * the contacts as text is typed.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.database.DbAdapter;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ContactsDataBean;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list screen whose built-in list is the contacts view; it is also the click listener for every
 * button and the search box, telling them apart by identity in onClick.
 */
public class Contacts extends ListActivity implements OnClickListener {

	Button backButton;
	Button contactsButton, connectButton, inviteButton;
	Button searchButton, cancelButton;
	ListView contactsListView;
	RelativeLayout connectLayout;
	EditText searchBox;
	/**
	 * Request codes for ContactDetail. SUB_ACTIVITY is used for invitation rows, so an OK result
	 * reloads the contacts; any other code is handled as the connect case, which removes the
	 * search row at pos.
	 */
	private static final int SUB_ACTIVITY = 76;
	private static final int SUB_ACTIVITY_CONNECT = 68;
	/**
	 * The running request thread, kept only so the handler can interrupt it when its reply
	 * arrives; each request replaces it.
	 */
	private Thread contactThread = null;
	/**
	 * Request parameters shared by every call; each request method clears and refills this list
	 * before handing it to serverConnection, which reads it on the background thread.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/**
	 * Rows the contacts list shows. The contacts adapter holds this same list, so filtering in
	 * searchtext changes it in place and onListItemClick indexes exactly the visible rows.
	 */
	private List<ContactsDataBean> contactDataList = new ArrayList<ContactsDataBean>();
	/**
	 * Search results; parseSearchContact replaces this list with a new one per search, and
	 * successful invitations remove the row at pos from it.
	 */
	private List<ContactsDataBean> searchContactDataList = new ArrayList<ContactsDataBean>();
	private MyAdapter adapter = null;
	String dialogmsg;
	/**
	 * The search result last tapped, stored in a static field just before ContactDetail is started
	 * from a search row.
	 */
	public static ContactsDataBean searchedData;
	/**
	 * Every contact row including headers, rebuilt by populate alongside contactDataList;
	 * searchtext filters from this copy, so clearing the text restores every row.
	 */
	private List<ContactsDataBean> unfilteredData = new ArrayList<ContactsDataBean>();
	/**
	 * True while the connect tab is shown: typing then does not filter, the search action queries
	 * the server, and replies are parsed as search results.
	 */
	boolean isSearchConnection = false;
	CheckBox peopleCheckBox, affiliationCheckBox, subjectCheckBox,
			emailCheckBox;
	ListView searchContactListView;
	private MyAdapter searchAdapter = null;
	/**
	 * True only for an invitation request; it takes priority over isSearchConnection in both the
	 * thread and the handler, and the other request methods reset it.
	 */
	boolean isConnect = false;
	/**
	 * Index in the search results of the row whose invitation or detail screen was last opened,
	 * used to remove that row once it is reported done.
	 */
	int pos;
	private DbAdapter mDB;
	/**
	 * Set by every MyAdapter constructor, so both adapters draw images with whichever loader was
	 * created last.
	 */
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);

		Constants.CURRENT_CLASS = "invitation";
		SharedPreferences sharedPreferences = getSharedPreferences(
				"USER_DETAIL", MODE_PRIVATE);
		// The stored user id is sent as user_id with every request; it becomes an empty string
		// when none is saved.
		Constants.M_USER_ID = sharedPreferences.getString(
				"user_id", "");
		mDB = new DbAdapter(this);
		contactsButton = (Button) findViewById(R.id.contactButton);
		connectButton = (Button) findViewById(R.id.connectButton);
		inviteButton = (Button) findViewById(R.id.inviteButton);
		backButton = (Button) findViewById(R.id.back_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		searchButton = (Button) findViewById(R.id.searchButton);
		contactsListView = (ListView) findViewById(android.R.id.list);
		searchContactListView = (ListView) findViewById(R.id.listView1);
		searchBox = (EditText) findViewById(R.id.search);
		connectLayout = (RelativeLayout) findViewById(R.id.connectLayout);

		peopleCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		subjectCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		affiliationCheckBox = (CheckBox) findViewById(R.id.checkBox3);
		emailCheckBox = (CheckBox) findViewById(R.id.checkBox4);

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.w("onTextChanged", s.toString());
				// On the connect tab typing only edits the query; the server search waits for the
				// search action or the search button.
				if (isSearchConnection) {
				} else {
					// adapter stays null until the first contact list is shown, so text typed
					// earlier ends in an exception that is caught here.
					try {
						adapter.searchtext(s.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchBox.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; false is returned for other
				// actions so they get default handling. On the contacts tab this just hides the
				// keyboard and cancel button, since filtering already happened while typing.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					cancelButton.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					if (isSearchConnection) {
						performSearch();
					}
					handled = true;
				}
				return handled;
			}
		});
		searchButton.setOnClickListener(this);
		searchBox.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The first load runs with both flags false, so its reply is parsed as the contact list.
		getContactList();
	}

	@Override
	public void onClick(View v) {
		// Each tab button marks itself selected, shows its own panel and hides the search and
		// cancel buttons. The search box is emptied on the contacts and connect tabs and hidden on
		// the invite tab.
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(contactsButton)) {
			contactsButton
					.setBackgroundResource(R.drawable.selected_section_button_left);
			connectButton
					.setBackgroundResource(R.drawable.unselected_section_button_mid);
			inviteButton
					.setBackgroundResource(R.drawable.unselected_section_button_right);
			contactsListView.setVisibility(View.VISIBLE);
			connectLayout.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			searchBox.setVisibility(View.VISIBLE);
			// Coming from the connect tab the flag is still true here, so this clear runs no
			// filter; the contact list was already reset when the connect tab was opened.
			searchBox.setText("");
			isSearchConnection = false;
		} else if (v.equals(connectButton)) {
			contactsButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			connectButton
					.setBackgroundResource(R.drawable.selected_section_button_mid);
			inviteButton
					.setBackgroundResource(R.drawable.unselected_section_button_right);
			contactsListView.setVisibility(View.GONE);
			connectLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			searchBox.setVisibility(View.VISIBLE);
			// Clearing the text before setting the flag lets onTextChanged still see the contacts
			// tab, so searchtext("") restores the full contact list before the connect tab takes
			// over.
			searchBox.setText("");
			isSearchConnection = true;
		} else if (v.equals(inviteButton)) {
			contactsButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			connectButton
					.setBackgroundResource(R.drawable.unselected_section_button_mid);
			inviteButton
					.setBackgroundResource(R.drawable.selected_section_button_right);
			contactsListView.setVisibility(View.GONE);
			connectLayout.setVisibility(View.GONE);
			searchBox.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			// The invite tab sends no request. It hands a fixed HTML message to any app that
			// accepts ACTION_SEND through a chooser, and a toast covers the case where no app can
			// take it.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT, "Check out pelraLin");
			i.putExtra(
					Intent.EXTRA_TEXT,
					Html.fromHtml("<b><p>Hello,</p><p>I have been using pelraLin on my Android and think you should check it out.</p>"
							+ "<p>pelraLin is a free social web resource that allows users to explore new web tools, share ideas and their favorite links, and create blogs and other content - All for FREE!</p>"
							+ "<p>Check it out and see what I\u2019m so excited about.</p>"
							+ "<p></p>"
							+ "<p>To become an pelraLin, follow the link below:<br/><a href='http://www.learning-portal.example'>http://www.learning-portal.example</a></p>"
							+ "<p>You can also download the free iPhone or iPad app in the app store.</p></b>"));
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(cancelButton)) {
			// Clearing the text also fires onTextChanged, which restores the full list when the
			// contacts tab is showing.
			searchBox.setText("");
			cancelButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		} else if (v.equals(searchButton)) {
			// This button is only made visible on the connect tab (see the searchBox case), so a
			// tap here runs the server search with the current query and checkboxes.
			searchButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			performSearch();
		} else if (v.equals(searchBox)) {
			// Tapping the box shows cancel on both tabs but the search button only on the connect
			// tab, where a query goes to the server.
			cancelButton.setVisibility(View.VISIBLE);
			if (isSearchConnection) {
				searchButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/******** get contact list************/
	private void getContactList() {
		// Fetches the contact list with max_id sent empty. dialogmsg must be set before showDialog
		// because onCreateDialog reads it when building the progress dialog.
		isConnect = false;
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("max_id", ""));
		dialogmsg = "Loading Contacts...";
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/getcontacts.php");
	}

	/******** send connection request************/
	private void sendInvitation(String contact_id) {
		// Sends a connection request for the given id. isConnect makes the thread use
		// parseConnection and makes the handler remove the row at pos on success.
		isConnect = true;
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("contact_id", contact_id));
		dialogmsg = "Sending Invitation..";
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/send_invitation.php");
	}

	/********* check search and perform ************/
	private void performSearch() {
		// A blank or whitespace-only query sends nothing and shows no dialog; otherwise the
		// trimmed text is sent together with one flag per checkbox.
		if (!searchBox.getText().toString().trim().equalsIgnoreCase("")) {
			isConnect = false;
			pair.clear();
			pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
			pair.add(new BasicNameValuePair("search_text", searchBox.getText()
					.toString().trim()));

			// A checked box sends its field as "1" and an unchecked one as an empty string, so all
			// four keys are always present. With only the people and email boxes checked, the
			// request carries name=1, affiliation=, subject= and email=1.
			if (peopleCheckBox.isChecked()) {
				pair.add(new BasicNameValuePair("name", "1"));
			} else {
				pair.add(new BasicNameValuePair("name", ""));
			}

			if (affiliationCheckBox.isChecked()) {
				pair.add(new BasicNameValuePair("affiliation", "1"));
			} else {
				pair.add(new BasicNameValuePair("affiliation", ""));
			}

			if (subjectCheckBox.isChecked()) {
				pair.add(new BasicNameValuePair("subject", "1"));
			} else {
				pair.add(new BasicNameValuePair("subject", ""));
			}

			if (emailCheckBox.isChecked()) {
				pair.add(new BasicNameValuePair("email", "1"));
			} else {
				pair.add(new BasicNameValuePair("email", ""));
			}
			dialogmsg = "Searching Contacts...";
			showDialog(Constants.DIALOG_LOADING);
			serverConnection(pair, "/services/searchcontact.php");
		}
	}

	/**
	 * Runs one request off the main thread and reports back through handler. The URL argument is a
	 * path appended to the fixed host. The parser is chosen when the reply arrives, from the flags
	 * as they are at that moment, and each parser returns TRUE or FALSE; a null reply becomes
	 * ERROR.
	 */
	public void serverConnection(final List<NameValuePair> pairs,
			final String URL) {
		contactThread = new Thread() {
			// The message is obtained when the thread object is built, on the caller's thread, and
			// is sent once at the end of run.
			Message msg = Message.obtain();

			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://learning-portal.example" + URL,
						pairs);
				if (response != null) {
					try {
						// isConnect is checked first, so an invitation reply is parsed as one even
						// while the connect tab has isSearchConnection set.
						if (isConnect) {
							response = parseConnection(response);
						} else if (isSearchConnection) {
							response = parseSearchContact(response);
						} else {
							response = parse(response);
						}
					} catch (Exception e) {
						msg.obj = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				// handler belongs to the main thread, so all list and toast work in handleMessage
				// happens there rather than on this thread.
				handler.sendMessage(msg);
			}
		};
		contactThread.start();
	}

	/**
	 * Created with the main thread's looper, since the activity's fields are initialised on that
	 * thread. It closes the loading dialog, then branches on the reply string and on the same two
	 * flags the thread used. Anything other than TRUE or FALSE, including ERROR, shows the server
	 * error text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			contactThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			// Removing the dialog, not just dismissing it, makes the next showDialog call
			// onCreateDialog again, so the new dialogmsg is shown instead of the cached message.
			removeDialog(Constants.DIALOG_LOADING);
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				if (isConnect) {
					// pos was set by the connect button, so the invited person is dropped from the
					// results on screen.
					searchContactDataList.remove(pos);
					searchAdapter.notifyDataSetChanged();
					Toast.makeText(Contacts.this, "Invitation sent successfully",
							Toast.LENGTH_SHORT).show();
				} else if (isSearchConnection) {
					searchResult();
				} else {
					populate();
				}
			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				if (isConnect) {
					Toast.makeText(Contacts.this, "Invitation cannot be sent",
							Toast.LENGTH_SHORT).show();
				} else if (isSearchConnection) {
					// parseSearchContact replaced the results with an empty list before returning
					// FALSE, so this clears any earlier results from the screen.
					searchResult();
					Toast.makeText(Contacts.this, "No Contacts Found",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Contacts.this, "No Contacts",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Contacts.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*********** get contact list ****************/
	private String parse(String response) throws Exception {
		// Parses the contact list reply on the background thread. Only an errstr containing the
		// found text replaces the cache: the table is emptied, then plain contacts are stored with
		// invitation "0" and pending invitations with "1". Any other errstr leaves the old cache
		// untouched and returns FALSE, and a missing key throws to serverConnection.
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		if (errstr.contains("Contacts found")) {
			mDB.open();
			mDB.deleteData("contactsInfo");
			JSONArray contactArray = jObject.getJSONArray("result");
			insertDB(contactArray, "0");
			contactArray = jObject.getJSONArray("invitations");
			insertDB(contactArray, "1");
			mDB.close();
			return "TRUE";
		} else {
			return "FALSE";
		}
	}

	/**********
	 * parse search result
	 * 
	 * @throws Exception
	 * ************/
	private String parseSearchContact(String response) throws Exception {
		// Builds the search results from the reply. Each row's image URL is the fixed host plus
		// image_thumb with spaces turned into %20, so a thumb path "u 1.jpg" ends in "u%201.jpg".
		// A non-numeric user_id makes parseInt throw, which the thread catches.
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		// a fresh list for searchResult() to show: the one under the results on screen changes on the main thread only
		searchContactDataList = new ArrayList<ContactsDataBean>();
		if (errstr.contains("Contacts found")) {
			JSONArray contactArray = jObject.getJSONArray("result");
			for (int i = 0; i < contactArray.length(); i++) {
				String image = "http://learning-portal.example/"
						+ contactArray.getJSONObject(i).getString("image_thumb")
								.toString().replace(" ", "%20");
				// These flags differ from every row populate builds. Search rows get a connect
				// button because searchResult creates their adapter in search mode, not because of
				// these flags.
				ContactsDataBean contactDataBean = new ContactsDataBean(
						Integer.parseInt(contactArray.getJSONObject(i)
								.getString("user_id").toString()), contactArray
								.getJSONObject(i).getString("name").toString(),
						contactArray.getJSONObject(i).getString("city").toString(),
						contactArray.getJSONObject(i).getString("twitter_id")
								.toString(), contactArray.getJSONObject(i)
								.getString("email").toString(), contactArray
								.getJSONObject(i).getString("bio").toString(),
						contactArray.getJSONObject(i).getString("affiliation")
								.toString(), contactArray.getJSONObject(i)
								.getString("current_job").toString(),
						contactArray.getJSONObject(i).getString("school")
								.toString(), contactArray.getJSONObject(i)
								.getString("subject").toString(), contactArray
								.getJSONObject(i).getString("activity")
								.toString(), image, false, false, true);
				searchContactDataList.add(contactDataBean);
			}
			return "TRUE";
		} else {
			return "FALSE";
		}
	}

	/******** parse connection request response *************/
	private String parseConnection(String response) throws Exception {
		// Only an errstr containing the success text counts as sent; any other text returns FALSE,
		// and the handler then reports that the invitation could not be sent.
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		if (errstr.contains("Invitation sent successfully")) {
			return "TRUE";
		} else {
			return "FALSE";
		}
	}

	/*********** Getting contact from server and insert into db******************/
	private void insertDB(JSONArray contactArray, String invitation) {

		// Writes one database row per array element, each tagged with the given invitation value.
		// One ContentValues object is reused for every element, so each put overwrites the
		// previous element's value under the same key before insertQuery runs. A JSON error on one
		// element is caught inside the loop, so later elements are still processed.
		ContentValues initialValues = new ContentValues();

		for (int i = 0; i < contactArray.length(); i++) {
			try {

				initialValues.put("contactId", contactArray.getJSONObject(i)
						.getString("user_id").toString());
				initialValues.put("firstname", contactArray.getJSONObject(i)
						.getString("firstname").toString());
				initialValues.put("lastname", contactArray.getJSONObject(i)
						.getString("lastname").toString());
				initialValues.put("username", contactArray.getJSONObject(i)
						.getString("username").toString());
				initialValues.put("email", contactArray.getJSONObject(i)
						.getString("email").toString());
				initialValues.put("blogUrl", contactArray.getJSONObject(i)
						.getString("blog_url").toString());
				initialValues.put("status", contactArray.getJSONObject(i)
						.getString("status").toString());
				initialValues.put("name", contactArray.getJSONObject(i)
						.getString("name").toString());
				initialValues.put("city", contactArray.getJSONObject(i)
						.getString("city").toString());
				initialValues.put("twitterId", contactArray.getJSONObject(i)
						.getString("twitter_id").toString());
				initialValues.put("profileImage",
						contactArray.getJSONObject(i).getString("image_thumb")
								.toString());
				initialValues.put("bio", contactArray.getJSONObject(i)
						.getString("bio").toString());
				initialValues.put("affiliation", contactArray.getJSONObject(i)
						.getString("affiliation").toString());
				initialValues.put("currentJob", contactArray.getJSONObject(i)
						.getString("current_job").toString());
				initialValues.put("school", contactArray.getJSONObject(i)
						.getString("school").toString());
				initialValues.put("subject", contactArray.getJSONObject(i)
						.getString("subject").toString());
				initialValues.put("username", contactArray.getJSONObject(i)
						.getString("username").toString());
				initialValues.put("email", contactArray.getJSONObject(i)
						.getString("email").toString());
				initialValues.put("blogUrl", contactArray.getJSONObject(i)
						.getString("blog_url").toString());
				initialValues.put("status", contactArray.getJSONObject(i)
						.getString("status").toString());
				initialValues.put("name", contactArray.getJSONObject(i)
						.getString("name").toString());
				initialValues.put("activity", contactArray.getJSONObject(i)
						.getString("activity").toString());
				initialValues.put("added_date", contactArray.getJSONObject(i)
						.getString("added_date").toString());
				initialValues.put("facebookId", contactArray.getJSONObject(i)
						.getString("facebook_id").toString());
				initialValues.put("displayEmail", contactArray.getJSONObject(i)
						.getString("display_email").toString());
				initialValues.put("invitation", invitation);
				Log.e("id",
						contactArray.getJSONObject(i).getString("user_id")
								.toString());
				Log.e("name", contactArray.getJSONObject(i).getString("name")
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.w("END", "END******************");
			mDB.insertQuery(initialValues, "contactsInfo");
		}
	}

	/********** geting data from db and show************/
	private void populate() {
		// Rebuilds both row lists from the database on the main thread, then installs a new
		// contacts adapter. Pending invitations come first under a single "Connection Request"
		// header, followed by contacts under letter headers. Both lists receive the same bean
		// objects, so unfilteredData keeps every row while searchtext trims contactDataList.
		ContactsDataBean contactDataBean;
		String alphabet = "";
		String pro_image;
		String profile_Image;
		mDB.open();
		Cursor invitationCursor = mDB.fetchContactInvitation();
		mDB.close();
		contactDataList.clear();
		unfilteredData.clear();
		// The invitation header is added only when the invitation cursor has at least one row, so
		// with no pending invitations the list starts at the first letter header.
		if (invitationCursor.moveToFirst()) {
			// Built with both the header and invitation flags set; searchtext hides exactly this
			// combination once any text is typed.
			contactDataBean = new ContactsDataBean(0, "Connection Request",
					null, null, null, null, null, null, null, null, null, null,
					true, true, false);
			contactDataList.add(contactDataBean);
			unfilteredData.add(contactDataBean);
			do {
				pro_image = invitationCursor
						.getString(invitationCursor
								.getColumnIndexOrThrow("profileImage"));

				// A missing or empty path leaves the image null, so getView skips loading one for
				// this row; otherwise the host is prefixed and spaces become %20.
				if ((pro_image == null) || pro_image.equalsIgnoreCase("")) {
					profile_Image = null;
				} else {
					pro_image = "http://learning-portal.example/"
							+ invitationCursor
									.getString(invitationCursor
											.getColumnIndexOrThrow("profileImage"));
					profile_Image = pro_image.replace(" ", "%20");
				}
				contactDataBean = new ContactsDataBean(invitationCursor
						.getInt(invitationCursor
								.getColumnIndexOrThrow("contactId")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("name")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("city")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("twitterId")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("email")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("bio")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("affiliation")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("currentJob")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("school")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("subject")),
						invitationCursor.getString(invitationCursor
								.getColumnIndexOrThrow("activity")),
						profile_Image, false, true, false);
				contactDataList.add(contactDataBean);
				unfilteredData.add(contactDataBean);
			} while (invitationCursor.moveToNext());
		}
		invitationCursor.close();

		mDB.open();
		Cursor contactsCursor = mDB.fetchContacts();
		mDB.close();

		// Headers depend on cursor order. One is added whenever a name's first letter differs,
		// ignoring case, from the letter of the previous header, so rows out of letter order would
		// repeat a letter.
		if (contactsCursor.moveToFirst()) {
			do {
				// start a new alphabet header when the first letter changes
				if (!Character
						.toString(
								contactsCursor.getString(
										contactsCursor
												.getColumnIndexOrThrow("name"))
										.charAt(0)).equalsIgnoreCase(alphabet)
						|| alphabet.equalsIgnoreCase("")) {
					// For names adam, Alice and bob in that order: adam starts header A, Alice
					// matches "a" ignoring case and adds none, and bob starts header B. The stored
					// letter keeps the name's own case, and only the header text is upper-cased.
					// Each name must be non-empty, since charAt(0) is read.
					alphabet = Character
							.toString(contactsCursor
									.getString(contactsCursor
											.getColumnIndexOrThrow("name"))
									.charAt(0));
					contactDataBean = new ContactsDataBean(0,
							alphabet.toUpperCase(), null, null, null, null,
							null, null, null, null, null, null, true, false,
							false);
					contactDataList.add(contactDataBean);
					unfilteredData.add(contactDataBean);
				}
				pro_image = contactsCursor
						.getString(contactsCursor
								.getColumnIndexOrThrow("profileImage"));

				if (pro_image == null || pro_image.equalsIgnoreCase("")) {
					profile_Image = null;
				} else {
					pro_image = "http://learning-portal.example/"
							+ contactsCursor
									.getString(contactsCursor
											.getColumnIndexOrThrow("profileImage"));
					profile_Image = pro_image.replace(" ", "%20");
				}
				contactDataBean = new ContactsDataBean(
						contactsCursor.getInt(contactsCursor
								.getColumnIndexOrThrow("contactId")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("name")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("city")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("twitterId")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("email")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("bio")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("affiliation")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("currentJob")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("school")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("subject")),
						contactsCursor.getString(contactsCursor
								.getColumnIndexOrThrow("activity")),
						profile_Image, false, false, false);
				contactDataList.add(contactDataBean);
				unfilteredData.add(contactDataBean);
			} while (contactsCursor.moveToNext());
		}
		contactsCursor.close();
		Log.w("filteredData.size() 111111",
				unfilteredData.size() + "");
		// A new adapter is made on every reload; it replaces the one searchtext is called on and
		// recreates the shared imageLoader.
		adapter = new MyAdapter(this, contactDataList, false);
		contactsListView.setAdapter(adapter);

	}

	/********* show search result *************/
	private void searchResult() {
		// Shows the current searchContactDataList through a new search-mode adapter. The adapter
		// holds that list by reference, so later removals at pos appear after
		// notifyDataSetChanged.
		searchAdapter = new MyAdapter(this, searchContactDataList, true);
		searchContactListView.setAdapter(searchAdapter);
	}

	/***** list view adapter **************/
	private class MyAdapter extends BaseAdapter {
		/**
		 * Draws rows for either list. In search mode every row is a person with a connect button,
		 * and a tap on the image or name opens ContactDetail. Otherwise header rows use their own
		 * layout and contact rows show only a name and image.
		 */
		private Context context;
		private List<ContactsDataBean> contactDataList = null;
		View view;
		LayoutInflater mInflater;
		boolean isSearchResult;

		public MyAdapter(Context context,
				List<ContactsDataBean> contactsDataList, boolean isSearch) {
			this.context = context;
			// The list is held by reference, so the activity and this adapter see the same
			// additions, removals and filtering.
			contactDataList = contactsDataList;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(getBaseContext(), "MY_PROFILE");
			isSearchResult = isSearch;
		}

		@Override
		public int getCount() {
			return contactDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored. Search mode is
			// checked first, so search rows never use the header layout.
			if (isSearchResult) {
				view = mInflater.inflate(R.layout.contact_row, null, false);
				TextView tvName = (TextView) view.findViewById(R.id.name);
				ImageView image = (ImageView) view.findViewById(R.id.imageView1);
				Button connect = (Button) view.findViewById(R.id.button1);
				connect.setVisibility(View.VISIBLE);
				tvName.setText(contactDataList.get(position).getName());
				if (contactDataList.get(position).getProfile_image() != null) {
					imageLoader.DisplayImage(contactDataList.get(position).getProfile_image(), image);
				}
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both the image and the name open the detail screen for a result with
						// isSearch true; pos records the row, so an OK result removes it in
						// onActivityResult.
						pos = position;
						searchedData = contactDataList.get(position);
						Intent intent = new Intent(Contacts.this,
								ContactDetail.class);
						intent.putExtra("contactId",
								contactDataList.get(position).getUser_id());
						intent.putExtra("isSearch", true);
						startActivityForResult(intent, SUB_ACTIVITY_CONNECT);
					}
				});
				tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pos = position;
						searchedData = contactDataList.get(position);
						Intent intent = new Intent(Contacts.this,
								ContactDetail.class);
						intent.putExtra("contactId",
								contactDataList.get(position).getUser_id());
						intent.putExtra("isSearch", true);
						startActivityForResult(intent, SUB_ACTIVITY_CONNECT);
					}
				});
				connect.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The connect button sends the invitation straight away; pos lets the
						// handler remove this row when the reply is TRUE.
						pos = position;
						sendInvitation(Integer.toString(contactDataList
								.get(position).getUser_id()));

					}
				});

			} else if (contactDataList.get(position).isHeader()) {
				view = mInflater.inflate(R.layout.header_row, null, false);
				TextView tvAlpha = (TextView) view.findViewById(R.id.textView1);
				tvAlpha.setText(contactDataList.get(position).getName());
			} else {
				view = mInflater.inflate(R.layout.contact_row, null, false);
				TextView tvName = (TextView) view.findViewById(R.id.name);
				ImageView image = (ImageView) view.findViewById(R.id.imageView1);
				tvName.setText(contactDataList.get(position).getName());
				if (contactDataList.get(position).getProfile_image() != null) {
					imageLoader.DisplayImage(contactDataList.get(position).getProfile_image(), image);
				}
			}
			return view;
		}

		public void searchtext(String value) {
			// Filters contactDataList in place from unfilteredData by case-insensitive name
			// prefix, keeping each letter header whose letter matches the query's first character.
			// Typing "bo" keeps header B, bob and Bonnie, and drops Alice. A header can stay with
			// no rows under it, as with "bz".
			value = value.toLowerCase();
			contactDataList.clear();
			ContactsDataBean contact;
			for (int i = 0; i < unfilteredData.size(); i++) {
				contact = unfilteredData.get(i);
				// For an empty query every name starts with "", so the first test passes and
				// charAt(0) on the empty string is never reached.
				if (contact.getName().toLowerCase().startsWith(value)
						|| (contact.isHeader() && contact.getName().toLowerCase()
								.startsWith(Character.toString(value.charAt(0))))) {
					// With an empty query every row is kept. Otherwise the row that is both header
					// and invitation is dropped, so typing "c" hides the Connection Request header
					// while matching invitation rows stay.
					if (value.length() == 0 || !(contact.isInvitation() && contact.isHeader())) {
						contactDataList.add(contact);
					}
				}

			}
			notifyDataSetChanged();
		}

	}

	/********* list item click listener *************/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Header rows do nothing. Invitation rows open ContactDetail for a result, so an OK reply
		// reloads the contacts, and plain contacts open it without waiting for a result. position
		// indexes contactDataList, which is the filtered list on screen.
		super.onListItemClick(l, v, position, id);
		if (!contactDataList.get(position).isHeader()) {
			if (contactDataList.get(position).isInvitation()) {
				Intent i = new Intent(this, ContactDetail.class);
				i.putExtra("contactId", contactDataList.get(position)
						.getUser_id());
				i.putExtra("isSearch", false);
				startActivityForResult(i, SUB_ACTIVITY);
			} else {
				Intent i = new Intent(this, ContactDetail.class);
				i.putExtra("contactId", contactDataList.get(position)
						.getUser_id());
				i.putExtra("isSearch", false);
				startActivity(i);
			}

		}
	}

	/**********
	 * Dialog to show loading progress.
	 * ******************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the loading dialog the first time showDialog asks for it, using the current
		// dialogmsg. It cannot be cancelled, so it stays until the handler removes it. Other ids
		// return null.
		Dialog dialog = null;
		switch (id) {
		case Constants.DIALOG_LOADING:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(dialogmsg);
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only an OK result acts here; from an invitation detail screen the whole contact list is
		// fetched again.
		if (requestCode == SUB_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				Log.e("SUB_ACTIVITY", "SUB_ACTIVITY");
				getContactList();
			}
		} else {
			// Every other request code is treated as the search-row case and drops the row at pos
			// from the results.
			if (resultCode == RESULT_OK) {
				Log.e("SUB_ACTIVITY_CONNECT", "SUB_ACTIVITY_CONNECT");
				searchContactDataList.remove(pos);
				searchAdapter.notifyDataSetChanged();
			}
		}
	}
}

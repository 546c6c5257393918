/*
 * Shows links fetched from a server for the subject and grade ids stored in the local database,
 * either as a scrolling detail list or as a paged icon grid of at most nine links per page.
 * onCreate reads the saved ids, which starts getLinkData. serverConnection sends the request on a
 * background thread, where parse either stores the links in LinksTable or builds in-memory search
 * lists. The handler then rebuilds the views on the UI thread. The shared flags isSearch,
 * isDbDelete and lastId decide whether a response replaces the stored rows, appends another batch,
 * or is kept only in memory as search results. A trailing marker bean in the list lets the user
 * ask for more links.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.database.DbAdapter;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.IconViewLayout;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Links extends ListActivity implements View.OnClickListener {
	/**
	 * Adapter over linksDataBeansList, created once in populate and later refreshed in place, so
	 * that list must be changed rather than replaced.
	 */
	private MyAdapter adapter;
	private DbAdapter mDB;
	private ProgressDialog dialog;
	private Button back, subjectButton, searchButton, cancelButton, detailViewButton,
			iconViewButton;
	private ListView linkListView;
	private EditText searchbar;
	private ImageLoader imageLoader;
	/**
	 * Background request thread; the handler interrupts it once its message arrives.
	 */
	private Thread linkThread = null;
	/**
	 * Reused request form: getLinkData clears and refills it before each request, and the worker
	 * thread reads this same object.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/**
	 * Non-search links read from the database, plus one trailing marker bean whose last-position
	 * value is "true".
	 */
	private List<LinksDataBean> linksDataBeansList = new ArrayList<LinksDataBean>();
	/**
	 * Search results only; parse replaces this list with a new one for every successful search.
	 */
	private List<LinksDataBean> searchLinksDataBeansList = new ArrayList<LinksDataBean>();
	/**
	 * The same stored links split into pages of at most nine for the icon view; the marker bean is
	 * never in a page.
	 */
	private List<List<LinksDataBean>> iconPageList = new ArrayList<List<LinksDataBean>>();
	private List<List<LinksDataBean>> searchIconPageList = new ArrayList<List<LinksDataBean>>();
	/**
	 * Position to scroll back to after loading more: the index the marker row held before the
	 * rebuild.
	 */
	private int listPosition = 0;
	/**
	 * toastMsg holds the server's errstr from the last parse; lastId is sent as page_number, and
	 * an empty value asks for the first batch.
	 */
	private String toastMsg, lastId = "";
	public static boolean isSearch = false;
	private String searchText = "";
	/**
	 * Comma-joined ids read from the database, sent as subject_ids and grade_ids.
	 */
	private StringBuilder subjectIds = new StringBuilder(),
			gradeIds = new StringBuilder();
	private RealViewSwitcher realViewSwitcher;
	private LinearLayout pageIndicatorLayout;
	private ImageView dot;
	static final private int SUB_ACTIVITY = 86;
	/**
	 * When true, parse wipes LinksTable before inserting, so a response replaces the stored links;
	 * when false, new links are appended.
	 */
	private boolean isDbDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link);
		mDB = new DbAdapter(this);

		// Stores the display height in the shared Constants field before any views are filled.
		Display display = getWindowManager().getDefaultDisplay();
		Constants.SCREEN_HEIGHT = display.getHeight();
		// Fresh start: not searching, and the first response replaces whatever LinksTable holds.
		isSearch = false;
		isDbDelete = true;
		/*
		 * Initialize the layout controls
		 */
		linkListView = findViewById(android.R.id.list);
		back = findViewById(R.id.back_button);
		subjectButton = findViewById(R.id.subjectLevelButton);
		searchButton = findViewById(R.id.searchButton);
		cancelButton = findViewById(R.id.cancel_button);
		searchbar = findViewById(R.id.search);
		detailViewButton = findViewById(R.id.detailViewButton);
		iconViewButton = findViewById(R.id.iconViewButton);
		pageIndicatorLayout = findViewById(R.id.pageindicator);
		realViewSwitcher = findViewById(R.id.real_view_switcher);

		/*
		 * Listeners
		 */
		back.setOnClickListener(this);
		subjectButton.setOnClickListener(this);
		detailViewButton.setOnClickListener(this);
		iconViewButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchbar.setOnClickListener(this);

		// The keyboard search key acts like searchButton: it hides the keyboard and searches only
		// for non-blank trimmed text, and returning true consumes the action either way.
		searchbar
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							cancelButton.setVisibility(ViewGroup.GONE);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchbar.getWindowToken(), 0);
							searchText = searchbar.getText().toString().trim();
							if (!searchText.equalsIgnoreCase("")) {
								isSearch = true;
								getLinkData();
							}
							handled = true;
						}
						return handled;
					}
				});

		// Reads the saved ids and then sends the first request, which shows the loading dialog.
		getSubjectLevelIds();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			finish();
		} else if (v.equals(subjectButton)) {
			Intent i = new Intent(this, SubjectLevel.class);
			startActivityForResult(i, SUB_ACTIVITY);
		} else if (v.equals(detailViewButton)) {
			// The detail and icon buttons only swap which view is visible; both views are kept
			// filled, so switching needs no reload.
			detailViewButton
					.setBackgroundResource(R.drawable.selected_section_button_left);
			iconViewButton.setBackgroundResource(R.drawable.unselected_section_button_right);
			linkListView.setVisibility(ViewGroup.VISIBLE);
			realViewSwitcher.setVisibility(ViewGroup.GONE);
			pageIndicatorLayout.setVisibility(View.INVISIBLE);
		} else if (v.equals(iconViewButton)) {
			iconViewButton.setBackgroundResource(R.drawable.selected_section_button_right);
			detailViewButton
					.setBackgroundResource(R.drawable.unselected_section_button_left);
			linkListView.setVisibility(ViewGroup.GONE);
			realViewSwitcher.setVisibility(ViewGroup.VISIBLE);
			pageIndicatorLayout.setVisibility(ViewGroup.VISIBLE);
		} else if (v.equals(cancelButton)) {
			// Cancel goes back to the full list without a request, since a search never changes
			// adapter, linksDataBeansList or iconPageList.
			isSearch = false;
			searchbar.setText("");
			searchText = "";
			cancelButton.setVisibility(ViewGroup.GONE);
			searchButton.setVisibility(ViewGroup.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
			setListAdapter(adapter);
			setIconView(iconPageList);
		} else if (v.equals(searchButton)) {
			// Remove the search button and cancel button on search click
			searchButton.setVisibility(ViewGroup.GONE);
			cancelButton.setVisibility(ViewGroup.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
			searchText = searchbar.getText().toString().trim();
			if (!searchText.equalsIgnoreCase("")) {
				isSearch = true;
				getLinkData();
			}
		} else if (v.equals(searchbar)) {
			// Tapping the search bar shows the cancel and search buttons, and both search paths
			// hide them again.
			cancelButton.setVisibility(ViewGroup.VISIBLE);
			searchButton.setVisibility(ViewGroup.VISIBLE);
		}
	}

	/**
	 * Function to get the subject and level ids
	 */
	private void getSubjectLevelIds() {
		Cursor subjectIdsCursor, gradeIdsCursor;
		// Reset both builders so a repeat call after SubjectLevel returns does not append to the
		// old ids.
		subjectIds.setLength(0);
		gradeIds.setLength(0);
		mDB.open();
		subjectIdsCursor = mDB.fetchLinkSubjectGrade("subject_ids");
		gradeIdsCursor = mDB.fetchLinkSubjectGrade("grade_ids");
		mDB.close();
		if (subjectIdsCursor.moveToFirst()) {
			do {
				subjectIds
						.append(subjectIdsCursor.getString(subjectIdsCursor
								.getColumnIndexOrThrow("id")))
						.append(",");
			} while (subjectIdsCursor.moveToNext());
			// Drop the trailing comma, so ids 3 and 7 give "3,7". This runs only when a row
			// exists, so an empty table leaves an empty string.
			subjectIds.deleteCharAt((subjectIds.length() - 1));
			Log.w("subjectIds", subjectIds.toString());
		}
		subjectIdsCursor.close();

		if (gradeIdsCursor.moveToFirst()) {
			do {
				gradeIds.append(
						gradeIdsCursor.getString(gradeIdsCursor
								.getColumnIndexOrThrow("id")))
						.append(",");
			} while (gradeIdsCursor.moveToNext());
			gradeIds.deleteCharAt((gradeIds.length() - 1));
			Log.w("gradeIds", gradeIds.toString());
		}
		gradeIdsCursor.close();
		// A request is always sent, even when both id strings are empty.
		getLinkData();
	}

	/**
	 * Method to send the JSON request to the server
	 */
	private void getLinkData() {
		pair.clear();
		pair.add(new BasicNameValuePair("subject_ids", subjectIds.toString()));
		pair.add(new BasicNameValuePair("grade_ids", gradeIds.toString()));
		pair.add(new BasicNameValuePair("search_text", searchText));

		// Searches always ask from the start with an empty page_number. Normal loads send lastId,
		// which is empty for the first batch and the last shown link id when loading more.
		if (isSearch) {
			pair.add(new BasicNameValuePair("page_number", ""));
		} else {
			pair.add(new BasicNameValuePair("page_number", lastId));
		}
		// The dialog stays up until the handler dismisses it.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/getlinks.php");
	}

	/**
	 * Method to get response from server
	 * 
	 * @param pairs
	 * @param url
	 */
	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {
		linkThread = new Thread() {
			// The message is obtained when the thread object is built. run sets obj to "TRUE",
			// "FALSE" or "ERROR" and posts it to the handler, which is the only place views
			// change.
			Message msg = Message.obtain();

			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://backpack-server.example"
						+ url, pairs);
				if (response != null) {
					try {
						// parse runs on this worker thread, so database writes and list building
						// stay off the UI thread. Any JSON, number or database failure becomes
						// "ERROR".
						response = parse(response);
					} catch (Exception e) {
						response = "ERROR";
						mDB.close();
						e.printStackTrace();
					}
					msg.obj = response;
				} else
					msg.obj = "ERROR";
				handler.sendMessage(msg);
			}
		};
		linkThread.start();
	}

	/**
	 * Handler method to handle UI changes
	 */
	// Sets the adapter for the detail view and the icon view for search
	// results
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Runs on the UI thread. It stops the worker thread and takes down the loading dialog
			// before touching views; removeDialog makes the next showDialog build a fresh dialog.
			linkThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			removeDialog(Constants.DIALOG_LOADING);
			// On "TRUE", normal loads rebuild from the database, while searches show the new
			// in-memory lists.
			if (msg.obj.toString().equalsIgnoreCase("TRUE"))

				if (!isSearch) {
					populate();
				} else {
					// Search results get their own adapter on the list view, which leaves adapter
					// and the full lists intact for cancel.
					MyAdapter searchAdapter = new MyAdapter(
							searchLinksDataBeansList);
					linkListView.setAdapter(searchAdapter);
					setIconView(searchIconPageList);
				}
			else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				// Shows the errstr that parse saved in toastMsg.
				Toast.makeText(Links.this, toastMsg, Toast.LENGTH_LONG).show();
				// a search that found nothing over the full list leaves search mode
				if (linkListView.getAdapter() == adapter) {
					isSearch = false;
					searchText = "";
				}
			} else {
				// Any failure drops search mode and redraws from the stored rows, so the screen
				// shows what LinksTable holds.
				Toast.makeText(Links.this, R.string.server_error,
						Toast.LENGTH_LONG).show();
				// the full list comes back, out of search mode
				isSearch = false;
				searchText = "";
				setListAdapter(adapter);
				populate();
			}
		}
	};

	/**
	 * Method to parse response
	 * 
	 * @param response
	 * @return String Msg
	 * @throws Exception
	 */
	private String parse(String response) throws Exception {

		// Expects errstr and errcode; a missing key throws, and serverConnection turns that into
		// "ERROR".
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		String msg = "";
		JSONArray linkArray;
		Log.e("errstr errcode", errstr + " " + errcode);
		toastMsg = errstr;
		// Only errcode 1 counts as success. Any other code returns "FALSE" and leaves the database
		// and lists untouched.
		if (errcode == 1) {
			ContentValues initialValues;
			if (!isSearch) {
				mDB.open();
				// isDbDelete is true on the first load or after a new filter, so the table ends up
				// holding only this response. When it is false, stored links are kept and this
				// batch is appended.
				if (isDbDelete)
					mDB.deleteData("LinksTable");
				// One ContentValues is reused for every link; all eight keys are overwritten on
				// each pass, so no value carries over from the previous link.
				initialValues = new ContentValues();
				linkArray = jObject.getJSONArray("result");
				for (int i = 0; i < linkArray.length(); i++) {
					initialValues.put("link_id", linkArray
							.getJSONObject(i).getString("id").toString());
					initialValues.put("name", linkArray
							.getJSONObject(i).getString("name").toString());
					initialValues.put("description", linkArray
							.getJSONObject(i).getString("description")
							.toString());
					initialValues.put("url", linkArray
							.getJSONObject(i).getString("url").toString());
					initialValues.put("image", linkArray
							.getJSONObject(i).getString("image").toString());
					initialValues.put("publish_date", linkArray
							.getJSONObject(i).getString("pubDate").toString());
					initialValues.put("tv", linkArray
							.getJSONObject(i).getString("tv").toString());
					initialValues.put("videolink", linkArray
							.getJSONObject(i).getString("vidlink").toString());
					Log.e("id", linkArray.getJSONObject(i).getString("id")
							.toString());
					Log.e("name",
							linkArray.getJSONObject(i).getString("name")
									.toString());
					Log.w("END", "END******************");

					mDB.insertQuery(initialValues, "LinksTable");
				}
				mDB.close();

			} else {
				// Search results never touch the database; they go straight into beans.
				linkArray = jObject.getJSONArray("result");
				LinksDataBean linkDataBean;
				// new lists: the adapter on screen keeps its own until the handler swaps it
				searchLinksDataBeansList = new ArrayList<LinksDataBean>();
				searchIconPageList = new ArrayList<List<LinksDataBean>>();

				List<LinksDataBean> tempLinksDataBeansList = new ArrayList<LinksDataBean>();
				int itemno = 0;

				for (int i = 0; i < linkArray.length(); i++) {
					itemno += 1;
					// The id must parse as an int, or the whole response becomes "ERROR". The
					// image address joins the server path with the file name, spaces encoded as
					// %20, and the final "false" marks a real link rather than the more marker.
					linkDataBean = new LinksDataBean(
							Integer.parseInt(linkArray.getJSONObject(i)
									.getString("id").toString()), linkArray
									.getJSONObject(i).getString("name")
									.toString(), linkArray.getJSONObject(i)
									.getString("description").toString(),
							linkArray.getJSONObject(i).getString("url")
									.toString(), "http://backpack-server.example"
									+ "/link_images/"
									+ linkArray.getJSONObject(i)
											.getString("image").toString()
											.replace(" ", "%20"),
							linkArray.getJSONObject(i).getString("pubDate")
									.toString(), linkArray.getJSONObject(i)
									.getString("vidlink").toString(), "false");
					searchLinksDataBeansList.add(linkDataBean);
					/*
					 * Logic to split the search result list into pages
					 */
					tempLinksDataBeansList.add(linkDataBean);
					Log.e(String.valueOf(itemno)
							+ "%"
							+ 9, String.valueOf(itemno % 9));
					// A page closes at every ninth item or at the last one. For example, 20
					// results give pages of 9, 9 and 2, while exactly 18 give two full pages and
					// no empty third page.
					if ((itemno % 9 == 0) || itemno == linkArray.length()) {
						Log.e("tempLinksDataBeansList size", String
								.valueOf(tempLinksDataBeansList.size()));
						searchIconPageList.add(tempLinksDataBeansList);
						/* Instantiate the temp list */
						tempLinksDataBeansList = new ArrayList<LinksDataBean>();
					}

				}
			}
			msg = "TRUE";
		} else
			msg = "FALSE";

		return msg;
	}

	/**
	 * Method to populate the data from database
	 */
	private void populate() {
		Cursor linkCursor;
		// When loading more, this saves the marker row's index before the list is rebuilt. For
		// example, 20 links plus the marker give 20, which is where the view returns after the new
		// batch is added.
		if (!isDbDelete) {
			Log.i("list position",
					String.valueOf(linkListView.getPositionForView(linkListView)));

			listPosition = linksDataBeansList.size() - 1;
		}
		mDB.open();
		linkCursor = mDB.fetchLink();
		mDB.close();
		// Cleared in place rather than replaced, because adapter and the icon pages hold these
		// same list objects.
		linksDataBeansList.clear();
		iconPageList.clear();
		LinksDataBean linkDataBean;

		List<LinksDataBean> tempLinksDataBeansList = new ArrayList<LinksDataBean>();
		int itemno = 0;

		// An empty table skips the rebuild, so no marker row is added and lastId keeps its old
		// value.
		if (linkCursor.moveToFirst()) {
			do {
				itemno += 1;
				linkDataBean = new LinksDataBean(linkCursor.getInt(linkCursor
						.getColumnIndexOrThrow("link_id")), linkCursor
						.getString(linkCursor
								.getColumnIndexOrThrow("name")),
						linkCursor.getString(linkCursor
								.getColumnIndexOrThrow("description")),
						linkCursor.getString(linkCursor
								.getColumnIndexOrThrow("url")),
						"http://backpack-server.example"
								+ "/link_images/"
								+ linkCursor.getString(
										linkCursor
												.getColumnIndexOrThrow("image"))
										.replace(" ", "%20"), linkCursor
								.getString(linkCursor
										.getColumnIndexOrThrow("publish_date")),
						linkCursor.getString(linkCursor
								.getColumnIndexOrThrow("videolink"))
								.replace(" ", "%20"), "false");
				linksDataBeansList.add(linkDataBean);
				/* Logic to split the list into pages */
				tempLinksDataBeansList.add(linkDataBean);
				Log.e(String.valueOf(itemno) + "%" + 9,
						String.valueOf(itemno % 9));
				// Same nine-per-page split as for search results, with the cursor's row count
				// marking the last item.
				if ((itemno % 9 == 0) || itemno == linkCursor.getCount()) {

					Log.e("tempLinksDataBeansList size",
							String.valueOf(tempLinksDataBeansList.size()));
					iconPageList.add(tempLinksDataBeansList);
					tempLinksDataBeansList = new ArrayList<LinksDataBean>();
				}
			} while (linkCursor.moveToNext());
			// lastId becomes the id of the final stored link and is sent as page_number on the
			// next load-more request.
			lastId = Integer.toString(linksDataBeansList.get(
					linksDataBeansList.size() - 1).getLinkID());
			// The marker bean, with "true", is added after paging, so it appears as the more row
			// in the list but never in an icon page.
			linkDataBean = new LinksDataBean(0, null, null, null, null, null,
					null, "true");
			linksDataBeansList.add(linkDataBean);
			// The adapter is created once; later loads only notify it, because it wraps the same
			// list.
			if (adapter == null) {
				adapter = new MyAdapter(linksDataBeansList);
				linkListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// After a load-more, scroll back to the saved position.
			if (!isDbDelete)
				linkListView.setSelection(listPosition);
			setIconView(iconPageList);
		}
		linkCursor.close();
	}

	/**
	 * Method to set UI for icon view
	 * 
	 * @param pageList
	 */
	@SuppressLint("InlinedApi")
	private void setIconView(
			final List<List<LinksDataBean>> pageList) {

		Log.w("iconPageList size", String.valueOf(pageList.size()));
		// Both containers are emptied first, so pages and dots from an earlier result do not
		// remain.
		pageIndicatorLayout.removeAllViews();
		realViewSwitcher.removeAllViews();

		for (int i = 0; i < pageList.size(); i++) {

			IconViewLayout iconView;
			Log.w("list size", String.valueOf(pageList.get(i).size()));
			// Each page is given its own items and the whole list for the current mode, search or
			// not.
			if (isSearch) {
				iconView = new IconViewLayout(this, pageList.get(i),
						"Links", searchLinksDataBeansList);
			} else {
				iconView = new IconViewLayout(this, pageList.get(i),
						"Links", linksDataBeansList);
			}

			realViewSwitcher.addView(iconView.pageLayout());

			dot = new ImageView(this);
			// Dots are added in page order, so child i of pageIndicatorLayout is page i's dot,
			// which onScreenSwitched relies on.
			dot.setId(i);
			// The switcher is reset to the first page on every pass, so only dot 0 starts blue.
			realViewSwitcher.setCurrentScreen(0);
			if (i == realViewSwitcher.getCurrentScreen()) {
				dot.setBackgroundResource(R.drawable.blue_dot); // sets the pointer
														// to 0 - 1st page
			} else {
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			pageIndicatorLayout.addView(dot);
		}
		realViewSwitcher.invalidate();
		// The listener is set again after every rebuild so the dots follow swipes on the new
		// pages.
		realViewSwitcher
				.setOnScreenSwitchListener(onScreenSwitchListener);
	}

	/**
	 * Method to show the progress dialog
	 * 
	 * @param id
	 * @return {@link Dialog}
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case Constants.DIALOG_LOADING:
			// Not cancelable, so the dialog stays until the handler dismisses and removes it.
			dialog = new ProgressDialog(this);
			dialog.setMessage("Loading links...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		}
		return null;
	}

	/**
	 * Method to move to the detail page or load more links
	 */

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Outside search, tapping the marker row asks for the next batch without wiping the table.
		// Search lists carry no marker, so every tap there opens a link.
		if (!isSearch && linksDataBeansList.get(position).isLastPosition()
				.equalsIgnoreCase("true")) {
			isDbDelete = false;
			getLinkData();
		} else {
			if (isSearch) {
				// The position indexes the list for the current mode. That whole list goes to
				// LinksDetail, and the cast holds because both fields are only ever assigned
				// ArrayList instances.
				Intent intent = new Intent(Links.this, LinksDetail.class);
				intent.putExtra("link_id", searchLinksDataBeansList.get(
						position).getLinkID());
				/* Add the array values to the intent */
				intent.putParcelableArrayListExtra("linkData",
						(ArrayList<LinksDataBean>) searchLinksDataBeansList);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Links.this, LinksDetail.class);
				intent.putExtra("link_id", linksDataBeansList.get(position)
						.getLinkID());
				/* Add the array values to the intent */
				intent.putParcelableArrayListExtra("linkData",
						(ArrayList<LinksDataBean>) linksDataBeansList);
				startActivity(intent);
			}
		}
	}

	/**
	 * Received result from the sub activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SUB_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// initialize to the default values
				isDbDelete = true;
				lastId = "";
				getSubjectLevelIds();
			}
		}
	}

	/**
	 * Adapter to set layout for the list items for link data
	 * 
	 * @see ListAdapter
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<LinksDataBean> linksDataList = null;
		private TextView tvName, tvDescription;
		private ImageView image;
		private View view;

		/**
		 * Keeps the given list by reference, so changes to it show after notifyDataSetChanged.
		 * Each new adapter also replaces the activity's shared imageLoader.
		 */
		public MyAdapter(final List<LinksDataBean> linksDataList) {
			this.linksDataList = linksDataList;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(getBaseContext(), "Links");
		}

		@Override
		public int getCount() {
			return linksDataList.size();
		}

		@Override
		public Object getItem(int position) {

			return linksDataList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position serves as the row id; link ids are read from the beans instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The marker bean inflates the more row. Every other row inflates link_row afresh on
			// each call, ignoring convertView, and hands its image address to imageLoader.
			if (linksDataList.get(position).isLastPosition()
					.equalsIgnoreCase("true")) {
				view = mInflater.inflate(R.layout.more_row, null, false);

			} else {
				view = mInflater.inflate(R.layout.link_row, null, false);

				tvName = view.findViewById(R.id.name);
				tvDescription = view.findViewById(R.id.description);
				image = view.findViewById(R.id.image);

				tvName.setText(linksDataList.get(position).getLinkName());
				tvDescription.setText(linksDataList.get(position)
						.getLinkDescription());

				imageLoader.DisplayImage(linksDataList.get(position)
						.getLinkImage(), image);
			}
			return view;
		}
	}

	/*
	 * Highlights the page indicator dot of the selected icon view page
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
			// Colours the new page's dot blue and greys only its two neighbours; the bounds checks
			// stop the first and last pages from reading a missing child.
			dot = (ImageView) pageIndicatorLayout.getChildAt(screen);
			dot.setBackgroundResource(R.drawable.blue_dot);

			if ((screen - 1) >= 0) {
				dot = (ImageView) pageIndicatorLayout.getChildAt(screen - 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
			if ((screen + 1) < pageIndicatorLayout.getChildCount()) {
				dot = (ImageView) pageIndicatorLayout.getChildAt(screen + 1);
				dot.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};
}

/*
 * Lists videos fetched page by page from the server and caches them in the local pelraLinTV table.
 * getVideoData shows a loading dialog and starts a worker thread in serverConnection. On that
 * thread, parse writes the result rows to the database and returns "TRUE" or "FALSE", and the
 * outcome is posted to handler on the UI thread. handler calls populate, which rebuilds the bean
 * list from the table, appends a "more" marker row and refreshes MyAdapter. Tapping the marker
 * sets isDbDelete to false and fetches the next page from lastId; tapping a video opens
 * PelraLinDetail.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.database.DbAdapter;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.PelralinDataBean;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 
 *         Screen to show PelraLinTV list
 *
 */
public class PelraLinTV extends ListActivity {

	private Thread pelralinTvThread = null;
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/**
	 * True means the next successful fetch replaces every stored pelraLinTV row. False is set
	 * when the "more" row is tapped, and then the fetched page is appended to the stored rows and
	 * the scroll position is kept.
	 */
	private boolean isDbDelete = true;
	private MyAdapter adapter = null;
	private List<PelralinDataBean> pelralinDataBeansList = new ArrayList<PelralinDataBean>();
	/**
	 * Index to scroll to after a page is appended; set at the start of populate.
	 */
	private int listPosition = 0;
	/**
	 * tvID of the last stored row, sent as page_number; it is empty on the first request.
	 */
	private String lastId = "";
	/**
	 * Server errstr from the latest parse, shown by handler when the result is "FALSE".
	 */
	private String toastMsg = "";
	/**
	 * Created in the MyAdapter constructor, so it exists only once populate has built the adapter.
	 */
	private ImageLoader imageLoader;
	private DbAdapter mDB;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelralin_tv);
		mDB = new DbAdapter(this);
		listView = (ListView) findViewById(android.R.id.list);
		Button back = (Button) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * getting video data from server
		 */
		getVideoData();
	}

	/**
	 * get video data from server
	 */
	private void getVideoData() {

		pair.clear();
		// The first call sends the empty lastId; later calls send the id found by populate, and
		// mode is always "more".
		pair.add(new BasicNameValuePair("page_number", lastId));
		pair.add(new BasicNameValuePair("mode", "more"));
		// The loading dialog stays up until handler receives the worker thread's reply, then it is
		// dismissed and removed there.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/getedutcherev.php");
	}

	/**
	 * Make connection to server
	 * 
	 * @param pairs
	 * @param url
	 */
	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {

		pelralinTvThread = new Thread() {
			// Obtained when the thread object is built, so each request gets its own message.
			Message msg = Message.obtain();

			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://school-portal.example" + url,
						pairs);
				if (response != null) {
					try {
						// parse runs on this worker thread, so the database writes happen off the
						// UI thread. If it throws, response still holds the raw reply and that is
						// what gets sent, which handler treats as neither "TRUE" nor "FALSE".
						response = parse(response);
					} catch (Exception e) {
						msg.obj = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			}
		};

		pelralinTvThread.start();
	}

	/**
	 * parse the data and check whether any error come or not
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	private String parse(String response) throws Exception {
		// A reply lacking errstr or errcode makes getString or getInt throw, and serverConnection
		// catches it.
		JSONObject jObject = new JSONObject(response);

		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");

		Log.e("errstr errcode", errstr + " " + errcode);
		toastMsg = errstr;
		if (errcode == 1) {
			mDB.open();
			// A fresh load replaces the cached rows; a "more" load keeps them and adds the new
			// page.
			if (isDbDelete) {
				mDB.deleteData("pelraLinTV");
			}
			// One ContentValues is reused for all rows; each row puts the same eight keys, so
			// every insert carries only that row's values.
			ContentValues initialValues = new ContentValues();
			JSONArray videoArray = jObject.getJSONArray("result");
			for (int i = 0; i < videoArray.length(); i++) {
				initialValues.put("tvVideoId", videoArray.getJSONObject(i)
						.getString("id").toString());
				initialValues.put("title", videoArray.getJSONObject(i)
						.getString("title").toString());
				initialValues.put("video_file", videoArray.getJSONObject(i)
						.getString("video_file").toString());
				initialValues.put("video_image", videoArray.getJSONObject(i)
						.getString("video_image").toString());
				initialValues.put("display_order", videoArray.getJSONObject(i)
						.getString("display_order").toString());
				initialValues.put("status", videoArray.getJSONObject(i)
						.getString("status").toString());
				initialValues.put("added_date", videoArray.getJSONObject(i)
						.getString("added_date").toString());
				initialValues.put("description", videoArray.getJSONObject(i)
						.getString("description").toString());

				Log.e("id",
						videoArray.getJSONObject(i).getString("id").toString());
				Log.e("name", videoArray.getJSONObject(i).getString("title")
						.toString());

				Log.w("END", "END******************");
				mDB.insertQuery(initialValues, "pelraLinTV");

			}
			mDB.close();
			return "TRUE";
		}
		return "FALSE";
	}

	/**
	 * Get data from database and populate
	 */
	private void populate() {

		// Taken before the list is cleared, this is the index of the old marker row. With 10
		// videos plus the marker (11 items) it is 10, which after the reload is the first video of
		// the new page.
		if (!isDbDelete)
			listPosition = pelralinDataBeansList.size() - 1;
		mDB.open();
		Cursor videoCursor = mDB.fetchPelralinTv();
		mDB.close();
		pelralinDataBeansList.clear();

		// With no stored rows, the loop and everything after it are skipped, so lastId keeps its
		// old value.
		if (videoCursor.moveToFirst()) {

			do {
				PelralinDataBean tvDataBean = new PelralinDataBean(
						videoCursor.getInt(videoCursor
								.getColumnIndexOrThrow("tvVideoId")),
						videoCursor.getString(videoCursor
								.getColumnIndexOrThrow("title")),
						videoCursor.getString(videoCursor
								.getColumnIndexOrThrow("description")),
						"http://school-portal.example/"
								+ videoCursor.getString(
										videoCursor
												.getColumnIndexOrThrow("video_file"))
										.replace(" ", "%20"),
						"http://school-portal.example/"
								+ videoCursor.getString(
										videoCursor
												.getColumnIndexOrThrow("video_image"))
										.replace(" ", "%20"),
						videoCursor.getString(videoCursor
								.getColumnIndexOrThrow("added_date")),
						videoCursor.getString(videoCursor
								.getColumnIndexOrThrow("status")), videoCursor
								.getString(videoCursor
										.getColumnIndexOrThrow("display_order")),
						"false");

				pelralinDataBeansList.add(tvDataBean);
			} while (videoCursor.moveToNext());
			// The next page request continues from the id of the last row the cursor returned.
			lastId = Integer.toString(pelralinDataBeansList.get(
					pelralinDataBeansList.size() - 1).getTvID());
			// Marker bean with no data and isLastPosition "true"; getView shows it as the "more"
			// row and onListItemClick uses it to load the next page.
			PelralinDataBean tvDataBean = new PelralinDataBean(0, null, null,
					null, null, null, null, null, "true");

			pelralinDataBeansList.add(tvDataBean);

			// The adapter keeps a reference to pelralinDataBeansList, so later refills only need
			// notifyDataSetChanged.
			if (adapter == null) {
				adapter = new MyAdapter(pelralinDataBeansList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			if (!isDbDelete)
				listView.setSelection(listPosition);

		}
		videoCursor.close();
	}

	/**
	 * handling message from server
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs on the UI thread because the handler is created along with the activity.
			pelralinTvThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			// removeDialog discards the dialog, so the next showDialog builds a fresh one through
			// onCreateDialog.
			removeDialog(Constants.DIALOG_LOADING);
			// "TRUE" shows the refreshed rows and "FALSE" shows the server's message. Anything
			// else ("ERROR" or an unparsed reply) shows a server error and falls back to the rows
			// already in the database.
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				populate();
			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				Toast.makeText(PelraLinTV.this, toastMsg, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(PelraLinTV.this, R.string.server_error,
						Toast.LENGTH_LONG).show();
				populate(); // need to get data from database
			}
		}
	};

	/**
	 * class to make list
	 * 
	 *
	 */
	private class MyAdapter extends BaseAdapter {

		private TextView tvName, tvDescription;
		private ImageView image;
		private View view;
		private LayoutInflater mInflater;
		private List<PelralinDataBean> dataList = null;

		public MyAdapter(List<PelralinDataBean> dataList) {

			this.dataList = dataList;

			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Sets the activity's imageLoader, which getView uses for every video row.
			imageLoader = new ImageLoader(getBaseContext(), "Links");
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; the marker gets the
			// more_row layout, and every other row is filled from its bean with the image loaded
			// by imageLoader.
			if (dataList.get(position).isLastPosition().equalsIgnoreCase("true")) {
				view = mInflater.inflate(R.layout.more_row, null, false);
			}else{
				view = mInflater.inflate(R.layout.video_link_row, null, false);
				tvName = (TextView) view.findViewById(R.id.name);
				tvDescription = (TextView) view.findViewById(R.id.description);
				image = (ImageView) view.findViewById(R.id.image);
				tvName.setText(dataList.get(position).getTvTitle());
				tvDescription.setText(dataList.get(position).getTvDescription());
				imageLoader.DisplayImage(dataList.get(position).getTvVideoImage(),
						image);
			}
			return view;
		}
	}

	/**
	 * Builds a new indeterminate, non-cancelable ProgressDialog for DIALOG_LOADING; any other id
	 * yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Constants.DIALOG_LOADING:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("Loading videos...");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		}

		return dialog;
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		if(pelralinDataBeansList.get(position).isLastPosition().equalsIgnoreCase("true")){
			// get more data from server
			isDbDelete = false;
			getVideoData();
		}else{
			Log.w("name", pelralinDataBeansList.get(position).getTvTitle());
			Intent intent = new Intent(PelraLinTV.this, PelraLinDetail.class);
			// The whole bean is passed under the key "tvVideoId", so PelraLinDetail must read it
			// back with that key.
			intent.putExtra("tvVideoId", pelralinDataBeansList.get(position));
			startActivity(intent);
		}
	}

}

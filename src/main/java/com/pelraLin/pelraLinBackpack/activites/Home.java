/*
 * Builds the main menu grid from parallel tables indexed by grid position: ICONS and LABELS for
 * every cell, and SCREENS for the cells that open an activity. Taps are routed by position. Each
 * onResume posts the user id to the unread-message URL on a background thread, and the parsed
 * count comes back through handler into Constants.MSGCOUNT. notifyDataSetChanged then makes
 * HomeAdapter redraw the Messages cell with its badge, while Logout clears the stored profile and
 * the static user fields before opening Login.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The main menu: a grid with one entry per screen. The Messages entry shows the number of unread
 * messages, which is fetched from the server on every return to this screen.
 */
public class Home extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * ICONS and LABELS must keep the same length and order, because getCount uses ICONS.length and
	 * getView indexes both arrays with the same position.
	 */
	private static final int[] ICONS = { R.drawable.z_links, R.drawable.z_eduteacher,
			R.drawable.z_favs, R.drawable.z_notes, R.drawable.z_messages,
			R.drawable.z_contacts, R.drawable.z_blog, R.drawable.z_forums,
			R.drawable.z_profile, R.drawable.z_settings, R.drawable.z_support,
			R.drawable.z_get_gear, R.drawable.z_about, R.drawable.z_work_withme,
			R.drawable.z_logout };
	private static final String[] LABELS = { "Links", "pelraLinTV", "Favs", "Notes",
			"Messages", "Contacts", "Blog", "Forums", "Profile", "Settings", "Support",
			"Get gear", "About", "Work with me", "Logout" };
	/**
	 * SCREENS covers only positions 0 to 10, so position 4 opens Messages and position 10 opens
	 * PayPalDonation; positions 11 to 13 are handled by the constants below, and every later
	 * position, 14 being Logout, falls through to logout().
	 */
	private static final Class<?>[] SCREENS = { Links.class, PelraLinTV.class,
			YourFavourite.class, YourNotes.class, Messages.class, Contacts.class,
			Blog.class, Forum.class, MyProfile.class, Settings.class,
			PayPalDonation.class };
	/**
	 * These must match the places of the matching entries in ICONS and LABELS, or the wrong cell
	 * gets the badge or the special handling.
	 */
	private static final int MESSAGES = 4, GET_GEAR = 11, ABOUT = 12, WORK_WITH_ME = 13;

	private GridView gridView;
	private BaseAdapter gridAdapter;
	private Thread countThread;
	/**
	 * This list is reused on every resume, and serverConnection copies it before its thread
	 * starts, so clearing it here cannot change a request already under way.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		gridView = (GridView) findViewById(R.id.HomeGridView);
		gridAdapter = new HomeAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.CURRENT_CLASS = "";
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		// This runs on each return to the menu, so the badge reflects messages read on other
		// screens meanwhile.
		serverConnection(pair, Constants.GET_UNREAD_MESSAGE_URL);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 11 fails this test and opens GET_ET_GEAR_URL in whichever app handles
		// ACTION_VIEW, while 12 and 13 show a dialog instead of a screen.
		if (position < SCREENS.length) {
			startActivity(new Intent(Home.this, SCREENS[position]));
		} else if (position == GET_GEAR) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GET_ET_GEAR_URL)));
		} else if (position == ABOUT) {
			showTextDialog(R.layout.about);
		} else if (position == WORK_WITH_ME) {
			showTextDialog(R.layout.work_with_me);
		} else {
			logout();
		}
	}

	private void showTextDialog(int layout) {
		Dialog dialog = new Dialog(Home.this, R.style.CustomDialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void logout() {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the stored profile is gone
		// before Login starts.
		SharedPreferences.Editor prefsEditor = getSharedPreferences(Constants.USER_DETAIL, 0).edit();
		prefsEditor.clear();
		prefsEditor.commit();

		// Without this reset the static copies would keep the previous user's data for every later
		// screen in the same process.
		Constants.M_USER_ID = "";
		Constants.M_USERNAME = "";
		Constants.M_FIRST_NAME = "";
		Constants.M_EMAIL = "";
		Constants.M_CURRENT_CITY = "";
		Constants.M_TWITTER_ID = "";
		Constants.M_BIO = "";
		Constants.M_AFFILIATION = "";
		Constants.M_CURRENT_JOB = "";
		Constants.M_SCHOOL = "";
		Constants.M_SUBJECT = "";
		Constants.M_IMAGE_URL = "";
		Constants.M_BLOG_ID = "";
		Constants.MSGCOUNT = 0;

		startActivity(new Intent(Home.this, Login.class));
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countThread.interrupt();
			// A null obj means the request failed or the reply had no integer "result"; the
			// previous count and badge then stay as they were.
			if (msg.obj != null) {
				Constants.MSGCOUNT = (Integer) msg.obj;
				gridAdapter.notifyDataSetChanged();
			}
		}
	};

	public void serverConnection(final List<NameValuePair> pairs, final String url) {
		// The pairs are copied so that the caller may clear or refill its list while the request
		// is still running.
		final List<NameValuePair> sent = new ArrayList<NameValuePair>(pairs);
		countThread = new Thread() {
			Message msg = Message.obtain();

			public void run() {
				RequestServer reqServr = new RequestServer();
				// request returns null on failure, which makes the JSONObject constructor below
				// throw and so sends a null obj.
				String data = reqServr.request("https://app-server.example" + url, sent);
				try {
					// A reply such as {"result": 3} sets MSGCOUNT to 3, and the Messages cell then
					// shows 3.
					msg.obj = new JSONObject(data).getInt("result");
				} catch (Exception e) {
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		};
		countThread.start();
	}

	private class HomeAdapter extends BaseAdapter {

		public int getCount() {
			return ICONS.length;
		}

		public Object getItem(int position) {
			return LABELS[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled, so the badge visibility is set on both branches; otherwise a
			// reused cell could keep a badge it shouldn't have.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.grid_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView label = (TextView) convertView.findViewById(R.id.textView1);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			icon.setImageResource(ICONS[position]);
			label.setText(LABELS[position]);
			if (position == MESSAGES && Constants.MSGCOUNT > 0) {
				count.setText(Integer.toString(Constants.MSGCOUNT));
				count.setVisibility(View.VISIBLE);
			} else {
				count.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}

/*
 * Shows a searchable list of forum topics and opens a reply screen for the one tapped. onCreate
 * copies the saved sign-in details into Constants, wires the buttons and search box, then calls
 * getForum, which shows a loading dialog and starts a worker thread through serverConnection. That
 * thread posts the raw reply, or "ERROR", to forumhandler on the UI thread. forumhandler closes
 * the dialog and hands the text to parseGetForum, which turns each JSON result into a map in
 * forumList. showForum then binds that list to a filtering adapter whose filter the search box
 * drives.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;
import com.pelraLin.pelraLinBackpack.utils.SimpleAdapternew2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 
 * Responsible to show forum lists.
 * 
 */

public class Forum extends Activity 
{

	/**
	 * Set in serverConnection and interrupted by forumhandler once the reply arrives.
	 */
	Thread forumThread;
	/**
	 * Request parameters; getForum clears it, so the forum request is sent with none.
	 */
	private List<NameValuePair> pair;
	ProgressDialog dialog;
	EditText searchBox;
	ListView forumListView;
	/**
	 * Request code passed to startActivityForResult when ForumReply is opened.
	 */
	public final int BACK = 106;
	SimpleAdapternew2 forumAdapter;

	/**
	 * Holds one map per forum row, built by parseGetForum and bound to the list by showForum; it
	 * is appended to and never cleared here.
	 */
	List<Map<String, String>> forumList = new ArrayList<Map<String, String>>();
	/**
	 * Scratch map refilled for every JSON row; parseGetForum stores a copy of it each time, so the
	 * rows do not share one map.
	 */
	Map<String, String> forumMap = new HashMap<String, String>();

	HashMap<String, String> forumDetail = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum);

		// Set the current page
		Constants.CURRENT_CLASS = "forum";

		// Each missing key falls back to an empty string, so the Constants user fields are set to
		// text even before any sign-in has been saved.
		SharedPreferences userSignInDetailsPref = getSharedPreferences(
				"USER_DETAIL", Context.MODE_PRIVATE);
		Constants.M_USER_ID = userSignInDetailsPref.getString("user_id","");
		Constants.M_USERNAME = userSignInDetailsPref.getString("username", "");
		Constants.M_IMAGE_URL = userSignInDetailsPref.getString("image_thumb", "");
		Constants.M_EMAIL = userSignInDetailsPref.getString("email", "");
		
		pair = new ArrayList<NameValuePair>();
		// A single ProgressDialog instance is kept. onCreateDialog returns it for DIALOG_LOADING, and
		// forumhandler checks isShowing on it.
		dialog = new ProgressDialog(Forum.this);
		searchBox = (EditText) findViewById(R.id.editText1);
		forumListView = (ListView) findViewById(R.id.listView1);
		
		Button back = (Button) findViewById(R.id.back_button);
		final Button cancelButton = (Button) findViewById(R.id.cancel);
		
		back.setOnClickListener(new View.OnClickListener() {
            
      public void onClick(View v) {
     
            
            finish();
            

    }

   });
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
            
           public void onClick(View v) {
          
            
                cancelButton.setVisibility(View.GONE);
                
                // Clearing the text fires afterTextChanged with an empty filter, which brings back
                // the full list once an adapter is set.
                searchBox.setText("");
                
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
              
         

         }

        });
		
		
		searchBox.setOnClickListener(new View.OnClickListener() {
            
           public void onClick(View v) {
          
            
                cancelButton.setVisibility(View.VISIBLE);
             

         }

        });
		

		// Enables the ListView's own type-to-filter; the search box drives the adapter's filter
		// separately.
		forumListView.setTextFilterEnabled(true);

		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// the adapter exists only once forums have been loaded
				if (forumAdapter != null) {
					forumAdapter.getFilter().filter(s);
				}
			}
		});

		forumListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Log.e("onItemClick", "onItemClick  " + position);
						Intent intent = new Intent(
								Forum.this.getBaseContext(),
								ForumReply.class);
						
						// The tapped row's fields are copied into forumDetail, which is then sent as the
						// DETAIL extra. forumAdapter is set here, because rows only exist after
						// showForum.
						forumDetail.putAll((Map<String, String>) forumAdapter.getItem(position));
						
						intent.putExtra("DETAIL", forumDetail);
						
						startActivityForResult(intent, BACK);
					}
				});
		
		// Loading starts at once, and the list has no adapter until the reply has been parsed.
		getForum();

	}

	public void getForum() 
	{
		// This must be set before showDialog, because onCreateDialog reads it when building the
		// loading dialog.
		Constants.DIALOG_MSG = "Loading Forums...";
		showDialog(Constants.DIALOG_LOADING);

		pair.clear();

		serverConnection(pair, "/services/getforums.php");
	}
	
	public void serverConnection(final List<NameValuePair> pairs, final String url) 
	{
		forumThread = new Thread() 
		{
			// Obtained when the thread object is built, so each call to serverConnection gets its
			// own message.
			Message msg = Message.obtain();

			public void run() 
			{
		
				RequestServer reqServr = new RequestServer();
				// Runs off the UI thread; a null result means the request failed and is passed on
				// as the "ERROR" marker.
				String response = reqServr.request(
						"https://school-portal.example" + url, pairs);
				if (response != null) 
				{
					msg.obj = response;
				} 
				else 
				{
					msg.obj = "ERROR";
				}
				forumhandler.sendMessage(msg);
			}
		};
		forumThread.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and dialogs.
	 */
	private Handler forumhandler = new Handler() {
		public void handleMessage(Message msg) 
		{

			forumThread.interrupt();
			// The loading dialog is closed only while it is showing.
			if (dialog.isShowing()) 
			{
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}

			try 
			{
				// A reply equal to "ERROR", ignoring case, counts as a failed request; anything
				// else goes to the parser, and any exception that escapes is only logged.
				if (!msg.obj.toString().equalsIgnoreCase("ERROR")) 
				{
					parseGetForum(msg.obj.toString());
				} 
				else 
				{
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
					
					Toast.makeText(Forum.this,R.string.connection_error,Toast.LENGTH_SHORT).show();		
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * Turns a server path into a full image address by prefixing the site address and encoding
	 * spaces; an empty path gives null. For "img/my pic.jpg" the result ends in
	 * "img/my%20pic.jpg".
	 */
	public String getImage(String url) 
	{

		String imgurl = null;
		if (!url.equalsIgnoreCase("")) 
		{
			imgurl = "http://school-portal.example/"
					+ url.replace(" ", "%20");
		}
		return imgurl;
	}

	public void parseGetForum(String str) 
	{

		try 
		{
			JSONObject jsnObj = new JSONObject(str);
			// errcode 1 marks success; any other value shows the server's errstr text instead.
			if (jsnObj.getInt("errcode") == 1) 
			{

				JSONArray jArr = jsnObj.getJSONArray("result");

				for (int i = 0; i < jArr.length(); i++) 
				{
					// Every field is read with getString, so a row missing any key throws and ends
					// parsing with the server error toast; rows already added stay in forumList
					// but are not shown.
					String image = getImage((jArr.getJSONObject(i)
							.getString("image_thumb")));
					forumMap.put("image", image);
					forumMap.put("firstname", jArr.getJSONObject(i)
							.getString("firstname"));
					forumMap.put("lastname", jArr.getJSONObject(i)
							.getString("lastname"));
					forumMap.put("image_thumb", jArr.getJSONObject(i)
							.getString("image_thumb"));
					forumMap.put("id", jArr.getJSONObject(i).getString("id"));
					forumMap.put("owner_id", jArr.getJSONObject(i)
							.getString("owner_id"));
					forumMap.put("title",
							jArr.getJSONObject(i).getString("title"));
					forumMap.put("category_id", jArr.getJSONObject(i)
							.getString("category_id"));
					forumMap.put("tags",
							jArr.getJSONObject(i).getString("tags"));
					forumMap.put("added_date", jArr.getJSONObject(i)
							.getString("added_date"));
					forumMap.put("latest_activity_date", jArr.getJSONObject(i)
							.getString("latest_activity_date"));
					forumMap.put("post",
							jArr.getJSONObject(i).getString("post"));
				
					forumList.add(new HashMap<String, String>(forumMap));

				}
				// With no rows, no adapter is set, so forumAdapter stays null and the search box guard
				// skips filtering.
				if (forumList.size() > 0) 
				{
					showForum();
				}
					
			} 
			else 
			{
				Toast.makeText(this, jsnObj.getString("errstr"),Toast.LENGTH_SHORT).show();
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Toast.makeText(Forum.this,R.string.server_error,Toast.LENGTH_SHORT).show();
		}
	}

	public void showForum() 
	{
		// Only title, post and image are handed to the adapter's view binding; the other keys stay
		// in each row map so the item click can pass them to ForumReply.
		forumAdapter = new SimpleAdapternew2(this, forumList, R.layout.forumlist,
				new String[] { "title", "post","image" }, new int[] { R.id.textView1 });
		forumListView.setAdapter(forumAdapter);

	}

	/**
	 * Returns the shared ProgressDialog, using the message getForum set, for DIALOG_LOADING and
	 * null for any other id.
	 */
	protected Dialog onCreateDialog(int id) 
	{

		switch (id) 
		{

		case Constants.DIALOG_LOADING:
			dialog.setMessage(Constants.DIALOG_MSG);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;

		}
		return null;

	}
}

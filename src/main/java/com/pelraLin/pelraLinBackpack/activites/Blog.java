/*
 * Shows three sections switched by tab buttons: the user's own blog posts, a blog search, and a
 * form for writing a post. onCreate copies the stored user details into Constants and at once asks
 * the server for the user's posts. Every request goes through serverConnection, whose worker
 * thread sends the raw reply to one of three handlers chosen by URL path. Each handler dismisses
 * the loading dialog and either parses the JSON into lists of maps shown through MyAdapter or
 * reports the result of a post. Tapping a row copies its map into detail and opens BlogReplyShow.
 * pair and blogThread are shared by all requests, and Constants.DIALOG_MSG must be set before
 * showDialog.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.Repeat;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class lists and searches blogs, opens a blog post in detail and posts
 * a blog.
 */
public class Blog extends Activity implements OnClickListener
{
	private Button myBlogButton;
	private Button writeButton;
	private Button searchButton;
	private ScrollView composeLayout;
	private ListView blogListView;
	private ListView searchListView;
	/**
	 * Holds the thread of the latest request; whichever handler receives the reply interrupts it.
	 */
	private Thread blogThread;
	private Button send;
	/**
	 * Rows of the user's posts; parseGetPost appends a copy of mapblog for each result.
	 */
	private List<Map<String, String>> listblogMap = new ArrayList<Map<String, String>>();
	/**
	 * Scratch map overwritten for every result row. The list receives copies, so the rows do not
	 * share this instance.
	 */
	private Map<String, String> mapblog = new HashMap<String, String>();
	private SimpleAdapter blogAdapter;
	private SimpleAdapter searchAdapter;
	private EditText searchBox;
	/**
	 * Search result rows; cleared each time a new search is run.
	 */
	private List<Map<String, String>> listSearchMap = new ArrayList<Map<String, String>>();
	private Map<String, String> mapSearch = new HashMap<String, String>();
	private Button backButton;
	/**
	 * Assigned in onCreateDialog. The handlers call isShowing on it before dismissing, so it must
	 * exist by the time a reply arrives.
	 */
	private ProgressDialog dialog;
	private Button runSearchButton;
	private Button cancelButton;
	private LinearLayout searchLay;
	private LinearLayout listLay;
	/**
	 * A single map reused for every tap. It is cleared and refilled, then passed to BlogReplyShow
	 * as the "DETAIL" extra.
	 */
	private HashMap<String, String> detail = new HashMap<String, String>();
	/**
	 * Shared by every request; each request method clears it before adding its own fields.
	 */
	private List<NameValuePair> pair;
	private EditText subject;
	private EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog);
		Constants.CURRENT_CLASS="blog";
		pair = new ArrayList<NameValuePair>();
		// Keys missing from the preferences become empty strings in Constants, so M_BLOG_ID is ""
		// when no blog id was saved.
		SharedPreferences userSignInDetailsPref = getSharedPreferences("USER_DETAIL", Context.MODE_PRIVATE);
		Constants.M_USER_ID = userSignInDetailsPref.getString("user_id", "");
		Constants.M_EMAIL = userSignInDetailsPref.getString("email", "");
		Constants.M_IMAGE_URL = userSignInDetailsPref.getString("image_thumb", "");
		Constants.M_BLOG_ID=userSignInDetailsPref.getString("blog_id", "");
		/* get the id of the button and layout */
		composeLayout = (ScrollView) findViewById(R.id.composeLayout);

		myBlogButton = (Button) findViewById(R.id.myBlogButton);
		searchButton = (Button) findViewById(R.id.searchBlogButton);
		writeButton = (Button) findViewById(R.id.writeBlogButton);
		backButton = (Button) findViewById(R.id.back_button);
		runSearchButton = (Button) findViewById(R.id.button1);
		cancelButton = (Button) findViewById(R.id.button2);
		blogListView = (ListView) findViewById(R.id.listView1);
		searchListView = (ListView) findViewById(R.id.listView2);
		// Only the user's post list is visible at start; the search bar is hidden later, at the
		// end of onCreate.
		searchListView.setVisibility(View.GONE);
		searchBox = (EditText) findViewById(R.id.search);
		subject = (EditText) findViewById(R.id.subject);
		body = (EditText) findViewById(R.id.body);
		send = (Button) findViewById(R.id.sendButton);
		searchLay = (LinearLayout) findViewById(R.id.linearLayout4);
		listLay = (LinearLayout) findViewById(R.id.linearLayout2);
		myBlogButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		writeButton.setOnClickListener(this);
		send.setOnClickListener(this);
		backButton.setOnClickListener(this);
		runSearchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchBox.setOnClickListener(this);
		Log.e("Constants.M_BLOG_ID",Constants.M_BLOG_ID);
		// Starts the first network request during onCreate, using the blog id that was just
		// loaded.
		getBlogList(Constants.M_BLOG_ID);
		// actions to carry out when an item is selected
		blogListView.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
					Log.e("onItemClick", "onItemClick  " + position);
					Intent intnt = new Intent(getBaseContext(), BlogReplyShow.class);
					detail.clear();
					// Positions match listblogMap because MyAdapter is built directly on that
					// list.
					detail.putAll(listblogMap.get(position));
					intnt.putExtra("DETAIL", detail);
					startActivity(intnt);

					}
			});
		// actions to carry out when an item is selected
		searchListView.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
					Log.e("onItemClick", "onItemClick  " + position);
					Intent intnt = new Intent(getBaseContext(), BlogReplyShow.class);
					detail.clear();
					// Indexes listSearchMap, the same list that backs the search adapter.
					detail.putAll(listSearchMap.get(position));
					intnt.putExtra("DETAIL", detail);
					startActivity(intnt);
					}
			});
		searchLay.setVisibility(View.GONE);
		}

	/*
	 * To implement various click actions that occurs in the activity
	 */
	@Override
	public void onClick(View v)
		{
		// for "blog" button is clicked
		if (v.equals(myBlogButton))
			{
			// Each tab sets all three tab backgrounds, so exactly one tab shows as selected.
			myBlogButton.setBackgroundResource(R.drawable.selected_section_button_left);
			searchButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
			writeButton.setBackgroundResource(R.drawable.unselected_section_button_right);
			composeLayout.setVisibility(View.GONE);
			searchLay.setVisibility(View.GONE);
			listLay.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			blogListView.setVisibility(View.VISIBLE);
			}
		// for "Search" button is clicked
		else if (v.equals(searchButton))
			{
			myBlogButton.setBackgroundResource(R.drawable.unselected_section_button_left);
			searchButton.setBackgroundResource(R.drawable.selected_section_button_mid);
			writeButton.setBackgroundResource(R.drawable.unselected_section_button_right);
			composeLayout.setVisibility(View.GONE);
			searchLay.setVisibility(View.VISIBLE);
			listLay.setVisibility(View.VISIBLE);
			blogListView.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			}
		// for "Write" button is clicked
		else if (v.equals(writeButton))
			{
			myBlogButton.setBackgroundResource(R.drawable.unselected_section_button_left);
			searchButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
			writeButton.setBackgroundResource(R.drawable.selected_section_button_right);
			// The compose view hides the list and search containers, but each list view keeps its
			// own visibility for when the user goes back to a list tab.
			composeLayout.setVisibility(View.VISIBLE);
			listLay.setVisibility(View.GONE);
			searchLay.setVisibility(View.GONE);
			}
		// for "Back" button is clicked
		else if (v.equals(backButton))
			{
			finish();
			}
		// for "send" button is clicked
		else if (v.equals(send))
		{
			// These checks are not trimmed, so a subject or body made only of spaces is still
			// sent.
			if(subject.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(this, R.string.blank_subject, Toast.LENGTH_SHORT).show();
				
			}
			else if(body.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(this, "Please write the blog", Toast.LENGTH_SHORT).show();
				
			}else {
				composeBlog();
			}
		}
		else if (v.equals(runSearchButton))
			{
			if (searchBox.getText().toString().equalsIgnoreCase(""))
				{
				Toast.makeText(this, "Search box is blank", Toast.LENGTH_SHORT).show();
				}
			else
				{
				// Hides the search controls and the keyboard before the request starts.
				cancelButton.setVisibility(View.GONE);
				runSearchButton.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				// Clears the old results and sets an adapter on the empty list, so earlier results
				// disappear while waiting. parseSearchPost later replaces it with MyAdapter if any
				// rows arrive.
				listSearchMap.clear();
				searchAdapter = new SimpleAdapter(this, listSearchMap, R.layout.blogitem, new String[]
					{ "post_title", "post_content" }, new int[]
					{ R.id.textView1, R.id.textView3 });
				searchListView.setAdapter(searchAdapter);
				getBlogSearch(String.valueOf(searchBox.getText()));
				}
			}
		else if (v.equals(cancelButton))
			{
			searchBox.setText("");
			cancelButton.setVisibility(View.GONE);
			runSearchButton.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			}
		else if (v.equals(searchBox))
			{
			// The run and cancel buttons appear only after the search box is tapped. Both run and
			// cancel hide them again.
			cancelButton.setVisibility(View.VISIBLE);
			runSearchButton.setVisibility(View.VISIBLE);
			}

		}

	/*
	 * To get the list of blogs
	 */
	private void getBlogList(String blogId)
		{
		// onCreateDialog reads DIALOG_MSG, so the message must be set before showDialog.
		Constants.DIALOG_MSG = "Loading blogs...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		pair.add(new BasicNameValuePair("blog_id", blogId));
		serverConnection(pair, "/services/getblogposts.php");
		}

	/*
	 * To Serch the blogs the search content
	 */
	private void getBlogSearch(String searchText)
		{
		Constants.DIALOG_MSG = "Searching blogs...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		pair.add(new BasicNameValuePair("search", searchText));
		serverConnection(pair, "/services/searchblogs.php");
		}

	/*
	 * Send and receive the request from server
	 */
	public void serverConnection(final List<NameValuePair> pairs, final String url)
		{
		blogThread = new Thread()
			{

				// Obtained when the thread object is built on the calling thread, once per
				// request.
				Message msg = Message.obtain();

				@Override
				public void run()
					{
					RequestServer reqServr = new RequestServer();
					String response = reqServr.request("https://app-server.example" + url, pairs);
					if (response != null)
						{
						// The raw body is sent unparsed; parsing happens in the handlers on the
						// main thread.
						msg.obj = response;
						}
					else
						{
						msg.obj = "ERROR";
						}
					// Routing is by path: getblogposts goes to bloghandler, addpost goes to
					// composehandler, and every other path, such as the search, goes to
					// searchhandler.
					if (url.equalsIgnoreCase("/services/getblogposts.php"))
						{
						bloghandler.sendMessage(msg);
						}
					else if (url.equalsIgnoreCase("/services/addpost.php"))
					{
							composehandler.sendMessage(msg);
					}
					else
						{
						searchhandler.sendMessage(msg);
						}

					}
			};
		blogThread.start();
		}

	/*
	 * The Blog feed
	 */
	private Handler bloghandler = new Handler()
		{
			public void handleMessage(Message msg)
				{
				blogThread.interrupt();

				// If the dialog is already gone, the dismiss is skipped; the reply is still
				// processed.
				if (dialog.isShowing())
					{
					dismissDialog(Constants.DIALOG_LOADING);
					removeDialog(Constants.DIALOG_LOADING);
					}
				// for json
				try
					{
					// "ERROR" is the marker serverConnection uses for a null response; any other
					// value is treated as JSON.
					if (!msg.obj.toString().equalsIgnoreCase("ERROR"))
						{
						parseGetPost(msg.obj.toString());
						}
					else
						{
						Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
						Toast.makeText(Blog.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
						}
					}
				catch (Exception e)
					{
					e.printStackTrace();
					}
				}

		};
	/*
	 * The Handler after sending the composed blog
	 */
	private Handler composehandler = new Handler()
	{
		public void handleMessage(Message msg)
			{
			blogThread.interrupt();

			if (dialog.isShowing())
				{
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
				}
			// for json
			try
				{
				if (!msg.obj.toString().equalsIgnoreCase("ERROR"))
					{
					try
						{
						JSONObject jsnObj = new JSONObject(msg.obj.toString());
						// errcode 1 means the post was accepted, so the form is cleared. In either
						// case the server's errstr is shown as the message.
						if(jsnObj.getInt("errcode")  == 1){
							Toast.makeText(Blog.this, jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
							body.setText("");
							subject.setText("");
							
						}
						else{
							Toast.makeText(Blog.this, jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
							
						}
					}
					catch (Exception e)
						{
						e.printStackTrace();
						}
					}
				else
					{
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
					Toast.makeText(Blog.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
					}
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}

	};

	/*
	 * The Blog Search feed
	 */
	private Handler searchhandler = new Handler()
		{
			public void handleMessage(Message msg)
				{
				blogThread.interrupt();

				if (dialog.isShowing())
					{
					dismissDialog(Constants.DIALOG_LOADING);
					removeDialog(Constants.DIALOG_LOADING);
					}
				// for json
				try
					{
					if (!msg.obj.toString().equalsIgnoreCase("ERROR"))
						{
						parseSearchPost(msg.obj.toString());
						}
					else
						{
						Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
						Toast.makeText(Blog.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
						}
					}
				catch (Exception e)
					{
					e.printStackTrace();
					}
				}

		};

	/*
	 * Json parsing to GetlistBlog
	 */
	public void parseGetPost(String jsonText)
		{
		try
			{
			JSONObject jsnObj = new JSONObject(jsonText);
			// Only errcode 1 is read further. Any other code shows nothing, and the list keeps
			// whatever it had.
			if (jsnObj.getInt("errcode") == 1)
				{
				JSONArray jArr = jsnObj.getJSONArray("result");
				for (int i = 0; i < jArr.length(); i++)
					{
					mapblog.put("id", jArr.getJSONObject(i).getString("id"));
					mapblog.put("post_title", jArr.getJSONObject(i).getString("post_title"));
					mapblog.put("post_content", jArr.getJSONObject(i).getString("post_content"));
					mapblog.put("added_date", jArr.getJSONObject(i).getString("added_date"));
					mapblog.put("allow_comment", jArr.getJSONObject(i).getString("allow_comment"));
					mapblog.put("name", jArr.getJSONObject(i).getString("name"));
					mapblog.put("blog_url", jArr.getJSONObject(i).getString("blog_url"));
					listblogMap.add(new HashMap<String, String>(mapblog));
					}
				// A new adapter is set only when there are rows. For a search with no results, the
				// empty adapter set in onClick stays in place.
				if (listblogMap.size() > 0)
					{
					MyAdapter adapter = new MyAdapter(listblogMap);
					blogListView.setAdapter(adapter);
					}
				}

			}
		catch (Exception e)
			{
			e.printStackTrace();
			Toast.makeText(Blog.this, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}

	/*
	 * Json parsing to SearchBlog
	 */
	public void parseSearchPost(String jsonText)
		{
		try
			{
			JSONObject jsnObj = new JSONObject(jsonText);
			if (jsnObj.getInt("errcode") == 1)
				{
				JSONArray jArr = jsnObj.getJSONArray("result");
				for (int i = 0; i < jArr.length(); i++)
					{
					mapSearch.put("id", jArr.getJSONObject(i).getString("id"));
					mapSearch.put("post_title", jArr.getJSONObject(i).getString("post_title"));
					mapSearch.put("post_content", jArr.getJSONObject(i).getString("post_content"));
					mapSearch.put("added_date", jArr.getJSONObject(i).getString("added_date"));
					mapSearch.put("allow_comment", jArr.getJSONObject(i).getString("allow_comment"));
					mapSearch.put("name", jArr.getJSONObject(i).getString("name"));
					mapSearch.put("blog_url", jArr.getJSONObject(i).getString("blog_url"));
					// Search rows also carry blog_id and published, which parseGetPost does not
					// store.
					mapSearch.put("blog_id", jArr.getJSONObject(i).getString("blog_id"));
					mapSearch.put("published", jArr.getJSONObject(i).getString("published"));
					listSearchMap.add(new HashMap<String, String>(mapSearch));
					}

				if (listSearchMap.size() > 0)
					{
					MyAdapter adapter = new MyAdapter(listSearchMap);
					searchListView.setAdapter(adapter);
					}
				}

			}
		catch (Exception e)
			{
			e.printStackTrace();
			// Any JSON error, including a missing field in one row, stops the loop; rows already
			// added stay in the list.
			Toast.makeText(Blog.this, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}

	/**
	 * Renders a row's title and content from HTML and strips an image tag from the preview text.
	 */
	private class MyAdapter extends BaseAdapter
		{

			private List<Map<String, String>> postList = null;
			LayoutInflater mInflater;
			View view;

			public MyAdapter(List<Map<String, String>> blogsDataList)
				{

				postList = blogsDataList;
				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

			@Override
			public int getCount()
				{
				return postList.size();
				}

			public Object getItem(int position)
				{
				return postList.get(position);
				}

			public long getItemId(int position)
				{
				return position;
				}

			public View getView(int position, View convertView, ViewGroup parent)
				{
				// Inflates a new row on every call instead of reusing convertView.
				view = mInflater.inflate(R.layout.blogitem, null, false);
				// set id of each content
				TextView tvTitle = (TextView) view.findViewById(R.id.textView1);
				TextView tvDescription = (TextView) view.findViewById(R.id.textView3);
				// set values to each fields
				tvTitle.setText(Html.fromHtml(postList.get(position).get("post_title")));
				String content = postList.get(position).get("post_content");
				// For the content "a<img src=x>b", the tag starts at 1 and the next ">" is at 11,
				// so end is 12 and "<img src=x>" is replaced, giving "a b". If no ">" follows,
				// indexOf gives -1, end is 0 and the tag runs to the end of the text. replace
				// removes every copy of that exact tag, but tags with different text remain.
				if (content.contains("<img"))
					{
					int end = content.indexOf(">", content.indexOf("<img")) + 1;
					String imageTag = content.substring(content.indexOf("<img"), end > 0 ? end : content.length());
					Log.e("replace", imageTag);
					content = content.replace(imageTag, " ");
					}
				tvDescription.setText(Html.fromHtml(content));
				return view;
				}
		}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 * To show the dialog while sending and receiving the data
	 */
	protected Dialog onCreateDialog(int id)
		{
		switch (id)
			{
			case Constants.DIALOG_LOADING:
				// Stored in the field so the handlers can check isShowing before dismissing it.
				dialog = new ProgressDialog(this);
				dialog.setMessage(Constants.DIALOG_MSG);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				return dialog;
			}
		return null;
		}
	
	/*
	 * Compose blog and send to server
	 */
	public void composeBlog()
		{
		Constants.DIALOG_MSG = "Sending blogs...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		pair.add(new BasicNameValuePair("blog_id", Constants.M_BLOG_ID));
		pair.add(new BasicNameValuePair("post_title", String.valueOf(subject.getText())));
		pair.add(new BasicNameValuePair("post_content", String.valueOf(body.getText())));
		pair.add(new BasicNameValuePair("added_date", Repeat.time()));
		// Every new post is sent with comments allowed and already published.
		pair.add(new BasicNameValuePair("allow_comment", "1"));
		pair.add(new BasicNameValuePair("published", "1"));
		// This path makes serverConnection send the reply to composehandler.
		serverConnection(pair, "/services/addpost.php");
		}
}

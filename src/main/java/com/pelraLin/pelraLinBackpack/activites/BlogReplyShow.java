/*
 * Shows one blog post passed in through the "DETAIL" extra: the title as rendered HTML, and the
 * body as static HTML in a WebView with scripting turned off. It then loads the post's comments.
 * serverConnection runs the request on a worker thread and hands the raw text to the main-thread
 * handler, which closes the loading dialog and calls parseBlogComments. That method fills
 * commentList and calls showReply, which inflates one row per comment. A comment written through
 * ReplyContent comes back in onActivityResult and is added as a single row by showAdded, which
 * reads the shared map field.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BlogReplyShow extends Activity implements View.OnClickListener {

	WebView mWebview ;
	LinearLayout commentsLayout,commentsSection;
	ImageLoader imageLoader;
	Thread blogThread;
	ProgressDialog dialog ; 
	View commentView;
	TextView titleText;
	Button share,reply,back;
	/**
	 * Request code that ties the reply launch in onClick to the check in onActivityResult.
	 */
	public final int REPLY = 105;
	List<Map<String, String>> commentList = new ArrayList<Map<String,String>>(); 
	/**
	 * Scratch map reused for every parsed comment, so each row is copied before it is stored.
	 */
	Map<String, String> map = new HashMap<String, String>();
	HashMap<String, String> post=new HashMap<String, String>();
	private List<NameValuePair> pair; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogreply);

		titleText=(TextView) findViewById(R.id.textView2);
		commentsLayout=(LinearLayout) findViewById(R.id.linearLayout1);
		commentsSection = (LinearLayout) findViewById(R.id.linearLayout3);
		mWebview  = (WebView)findViewById (R.id.webView1 );
        // Transparent background and no scripts, plugins, popups or saved form data, so the body
        // is shown only as passive markup.
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.getSettings().setJavaScriptEnabled(false);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebview.getSettings().setPluginsEnabled(false);
        mWebview.getSettings().setSupportMultipleWindows(false);
        mWebview.getSettings().setSaveFormData(false);
        mWebview.setSaveEnabled(false);

		// Hidden until a server answer is parsed; it stays hidden on a connection error or a parse
		// failure.
		commentsSection.setVisibility(View.GONE);
		imageLoader=new ImageLoader(this, "MY_PROFILE");
		dialog = new ProgressDialog(this);

		Bundle bndle=getIntent().getExtras();
		// The extra must be a serializable string map with at least post_title, post_content and
		// id, all of which are read below.
		post.putAll((Map<String, String>) bndle.getSerializable("DETAIL"));

		titleText.setText((Html.fromHtml(post.get("post_title").toString())));
        mWebview.loadDataWithBaseURL ( null , post.get("post_content").toString() , "text/html" , "UTF-8", null );

		share = (Button) findViewById(R.id.button1);
		reply = (Button) findViewById(R.id.button2);
		back = (Button) findViewById(R.id.back_button);
		share.setOnClickListener(this);
		reply.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// Must exist before getBlogComments, which clears and refills it.
		pair = new ArrayList<NameValuePair>();
		getBlogComments(post.get("id").toString());
		Log.e("POST------ID",post.get("id").toString());
	}

	public void getBlogComments(String post_id)
	{
		// Set before showDialog because onCreateDialog reads this text when it builds the dialog.
		Constants.DIALOG_MSG = "Loading blogs...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		pair.add(new BasicNameValuePair("post_id",post_id));
		serverConnection(pair,"/services/getblogcomments.php"); 
	}
	
	/**
	 * The Message is obtained when the thread object is built, and run fills in either the
	 * response text or the "ERROR" marker. Sending it through handler moves the result back onto
	 * the UI thread.
	 */
	public void serverConnection(final List<NameValuePair> pair,final String url)
	{
		blogThread=new Thread()
		{
			Message msg=Message.obtain();
			public void run()
			{		
				RequestServer reqServr = new RequestServer();
				String response=reqServr.request("https://school-portal.example"+url, pair);
				if(response!=null)
				{
					msg.obj=response;
				}else
				{
					msg.obj="ERROR";
				}
				handler.sendMessage(msg);
			}
		};
		blogThread.start();
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs where views may be
	 * touched.
	 */
	private Handler handler = new Handler()  		
	{
		public void handleMessage(Message msg) 		//Handles the result posted by the worker thread
		{
			blogThread.interrupt();
			if(dialog.isShowing()) 
			{
				// removeDialog drops the cached dialog, so the next showDialog goes through
				// onCreateDialog again.
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			try
			{
				// A body equal to "ERROR" in any case is treated the same as a failed connection.
				if(!msg.obj.toString().equalsIgnoreCase("ERROR"))
				{
					parseBlogComments(msg.obj.toString());
				}else
				{
					Log.i("NETWORK PROBLEM","CONNECTION NOT FOUND");
					Toast.makeText(BlogReplyShow.this,R.string.connection_error,Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	public void parseBlogComments(String str)
	{
		
		try{
			JSONObject jsnObj = new JSONObject(str);
			// errcode 1 means a result array follows; any other code only shows the empty section
			// with a toast. For an array of 3 objects, commentList gains 3 copies and showReply
			// inflates 3 rows.
			if(jsnObj.getInt("errcode")==1)
			{
				commentsSection.setVisibility(View.VISIBLE);
				JSONArray jsnArr = jsnObj.getJSONArray("result");
				for(int i=0;i<jsnArr.length();i++)
				{
					// getString throws if a key is missing. The catch then shows server_error, and
					// rows added before the failure stay in commentList without being displayed.
					map.put("id", jsnArr.getJSONObject(i).getString("id"));
					map.put("post_id", jsnArr.getJSONObject(i).getString("post_id"));
					map.put("name", jsnArr.getJSONObject(i).getString("name"));
					map.put("email", jsnArr.getJSONObject(i).getString("email"));
					map.put("website", jsnArr.getJSONObject(i).getString("website"));
					map.put("comment", jsnArr.getJSONObject(i).getString("comment").replace("&#39;", "'"));
					map.put("added_date", jsnArr.getJSONObject(i).getString("added_date"));
					map.put("publish", jsnArr.getJSONObject(i).getString("publish"));
					
					commentList.add(new HashMap<String, String>(map));
				}
				if(commentList.size()>0)
					showReply();
			}
			else
			{
				Toast.makeText(this, "No comments found", Toast.LENGTH_SHORT).show();
				commentsSection.setVisibility(View.VISIBLE);
				
			}
		}catch (Exception e) {
			Toast.makeText(BlogReplyShow.this,R.string.server_error,Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Rows are appended to commentsLayout for every entry in commentList; existing rows are not
	 * removed first.
	 */
	public void showReply()
    {
		for(int i=0;i<commentList.size();i++)
	    {
	    	try{
	    		commentView = View.inflate(this, R.layout.blog_reply_list, null);
		    	TextView nameText=(TextView) commentView.findViewById(R.id.textView3);
		    	TextView content=(TextView) commentView.findViewById(R.id.textView4);
		    	ImageView img = (ImageView) commentView.findViewById(R.id.imageView1);
		    	// A profile image is loaded only when the comment's email matches the signed-in
		    	// user's email, ignoring case; other rows keep the layout's default image.
		    	if (Constants.M_EMAIL.equalsIgnoreCase(commentList.get(i).get("email").toString()))
		    	{
			    	 // Spaces in the image path are encoded, so "my pic.png" becomes
			    	 // "my%20pic.png".
			    	 String imgUrl = ("http://school-portal.example/"+Constants.M_IMAGE_URL).replace(" ", "%20");
			    	   Log.e("Constants.M_IMAGE_URL",imgUrl+"  ***");
			    	   imageLoader.DisplayImage(imgUrl, img);
		    	} 
	    		
	    		nameText.setText(commentList.get(i).get("name").toString());
	    		
		    content.setText(Html.fromHtml(commentList.get(i).get("comment").toString().replace("&#39;", "'")));
		    commentsLayout.addView(commentView);	
	    	}
	    	
                    catch(Exception e)
                    {
                    	   e.printStackTrace(); 
                           Log.e("DETAIL :-",e+"");
                    }
	     }
	}
	
	/**
	 * Reuses the ProgressDialog made in onCreate, indeterminate and not cancelable by the user;
	 * any other id yields no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{
		case Constants.DIALOG_LOADING: 
		{
			//For showing Dialog when thread runs
			this.dialog.setMessage(Constants.DIALOG_MSG);
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		}
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		
		if(v.equals(share))
		{
			
			Intent intnt = new Intent(getBaseContext(),ShareLink.class);
			intnt.putExtra("FROM","BLOGREPLYSHOW");
			// The whole post map is passed on, tagged by FROM so ShareLink can tell where it was
			// opened from.
			intnt.putExtra("SHARE", post);
			startActivity(intnt);
		}
		else if(v.equals(back))
		{
			finish();
		}
		else if(v.equals(reply))
		{
			Intent intnt = new Intent(getBaseContext(),ReplyContent.class);
			intnt.putExtra("post_id",post.get("id").toString());
			intnt.putExtra("name",Constants.M_USERNAME);
			startActivityForResult(intnt, REPLY);
		}
	}
	
	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	   {
		   super.onActivityResult(requestCode, resultCode, data);
		   // Only a successful reply is handled. The "DETAIL" extra must be a map holding email,
		   // name and comment, and it replaces map before showAdded reads it.
		   if(requestCode == REPLY && resultCode == RESULT_OK){
			   commentsLayout.clearChildFocus(commentView);
			   map = (Map<String, String>) data.getSerializableExtra("DETAIL");
			   commentList.add(new HashMap<String, String>(map));
			   showAdded();
		   }
		   
	   }
	/**
	 * Adds just the new row instead of redrawing the list, and depends on map having been set by
	 * onActivityResult.
	 */
	private void showAdded() {
		commentView = View.inflate(this, R.layout.blog_reply_list, null);
    	TextView nameText=(TextView) commentView.findViewById(R.id.textView3);
    	TextView content=(TextView) commentView.findViewById(R.id.textView4);
    	ImageView img = (ImageView) commentView.findViewById(R.id.imageView1);
    	if (Constants.M_EMAIL.equalsIgnoreCase(map.get("email").toString()))
    	{
	    	 String imgUrl = ("http://school-portal.example/"+Constants.M_IMAGE_URL).replace(" ", "%20");
	    	   Log.e("Constants.M_IMAGE_URL",imgUrl+"  ***");
	    	   imageLoader.DisplayImage(imgUrl, img);
    	} 
		
		nameText.setText(map.get("name").toString());
		
    content.setText(Html.fromHtml(map.get("comment").toString().replace("&#39;", "'")));
    commentsLayout.addView(commentView);
	}

}

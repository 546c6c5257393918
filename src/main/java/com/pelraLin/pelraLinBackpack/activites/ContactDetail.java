/*
 * Shows one contact's profile and lets the user act on it: open their favourites or notes, compose
 * a message, send an invitation, or accept or reject a pending one. onCreate fills the views from
 * one of two sources. When the isSearch extra is true it uses the static search result held by
 * Contacts; otherwise it reads the local database row for contactId. It then chooses which action
 * buttons to show. Each server action refills the shared pair list, sets dialogMsg and toastMsg,
 * shows the non-cancelable loading dialog and calls serverConnection. The background thread posts
 * TRUE, FALSE or ERROR to handler, which closes the dialog and, on TRUE, finishes with RESULT_OK.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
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
import org.json.JSONObject;

/**
 * It shows contacts detail in details. Also it shows other options relate to contact
 *  eg Favorites, notes, message, reject etc. 
 */
public class ContactDetail extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button favoriteButton;
	private Button noteButton;
	private Button messageButton;
	private Button acceptButton;
	private Button rejectButton;
	private Button connectButton;
	private Button cancelButton;
	private Button sendButton;
	
	private EditText subject;
	private EditText body;
	private ScrollView messageLayout;
	private int contactId;
	private String name;
	private String imageurl;

	/**
	 * Read from the invitation column of the contact row. A value of 1 swaps the favourite, note
	 * and message buttons for accept and reject. It stays 0 for search results and when no row is
	 * found.
	 */
	int isInvitation = 0;
	/**
	 * Worker of the latest serverConnection call; the handler interrupts it once its result has
	 * arrived.
	 */
	private Thread contactThread = null;
	private DbAdapter mDB;
	/**
	 * Request parameters shared by every server call; each caller clears it before adding its own
	 * entries, so a new call replaces the previous set.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private ContactsDataBean contactData;
	private boolean isSearch = false;
	/**
	 * Chooses the fixed "Invitation sent" toast on success instead of toastMsg.
	 */
	private boolean isConnect = false;
	/**
	 * Marks a send from the compose panel so that success also slides the panel away.
	 */
	private boolean isMessage = false;
	private TranslateAnimation slidein;
	private TranslateAnimation slideout;
	/** The toast msg. it contains the server response message */
	private String toastMsg;
	/** it's display message in the dialog on server call */
	private String dialogMsg;
	/** It's perform the operation if there is response from the server. If there is 
	 *  error[show a toast according to the error type] else it show the result */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread, where the Handler was created, so it may touch dialogs and
			// views. msg.obj is the string posted by serverConnection: TRUE or FALSE from parse,
			// or ERROR.
			contactThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			// Removing the dialog, not just dismissing it, makes the next showDialog call
			// onCreateDialog again, so the new dialog picks up the current dialogMsg.
			removeDialog(Constants.DIALOG_LOADING);
			if(msg.obj.toString().equalsIgnoreCase("TRUE")){
				if(isMessage){
					isMessage = false;
					Toast.makeText(ContactDetail.this, toastMsg, Toast.LENGTH_SHORT).show();
					messageLayout.clearAnimation();
					messageLayout.startAnimation(slideout);
					messageLayout.setVisibility(View.GONE);
				}else{ if(isConnect)
					Toast.makeText(ContactDetail.this, "Invitation sent successfully", Toast.LENGTH_SHORT).show();
				else 
					Toast.makeText(ContactDetail.this, toastMsg, Toast.LENGTH_SHORT).show(); }
				
				// Every TRUE result ends this screen and reports RESULT_OK to the caller, not only
				// a sent message.
				setResult(RESULT_OK, new Intent());
				finish();
			}else
				if(msg.obj.toString().equalsIgnoreCase("FALSE"))
					Toast.makeText(ContactDetail.this, toastMsg, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(ContactDetail.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		// Falls back to -1 when the caller passed no contactId.
		contactId = getIntent().getIntExtra("contactId", -1);
		isSearch =getIntent().getBooleanExtra("isSearch", false);
		ImageView contactImage = (ImageView)findViewById(R.id.contactImage);
		TextView contactName = (TextView)findViewById(R.id.textView2);
		TextView currentCity = (TextView)findViewById(R.id.city);
		TextView twitterId = (TextView)findViewById(R.id.twitterId);
		TextView email = (TextView)findViewById(R.id.email);
		TextView bio = (TextView)findViewById(R.id.bio);
		TextView affiliation = (TextView)findViewById(R.id.affiliation);
		TextView currentjob = (TextView)findViewById(R.id.cuurentJob);
		TextView school = (TextView)findViewById(R.id.school);
		TextView subjectTaught = (TextView)findViewById(R.id.subjectTaught);
		TextView latestActivity = (TextView)findViewById(R.id.latestActivity);
		
		backButton = (Button)findViewById(R.id.back_button);
		favoriteButton = (Button)findViewById(R.id.button1);
		noteButton = (Button)findViewById(R.id.button2);
		messageButton = (Button)findViewById(R.id.button3);
		acceptButton = (Button)findViewById(R.id.button4);
		rejectButton = (Button)findViewById(R.id.button5);
		connectButton = (Button)findViewById(R.id.button6);
		
		cancelButton = (Button)findViewById(R.id.cancel);
		sendButton = (Button)findViewById(R.id.send);
		messageLayout = (ScrollView) findViewById(R.id.composeLayout);
		subject = (EditText)findViewById(R.id.subject);
		body = (EditText)findViewById(R.id.body);
		
		backButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		noteButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		// slidein moves the panel from one screen height below up to its place and keeps that end
		// position; slideout moves it back down without keeping the end state, since the view is
		// set GONE anyway.
		slidein = new TranslateAnimation(0, 0, Constants.SCREEN_HEIGHT, 0);
		slidein.setDuration(Constants.TRANSITION_DURATION);
		slidein.setFillAfter(true);
		slideout = new TranslateAnimation(0, 0, 0, Constants.SCREEN_HEIGHT);
		slideout.setDuration(Constants.TRANSITION_DURATION);
		slideout.setFillAfter(false);
		
		
		// The search path requires Contacts.searchedData to be set before this activity starts.
		// Its image URL is used as given, and connect is offered while accept and reject stay
		// hidden.
		if(isSearch){
			contactData = Contacts.searchedData;
			imageurl = contactData.getProfile_image();
			ImageLoader im = new ImageLoader(ContactDetail.this, "MY_PROFILE");
			im.DisplayImage(imageurl, contactImage);
			name = contactData.getName();
			contactName.setText(name);
			currentCity.setText(contactData.getCity());
			twitterId.setText(contactData.getTwitter_id());
			email.setText(contactData.getEmail());
			bio.setText(contactData.getBio());
			affiliation.setText(contactData.getAffiliation());
			currentjob.setText(contactData.getCurrent_job());
			school.setText(contactData.getSchool());
			subjectTaught.setText(contactData.getSubject_taught());
			latestActivity.setText(contactData.getLatest_activity());
			favoriteButton.setVisibility(View.VISIBLE);
			noteButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.VISIBLE);
			acceptButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
			connectButton.setVisibility(View.VISIBLE);
		}else{
			mDB = new DbAdapter(this);
			mDB.open();
			Cursor contactCursor = mDB.fetchContact(contactId);                
			mDB.close();
			// With no matching row, the views keep their layout text, and name and imageurl stay
			// null; those nulls are then passed on by the favourite and note intents.
			if(contactCursor.moveToFirst()){
				// The stored profileImage is a relative path, so the portal base address is
				// prepended and spaces are encoded; for example "my pic.png" ends in
				// "my%20pic.png".
				imageurl = "http://portal.example/"+contactCursor.getString(contactCursor.getColumnIndexOrThrow("profileImage"));
				imageurl = imageurl.replace(" ", "%20");
				ImageLoader im = new ImageLoader(ContactDetail.this, "MY_PROFILE");
				im.DisplayImage(imageurl, contactImage);
				name = contactCursor.getString(contactCursor.getColumnIndexOrThrow("name"));
				contactName.setText(name);
				currentCity.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("city")));
				twitterId.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("twitterId")));
				email.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("email")));
				bio.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("bio")));
				affiliation.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("affiliation")));
				currentjob.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("currentJob")));
				school.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("school")));
				subjectTaught.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("subject")));
				latestActivity.setText(contactCursor.getString(contactCursor.getColumnIndexOrThrow("activity")));
				isInvitation = contactCursor.getInt(contactCursor.getColumnIndexOrThrow("invitation"));
			}
			contactCursor.close();
			// A pending invitation only offers accept and reject.
			if(isInvitation ==1){
				favoriteButton.setVisibility(View.GONE);
				noteButton.setVisibility(View.GONE);
				messageButton.setVisibility(View.GONE);
				acceptButton.setVisibility(View.VISIBLE);
				rejectButton.setVisibility(View.VISIBLE);
				connectButton.setVisibility(View.GONE);
			}else{
				// Contacts loaded from the database hide connect as well as accept and reject.
				favoriteButton.setVisibility(View.VISIBLE);
				noteButton.setVisibility(View.VISIBLE);
				messageButton.setVisibility(View.VISIBLE);
				acceptButton.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				connectButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each view is matched against the buttons stored in onCreate.
		if(v.equals(backButton)){
			finish();
		}else if(v.equals(favoriteButton)){
			// Favourites and notes open the same activity; only the url extra, the service path it
			// posts to, differs.
			Intent i = new Intent(this, ContactFavouritesNotes.class);
			i.putExtra("contactId", contactId);
			i.putExtra("name", name);
			i.putExtra("image", imageurl);
			i.putExtra("url", "/services/getcontactfavorites.php");
			startActivity(i);
		}else if(v.equals(noteButton)){
			Intent i = new Intent(this, ContactFavouritesNotes.class);
			i.putExtra("contactId", contactId);
			i.putExtra("name", name);
			i.putExtra("image", imageurl);
			i.putExtra("url", "/services/getcontactnotes.php");
			startActivity(i);
		}else if(v.equals(messageButton)){
			// Clearing any running slideout first lets slidein start cleanly on a visible panel.
			messageLayout.clearAnimation();
			messageLayout.setVisibility(View.VISIBLE);
			messageLayout.startAnimation(slidein);
		}else if(v.equals(acceptButton)){
			isConnect = false;
			dialogMsg = "Invitation accepted";
			// parse replaces toastMsg with the server's errstr whenever the reply holds one, so
			// this text is only a preset.
			toastMsg = "Contact accepted successfully";
			// "1" accepts the invitation and "2" rejects it.
			acceptRejectInvitation("1");
		}else if(v.equals(rejectButton)){
			isConnect = false;
			dialogMsg = "Invitation rejected";
			toastMsg = "Contact rejected successfully";
			acceptRejectInvitation("2");
		}else if(v.equals(connectButton)){
			// sendInvitation sets no toastMsg, so success shows the fixed text chosen by
			// isConnect.
			isConnect = true;
			sendInvitation();
		}else if(v.equals(cancelButton)){
			messageLayout.clearAnimation();
			messageLayout.startAnimation(slideout);
			messageLayout.setVisibility(View.GONE);
		}else if(v.equals(sendButton)){
			// Both fields must be non-empty; text made only of spaces passes.
			if(subject.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(this, R.string.blank_subject, Toast.LENGTH_SHORT).show();
			}else if(body.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(this, R.string.blank_body, Toast.LENGTH_SHORT).show();
			}else{
				// Set before the request so the handler knows to close the compose panel on
				// success.
				isMessage = true;
				composeMsg();
			}
		}
	}
	/**
	 * It's using the send the message to the server.
	 */
	private void composeMsg(){
		dialogMsg = "Sending message...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		// The message is sent with an empty id and reply-of "0"; the sender is Constants.M_USER_ID
		// and the recipient is contactId.
		pair.add(new BasicNameValuePair(Constants.MESSAGE_ID, ""));
		pair.add(new BasicNameValuePair(Constants.FROM_USER, Constants.M_USER_ID));
		pair.add(new BasicNameValuePair(Constants.TO_USER, Integer.toString(contactId)));
		// Subject and body are sent exactly as typed, without trimming.
		pair.add(new BasicNameValuePair(Constants.MESSAGE_SUBJECT, String.valueOf(subject.getText())));
		pair.add(new BasicNameValuePair(Constants.MESSAGE, String.valueOf(body.getText())));
		pair.add(new BasicNameValuePair(Constants.MESSAGE_TYPE, Constants.M_MESSAGE_TYPE));
		pair.add(new BasicNameValuePair(Constants.REPLY_OF, "0"));
		serverConnection(pair, "/services/send_message.php");
	}
	
	/**
	 *To send the invitation to the server in order to send the invitation
	 */
	private void sendInvitation(){
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("contact_id", Integer.toString(contactId)));
		dialogMsg = "Sending Invitation..";
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/send_invitation.php");
	}
	/**
	 * @param request: To accept the invitation send the 'request' parameter 1 and
	 * to reject it is 2. 
	 */
	private void acceptRejectInvitation(String request){
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("contact_id", Integer.toString(contactId)));
		pair.add(new BasicNameValuePair("response", request));
		// dialogMsg and toastMsg must already be set by onClick, because this method sets neither.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/accept_invitation.php");
	}
	/**
	 * @param pair: It's parameters to be sent to server to get desired response
	 * @param url: It's sub url to get response
	 *  It's a generic method. It's using as common server handler.
	 */
	public void serverConnection(final List<NameValuePair> pair, final String url){
		// The Message is obtained when the thread object is built on the calling thread. run then
		// does the blocking request off the main thread and sends exactly one message.
		contactThread = new Thread(){
			Message msg = Message.obtain();
			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://portal.example"+url, pair);
				// A null response is reported as ERROR.
				if(response!=null){
					// If parse throws, response keeps the raw body. That string matches neither
					// TRUE nor FALSE, so the handler still shows the server error toast.
					try {
						response = parse(response);
					} catch (Exception e) {
						msg.obj = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				}else{
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			}
		};
		contactThread.start();
	}
	
	/**
	 * @param response: It's the response string which sent by the server.
	 * After parsing return the message to the user.
	 * @return: FALSE ||TRUE
	 * @throws Exception
	 */
	private String parse(String response) throws Exception {
		// Only an errcode of exactly 1 yields TRUE. For example, {"errstr":"Sent","errcode":1}
		// sets toastMsg to "Sent" and returns TRUE. A missing key throws.
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		// Written on the worker thread; the handler reads it only after this call's message
		// arrives.
		toastMsg = errstr;
		Log.e("errstr", errstr);
		if(errcode == 1){
			return "TRUE";
		}else{
			return "FALSE";
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id){
		case Constants.DIALOG_LOADING:
			// The message text is read from dialogMsg when the dialog is built. Making it
			// non-cancelable keeps the user from starting another request while one is running.
			dialog = new ProgressDialog(ContactDetail.this);
			((ProgressDialog) dialog).setMessage(dialogMsg);
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
}

/*
 * Signs a user in with a username and password, or lets them continue as a guest or go to
 * registration. A valid sign-in tap disables the form. It then either asks C2DM for a push
 * registration id first and waits for an "onRegistrered" broadcast, or goes straight to
 * signinMethod. signinMethod posts the credentials and the device token from a worker thread. On
 * that thread, parse copies the returned profile into Constants and the USER_DETAIL preferences.
 * handler then re-enables the form and either opens Home or shows the server's message.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;
import com.pelraLin.pelraLinBackpack.utils.Util;
import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {

	private Button signinButton, registerButton, guestButton;
	private ImageView logo;
	private EditText username, password;
	private LinearLayout loadingLayout;
	/**
	 * Set by serverConnection, and handler interrupts it after the reply arrives.
	 */
	private Thread loginThread = null;
	private  List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private TranslateAnimation slideup;

	/**
	 * Static, so other classes in the package can read the Google account name and device id after
	 * this screen has run.
	 */
	protected static String mAccount,mDeviceID;
	private boolean mAccountstatus;

	private String toastMsg;

	/**
	 * Created only when sign-in waits for push registration, and onDestroy unregisters it.
	 */
	private RegistrationIdReceiver registrationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_page);

		signinButton = (Button) findViewById(R.id.signinButton);
		registerButton = (Button) findViewById(R.id.registerButton);
		guestButton = (Button) findViewById(R.id.guestUser);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		logo = (ImageView) findViewById(R.id.logo);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		signinButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		guestButton.setOnClickListener(this);

		// ANDROID_ID from the secure settings. It is logged but not sent in the sign-in request.
		mDeviceID = Secure.getString(getContentResolver(),Secure.ANDROID_ID);
		// Checked only once, here. Adding an account later does not change mAccountstatus until
		// the activity is created again.
		mAccountstatus = getGoogleaccount();

		Log.e("Device id",mDeviceID);

		// Moves the logo up 100 pixels into place and keeps it there after the animation ends.
		slideup=new TranslateAnimation(0,0,100,0);
		slideup.setDuration(Constants.TRANSITION_DURATION);
		slideup.setFillAfter(true);

		logo.setVisibility(View.VISIBLE);
		logo.startAnimation(slideup);

		password.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;

				// Enter on the password field only hides the soft keyboard and consumes the key.
				// It does not start sign-in.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {

						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
						handled=true;
					}
				}
				return handled;
			}
		});
	}

	public void onClick(View v) {

		if (v.equals(signinButton)) {
			signinButtonClickMethod();
		} else if (v.equals(registerButton)) {
			Intent i = new Intent(Login.this, Registration.class);
			startActivity(i);
		} else if (v.equals(guestButton)) {
			Intent i = new Intent(Login.this, Home.class);
			startActivity(i);
		}
	}

	/**
	 * Resumes sign-in when the registration broadcast arrives, so signinMethod can send the new
	 * device token.
	 */
	private class RegistrationIdReceiver extends BroadcastReceiver {

		public RegistrationIdReceiver() { }

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("onRegistrered"))
			signinMethod();
		}
	}

	public void registerAccount(Context c, String account) 
	{
		C2DMessaging.register(c, account);
		Log.w("reg acc", "for :"+ account);
	}

	/**
	 * Picks the first account of type com.google. If there is none, it opens the sync settings
	 * screen with request code 1 and returns false at once, without waiting for the user to add an
	 * account.
	 */
	public boolean getGoogleaccount() 
	{
		boolean found = false;
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();

		for (Account account : list)
		{
			if (account.type.equalsIgnoreCase("com.google"))
			{
				mAccount = account.name;
				found = true;
				Log.w("mAccount",mAccount);
				break;
			}
		}
		if(!found)
		{
			startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS),1);
		}
		return found;	
	}

	private void signinButtonClickMethod() 
	{
		// Both fields must be non-blank after trimming, but the values sent are the untrimmed
		// text.
		if (!username.getText().toString().trim().equalsIgnoreCase("") && !password.getText().toString().trim().equalsIgnoreCase("")) 
		{
			if (!Util.isNetworkAvailable(Login.this))
			{
				Toast.makeText(Login.this, R.string.connection_error,Toast.LENGTH_LONG).show();
			} 
			else
			{
				// Locks the form while a request is outstanding. handler unlocks it whichever way
				// the request ends.
				loadingLayout.setVisibility(View.VISIBLE);
				username.setFocusable(false);
				password.setFocusable(false);
				signinButton.setClickable(false);
				registerButton.setClickable(false);
				guestButton.setClickable(false);
				
				if(C2DMessaging.getRegistrationId(Login.this)==""
						&& mAccountstatus)
				{
					// The receiver is registered before registration is requested, so the
					// completion broadcast cannot arrive before anything is listening for it.
					registrationReceiver=new RegistrationIdReceiver();
					this.registerReceiver(registrationReceiver,new IntentFilter("onRegistrered"));
					registerAccount(Login.this, "push.sender@mail.example");
				}
				else
				{
					signinMethod();
				}
			}
		}
		else
		{
			Toast.makeText(Login.this, R.string.login_empty,Toast.LENGTH_LONG).show();
		}
	}

	private void signinMethod() 
	{
		// Read here at send time, so a token obtained just before this call is included in the
		// request.
		String regId = C2DMessaging.getRegistrationId(Login.this);
		Log.w("pair regId", regId);

		pair.clear();
		pair.add(new BasicNameValuePair("username",username.getText().toString()));
		pair.add(new BasicNameValuePair("password",password.getText().toString()));
		pair.add(new BasicNameValuePair("status", "1"));
		pair.add(new BasicNameValuePair("device_token", regId));
		pair.add(new BasicNameValuePair("phone_type", "Android"));
		serverConnection(pair,"/services/login.php");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. setFocusableInTouchMode(true) also makes the fields
			// focusable again, which reverses the setFocusable(false) calls from the click
			// handler.
			loginThread.interrupt();
			loadingLayout.setVisibility(View.GONE);
			username.setFocusableInTouchMode(true);
			password.setFocusableInTouchMode(true);
			signinButton.setClickable(true);
			registerButton.setClickable(true);
			guestButton.setClickable(true);

			// Only TRUE leaves this screen. finish removes Login, so pressing Back from Home does
			// not return here.
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

				Intent i = new Intent(Login.this, Home.class);
				startActivity(i);
				finish();
			} 
			else if (msg.obj.toString().equalsIgnoreCase("FALSE")) 
			{
				Toast.makeText(Login.this, toastMsg,Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(Login.this, R.string.server_error,Toast.LENGTH_LONG).show();
			}
		}
	};

	public void serverConnection(final List<NameValuePair> pair,final String url) {

		loginThread = new Thread() {
			Message msg = Message.obtain();

			public void run() {

				RequestServer reqServr = new RequestServer();
				String data = reqServr.request("https://app-server.example" + url,pair);
				if (data != null) {
					try {
						data = parse(data);
					} catch (Exception e) {
						data = "ERROR";
						e.printStackTrace();
					}
					msg.obj = data;
				} else {
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			}

		};
		loginThread.start();
	}

	/**
	 * Wraps the reply in brackets and parses it as a one-element array only to read errstr. It
	 * then parses the reply again as an object to reach result. Success depends on errstr
	 * containing "User found", not on a code. For example, {"errstr":"User found","result":{...}}
	 * yields TRUE, while any other errstr yields FALSE and becomes the toast.
	 */
	private String parse(String resp) throws Exception {

		String jsonResponse = resp;
		resp = "[" + resp + "]";
		JSONArray jArray = new JSONArray(resp);
		String status = null;
		String errstr = jArray.getJSONObject(0).getString("errstr");
		toastMsg = errstr;

		if (errstr.contains("User found")) {

			// Every profile key must be present, because getString throws on a missing one.
			JSONObject userObject = new JSONObject(jsonResponse).getJSONObject("result");
			Constants.M_USER_ID = userObject.getString("user_id");
			Constants.M_USERNAME = userObject.getString("username");
			Constants.M_FIRST_NAME = userObject.getString("firstname");
			Constants.M_EMAIL = userObject.getString("email");
			Constants.M_CURRENT_CITY = userObject.getString("city");
			Constants.M_TWITTER_ID = userObject.getString("twitter_id");
			Constants.M_BIO = userObject.getString("bio");
			Constants.M_AFFILIATION = userObject.getString("affiliation");
			Constants.M_CURRENT_JOB = userObject.getString("current_job");
			Constants.M_SCHOOL = userObject.getString("school");
			Constants.M_SUBJECT = userObject.getString("subject");
			Constants.M_IMAGE_URL = userObject.getString("image_thumb");
			Constants.M_BLOG_ID = userObject.getString("blog_id");
			Constants.M_PUSH_NOTIFICATION = userObject.getString("Push_Notification");
			Constants.M_BLOG_COMMENT = userObject.getString("Blog_Comment");
			Constants.M_SHOW_EMAIL = userObject.getString("Email_Address");
			
			// Mode 0 is private. LOGIN_STATUS and the profile are stored so they outlive the
			// process. commit blocks until the data is written, and parse already runs on the
			// worker thread.
			SharedPreferences userLoginInPref=getSharedPreferences("USER_DETAIL", 0);
			SharedPreferences.Editor prefsEditor=userLoginInPref.edit();
			
			prefsEditor.putBoolean("LOGIN_STATUS", true);
			prefsEditor.putString("user_id", Constants.M_USER_ID);
			prefsEditor.putString("username", Constants.M_USERNAME);
			prefsEditor.putString("first_name", Constants.M_FIRST_NAME);
			prefsEditor.putString("email", Constants.M_EMAIL);
			prefsEditor.putString("city",Constants.M_CURRENT_CITY);
			prefsEditor.putString("twitter_id", Constants.M_TWITTER_ID);
			prefsEditor.putString("bio", Constants.M_BIO);
			prefsEditor.putString("affiliation",Constants.M_AFFILIATION);
			prefsEditor.putString("current_job",Constants.M_CURRENT_JOB);
			prefsEditor.putString("school", Constants.M_SCHOOL);
			prefsEditor.putString("subject", Constants.M_SUBJECT);
			prefsEditor.putString("image_thumb", Constants.M_IMAGE_URL);
			prefsEditor.putString("blog_id", Constants.M_BLOG_ID);
			prefsEditor.putString("Push_Notification", Constants.M_PUSH_NOTIFICATION);
			prefsEditor.putString("Blog_Comment", Constants.M_BLOG_COMMENT);
			prefsEditor.putString("Email_Address", Constants.M_SHOW_EMAIL);
			prefsEditor.commit();
			status = "TRUE";

		} else {
			status = "FALSE";
		}

		return status;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// registrationReceiver is registered only on the push-registration path. The call is
		// wrapped so teardown does not fail when the receiver was never registered.
		try
		{
			unregisterReceiver(registrationReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}

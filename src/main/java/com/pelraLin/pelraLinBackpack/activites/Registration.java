/*
 * Collects sign-up details, checks them on the UI thread, and posts them on a background thread to
 * the registration service. onClick validates the form, fills the shared pair list, locks the
 * controls and calls serverConnection. The worker thread sends the request, turns the reply into
 * "TRUE", "FALSE" or "ERROR" through parse, and hands that string to the handler. The handler
 * unlocks the form and picks the toast. toastMsg is the shared state: parse writes it on the
 * worker thread, and the handler reads it after the message arrives.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;
import com.pelraLin.pelraLinBackpack.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Registration extends Activity implements View.OnClickListener {

	/** variable go declare all controls */
	private Button cancelButton, submitButton;
	private EditText firstName, lastName, email, blogTitle, username, password,
			confirmPassword;
	/**
	 * Holds the server's errstr from the last reply that parsed. A reply that fails to parse
	 * leaves the old value in place.
	 */
	private String toastMsg;
	private LinearLayout loadingLayout;

	/** object to declare thread */
	private Thread registerThread = null;

	/** object of list which contains vaues to be sent to webservice */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);

		/** Intialization of the variables */
		cancelButton = (Button) findViewById(R.id.cancel);
		submitButton = (Button) findViewById(R.id.submit);
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		email = (EditText) findViewById(R.id.email);
		blogTitle = (EditText) findViewById(R.id.blogTitle);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		confirmPassword = (EditText) findViewById(R.id.conformPassword);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		/** Setting the click listener for two buttons */
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		/**
		 * When Register button is pressed it will check first if all fields are
		 * not blank then it will check if internet connection exists or it will
		 * check that email is valid or it will check password and conformation
		 * password is same then it will create a list of values and pass it to
		 * the web service
		 */
		if (v.equals(submitButton)) {
			// Every field except blogTitle is required. trim() makes a value of only spaces count
			// as empty, and equalsIgnoreCase("") works the same as an isEmpty test.
			if (username.getText().toString().trim()
					.equalsIgnoreCase("")
					|| password.getText().toString().trim()
							.equalsIgnoreCase("")
					|| firstName.getText().toString().trim()
							.equalsIgnoreCase("")
					|| lastName.getText()
							.toString().trim().equalsIgnoreCase("")
					|| email.getText().toString().trim()
							.equalsIgnoreCase("")
					|| confirmPassword.getText().toString()
							.trim()
							.equalsIgnoreCase("")) {
				
				Toast.makeText(Registration.this,
						R.string.empty_fields, Toast.LENGTH_LONG)
						.show();
			} else {
				// Checks run in this order: network, then email, then passwords. An offline user
				// with a bad email sees the connection error first. The email test only needs an
				// "@" and a "." anywhere in the untrimmed text, so "a.b@c" passes.
				if (!Util.isNetworkAvailable(this)) {
					Toast.makeText(this,
							R.string.connection_error, Toast.LENGTH_LONG)
							.show();
				} else if (email.getText().toString().contains("@")
						&& email.getText().toString().contains(".")) {
                     
					// Unlike the emptiness checks, this comparison is case-sensitive. Both values
					// are trimmed first, so surrounding spaces never cause a mismatch.
					if (!password.getText()
							.toString()
							.trim()
							.equals(
									confirmPassword
											.getText().toString().trim())) {
						Toast.makeText(this,
								R.string.password_not_match,
								Toast.LENGTH_LONG).show();
					} else {
						// The same list is reused on every submit, so clearing it drops the values
						// from an earlier attempt.
						pair.clear();
						
                           
							pair.add(new BasicNameValuePair("username", username
									.getText().toString().trim()));
							pair.add(new BasicNameValuePair("password", password
									.getText().toString().trim()));
							pair.add(new BasicNameValuePair("first_name",
									firstName.getText().toString().trim()));
							pair.add(new BasicNameValuePair("last_Name", lastName
									.getText().toString().trim()));
							pair.add(new BasicNameValuePair("email", email.getText().toString()
									.trim()));
							// The blog title text is sent under the key "blog_url".
							pair.add(new BasicNameValuePair("blog_url", blogTitle
									.getText().toString().trim()));
					// Showing the loading view and disabling every input keeps a second submit
					// from starting while the thread runs. handleMessage undoes each of these
					// steps.
					loadingLayout.setVisibility(View.VISIBLE);

					firstName.setFocusable(false);
					lastName.setFocusable(false);
					email.setFocusable(false);
					confirmPassword.setFocusable(false);
					blogTitle.setFocusable(false);
					username.setFocusable(false);
					password.setFocusable(false);
					cancelButton.setClickable(false);
					submitButton.setClickable(false);

						serverConnection(pair,
								"/services/registration.php");

					}
				} else {
					Toast.makeText(this,
							R.string.invalid_email, Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.equals(cancelButton)) {
			finish();
		}
	}

	/**
	 * Handler to take the message from the thread and send the message to
	 * activity for updation
	 */
	private Handler handler = new Handler() {

		// The handler is built with the no-argument constructor while the activity is constructed,
		// so this runs on the main thread. msg.obj is always "TRUE", "FALSE" or "ERROR".
		// setFocusableInTouchMode(true) also makes each view focusable again.
		@Override
		public void handleMessage(Message msg) {
			/** The treat is interrupted form working */
			registerThread.interrupt();
			loadingLayout.setVisibility(View.GONE);
			firstName.setFocusableInTouchMode(true);
			lastName.setFocusableInTouchMode(true);
			email.setFocusableInTouchMode(true);
			confirmPassword.setFocusableInTouchMode(true);
			blogTitle.setFocusableInTouchMode(true);
			username.setFocusableInTouchMode(true);
			password.setFocusableInTouchMode(true);
			cancelButton.setClickable(true);
			submitButton.setClickable(true);

	// finish() only asks for the activity to close, so the success toast after it still shows.
	if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				finish();
				Toast.makeText(Registration.this, toastMsg,
						Toast.LENGTH_LONG).show();

			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				Toast.makeText(Registration.this, toastMsg,
						Toast.LENGTH_LONG).show();

			} else {
				// Reached for "ERROR", which means either no response or a reply that would not
				// parse.
				Toast.makeText(Registration.this,
						R.string.server_error, Toast.LENGTH_LONG).show();
			}

		}
	};

	/** this methos creates the thread and interact with webservice */
	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {

		// A new thread is made on each submit. Its msg field is filled when the thread object is
		// built, so every request gets its own Message.
		registerThread = new Thread() {
			Message msg = Message.obtain();

			@Override
			public void run() {

				RequestServer reqServr = new RequestServer();
				String response = reqServr.request(
						"https://backpack-server.example" + url, pairs);

				if (response != null) {
					
					try {
						// Malformed JSON or a missing key throws here and becomes "ERROR".
						response = parse(response);
					} catch (Exception e) {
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
		registerThread.start();
	}

	/**
	 * Wraps the body in brackets, reads it as a one-element array and takes the first object. For
	 * example, {"errcode":1,"errstr":"Done"} sets toastMsg to "Done" and returns "TRUE". An
	 * errcode of 0 or 2 returns "FALSE".
	 */
	private String parse(String str) throws Exception {
		String resp = "[" + str + "]";

		JSONArray jsnArray = new JSONArray(resp);
		JSONObject post = jsnArray.getJSONObject(0);

		// getString and getInt throw when the key is missing. run catches that throw.
		String errstr = post.getString("errstr");
		int errcode = post.getInt("errcode");
		Log.e("errstr errcode", errstr + " " + errcode);

		toastMsg = errstr;

		return errcode == 1 ? "TRUE" : "FALSE";
	}
}

/*
 * Builds a settings screen with three on/off notification toggles, Twitter and Facebook connection
 * toggles and a way to open the password change screen. Each notification toggle keeps its state
 * in its button tag as "1" or "0", starting from the "USER_DETAIL" preferences. Pressing back
 * writes those tags locally, posts them to the server on a worker thread and closes the screen. If
 * the server answers with anything but "true", or returns nothing, the values read in onCreate and
 * kept in status are written back. Twitter login is handled by the Twitt activity, while logout
 * deletes local files and clears "auth_key". Facebook login is handled by LoginButton on a
 * Facebook object restored from SessionStore.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.facebook.android.AsyncFacebookRunner;
import com.pelraLin.pelraLinBackpack.facebook.android.BaseDialogListener;
import com.pelraLin.pelraLinBackpack.facebook.android.BaseRequestListener;
import com.pelraLin.pelraLinBackpack.facebook.android.Facebook;
import com.pelraLin.pelraLinBackpack.facebook.android.FacebookError;
import com.pelraLin.pelraLinBackpack.facebook.android.LoginButton;
import com.pelraLin.pelraLinBackpack.facebook.android.SessionEvents;
import com.pelraLin.pelraLinBackpack.facebook.android.SessionStore;
import com.pelraLin.pelraLinBackpack.facebook.android.Util;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.OAuthHelp;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends Activity implements View.OnClickListener
{
	/**
	 * back turns into a Save button once any toggle changes, and pressing it always saves and
	 * closes.
	 */
	private Button back, t_push, t_blog, t_email, t_twtr, changePass;
	/**
	 * Request codes that onActivityResult uses to tell apart results from the Twitter login and
	 * password screens.
	 */
	private final int TWITTER_LOGIN = 101;
	private final int CHANGEPASS = 102;
	private SharedPreferences settingPref, twtrPreferences, fbLogin;
	private SharedPreferences.Editor settingPrefEdit, twtrPrefEdtr, fbPrefsEditor;
	/**
	 * Base folder whose databases, webview cache and tweet preference file onTwittLogout deletes.
	 */
	private static String DB_PATH = "/data/data/"
			+ "com.pelralin.PelraLin"
			+ "/";
	private OAuthHelp twtrOath;
	/**
	 * Shared request body: the worker thread fills this list and sendRequestToServer reads it
	 * directly.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private Thread reqThread;
	/**
	 * Settings as loaded in onCreate, in the order push, blog, email; used to roll back the local
	 * preferences when the server update does not succeed.
	 */
	private String[] status = new String[3];

	private AsyncFacebookRunner mAsyncRunner;
	private Facebook mFacebook;
	private LoginButton mFbLoginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		back = (Button) findViewById(R.id.back_button);
		t_push = (Button) findViewById(R.id.Button1);
		t_blog = (Button) findViewById(R.id.Button2);
		t_email = (Button) findViewById(R.id.Button3);
		mFbLoginButton = (LoginButton) findViewById(R.id.login);
		t_twtr = (Button) findViewById(R.id.Button6);
		changePass = (Button) findViewById(R.id.changePasswrd);
		back.setOnClickListener(this);
		t_push.setOnClickListener(this);
		t_blog.setOnClickListener(this);
		t_email.setOnClickListener(this);
		t_twtr.setOnClickListener(this);
		changePass.setOnClickListener(this);

		// Mode 0 is MODE_PRIVATE.
		settingPref = getSharedPreferences("USER_DETAIL", 0);

		// A missing key defaults to "1", so on a fresh install all three toggles start on.
		status[0] = settingPref.getString("Push_Notification", "1");
		status[1] = settingPref.getString("Blog_Comment", "1");
		status[2] = settingPref.getString("Email_Address", "1");

		// Only a stored value of "1" (any case) shows as on; every other value shows off and sets
		// the tag to "0".
		if (status[0].equalsIgnoreCase("1"))
		{
			t_push.setBackgroundResource(R.drawable.on);
			t_push.setTag("1");
		}
		else
		{
			t_push.setBackgroundResource(R.drawable.off);
			t_push.setTag("0");
		}
		if (status[1].equalsIgnoreCase("1"))
		{
			t_blog.setBackgroundResource(R.drawable.on);
			t_blog.setTag("1");
		}
		else
		{
			t_blog.setBackgroundResource(R.drawable.off);
			t_blog.setTag("0");
		}
		if (status[2].equalsIgnoreCase("1"))
		{
			t_email.setBackgroundResource(R.drawable.on);
			t_email.setTag("1");
		}
		else
		{
			t_email.setBackgroundResource(R.drawable.off);
			t_email.setTag("0");
		}

		// TWITTER SETTINGS.......
		twtrPreferences = getSharedPreferences("tweet_preferences", 0);
		// A Facebook access token stored under Constants.FB_ACCESS_TOKEN decides the login button
		// image, with "N/A" as the default when no token is stored.
		fbLogin = getSharedPreferences("facebook-session", 0);
		setTwitterButton();
		// Facebook
		if (fbLogin.getString(Constants.FB_ACCESS_TOKEN, "N/A")
				.equalsIgnoreCase("N/A"))
		{
			mFbLoginButton.setBackgroundResource(R.drawable.off);
		}
		else
		{
			mFbLoginButton.setBackgroundResource(R.drawable.on);
		}

		// Create the Facebook object and the runner for asynchronous api calls.
		mFacebook = new Facebook();
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		// restore session if one exists
		SessionStore.restore(mFacebook, this);
		// Both listeners have empty callbacks, so auth and logout events change nothing on this
		// screen.
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
		// Called after SessionStore.restore so the button is set up with the restored session.
		mFbLoginButton.init(mFacebook, Constants.PERMISSIONS);

	}

	@Override
	public void onClick(View v)
	{
		// Views are matched by identity against the fields set in onCreate.
		if (v.equals(back))
		{
			reqThread();
		}
		else if (v.equals(changePass))
		{
			Intent intnt = new Intent(getBaseContext(), ChangePassword.class);
			startActivityForResult(intnt, CHANGEPASS);
		}
		else if (v.equals(t_push))
		{
			// Flips the tag between "1" and "0" and swaps the image to match, then changeHeadBtn
			// marks the screen as changed; the other two toggles below work the same way.
			if (t_push.getTag().toString().equalsIgnoreCase("1"))
			{
				t_push.setBackgroundResource(R.drawable.off);
				t_push.setTag("0");
			}
			else
			{
				t_push.setBackgroundResource(R.drawable.on);
				t_push.setTag("1");
			}
			changeHeadBtn();
		}
		else if (v.equals(t_blog))
		{
			if (t_blog.getTag().toString().equalsIgnoreCase("1"))
			{
				t_blog.setBackgroundResource(R.drawable.off);
				t_blog.setTag("0");
			}
			else
			{
				t_blog.setBackgroundResource(R.drawable.on);
				t_blog.setTag("1");
			}
			changeHeadBtn();
		}
		else if (v.equals(t_email))
		{
			if (t_email.getTag().toString().equalsIgnoreCase("1"))
			{
				t_email.setBackgroundResource(R.drawable.off);
				t_email.setTag("0");
			}
			else
			{
				t_email.setBackgroundResource(R.drawable.on);
				t_email.setTag("1");
			}
			changeHeadBtn();
		}
		else if (v.equals(t_twtr))
		{
			// A null "auth_key" means no Twitter login, so the same button logs in when it is
			// missing and logs out when it is present.
			if (twtrPreferences.getString("auth_key", null) == null)
			{
				Log.e("TWITTER", "LOGIN   ");
				Intent intent = new Intent(getBaseContext(), Twitt.class);
				// The result comes back under TWITTER_LOGIN, which only refreshes the Twitter button.
				startActivityForResult(intent, TWITTER_LOGIN);
			}
			else
			{
				Log.e("TWITTER", "LOGOUT");
				onTwittLogout();
			}
		}
	}

	/**
	 * Shows on whenever "auth_key" holds any value, whatever the value is.
	 */
	public void setTwitterButton()
	{
		if (twtrPreferences.getString("auth_key", null) != null)
		{
			t_twtr.setBackgroundResource(R.drawable.on);
		}
		else
		{
			t_twtr.setBackgroundResource(R.drawable.off);
		}
	}

	/**
	 * On Android, putting a null string removes the key, so getString afterwards returns its
	 * default of null.
	 */
	public void setTwittPref()
	{
		twtrPrefEdtr = twtrPreferences.edit();
		twtrPrefEdtr.putString("auth_key", null);
		twtrPrefEdtr.commit();
	}

	/**
	 * The text check makes the relabel to Save happen once, however many toggles are pressed.
	 */
	public void changeHeadBtn()
	{
		if (!back.getText().toString().equalsIgnoreCase("Save"))
		{
			back.setBackgroundResource(R.drawable.blue_button_click);
			back.setText("Save");
			back.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Local preferences get the new tags first, so they stay even if the screen closes before the
	 * server replies. finish() runs right after the thread starts and does not wait for it.
	 */
	public void reqThread()
	{
		setSettingPref(t_push.getTag()
				.toString(), t_blog.getTag()
				.toString(), t_email.getTag()
				.toString());
		reqThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Cleared first so the five pairs sent never include those of an earlier call.
					pair.clear();
					pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
					pair.add(new BasicNameValuePair("Push_Notification", String
							.valueOf(t_push.getTag())));
					pair.add(new BasicNameValuePair("Blog_Comment", String.valueOf(t_blog
							.getTag())));
					pair.add(new BasicNameValuePair("Email_Address", String.valueOf(t_email
							.getTag())));
					pair.add(new BasicNameValuePair("Latest_Activity", ""));
					sendRequestToServer(pair, "/services/update_settings.php");
				}
				catch (Exception e)
				{
					// Any exception thrown while sending restores the values loaded in onCreate.
					setSettingPref(status[0], status[1], status[2]);
					e.printStackTrace();
				}
			}
		};
		reqThread.start();
		finish();
	}

	/**
	 * A "result" of "true" keeps the new local values. "false", any other string or a null
	 * response writes status back. If the JSON cannot be parsed or has no "result", only the stack
	 * trace is printed and the new values stay.
	 */
	public void sendRequestToServer(List<NameValuePair> pairs, String url)
	{
		RequestServer reqServr = new RequestServer();
		// The body comes from the pair field, the list the worker thread just filled.
		String response = reqServr.request("https://school-service.example" + url, pair);
		if (response != null)
		{
			try
			{
				JSONObject json = new JSONObject(response);
				String res = json.getString("result");
				if (res.equalsIgnoreCase("true"))
				{
					// the new settings were already stored locally
				}
				else if (res.equalsIgnoreCase("false"))
				{
					setSettingPref(status[0], status[1], status[2]);
				}
				else
				{
					setSettingPref(status[0], status[1], status[2]);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			reqThread.interrupt();
		}
		else
		{
			setSettingPref(status[0], status[1], status[2]);
			reqThread.interrupt();
		}
	}

	/**
	 * Writes all three keys in one commit, which saves synchronously.
	 */
	public void setSettingPref(String push, String blog, String mail)
	{
		settingPrefEdit = settingPref.edit();
		settingPrefEdit.putString("Push_Notification", push);
		settingPrefEdit.putString("Blog_Comment", blog);
		settingPrefEdit.putString("Email_Address", mail);
		settingPrefEdit.commit();
	}

	public void checkButtonStatus()
	{

	}

	/**
	 * Deletes each entry listed directly in the databases and webview cache folders, then the
	 * tweet preference file. Any failure inside a step is caught and logged, so the later steps
	 * still run.
	 */
	protected void onTwittLogout()
	{
		File databasesFolder = new File(DB_PATH + "databases");
		File webviewCacheFolder = new File(DB_PATH + "cache/webviewCache");
		File tweetPreferencesFile = new File(DB_PATH + "shared_prefs/tweet_preferences.xml");
		if (databasesFolder.exists())
		{
			try
			{
				File[] files = databasesFolder.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					files[i].delete();
					Log.w(" file name[" + i + "]", files[i].getName()
							.toString());
				}
				Log.w(" in try ", " in try ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.w(" in catch ", " in catch ");
			}
		}
		if (webviewCacheFolder.exists())
		{
			try
			{
				File[] files = webviewCacheFolder.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					files[i].delete();
					Log.w(" file name[" + i + "]", files[i].getName()
							.toString());
				}
				Log.w(" in try ", " in try ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.w(" in catch ", " in catch ");
			}
		}
		if (tweetPreferencesFile.exists())
		{
			try
			{
				tweetPreferencesFile.delete();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.w(" in catch ", " in catch ");
			}
		}
		// The open preferences object is not reloaded from the deleted file, so "auth_key" is also
		// cleared through the editor before the button is refreshed.
		setTwittPref();
		setTwitterButton();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// The Twitter button is refreshed whatever the result code, since login state is read from
		// "auth_key".
		if (requestCode == TWITTER_LOGIN)
		{
			setTwitterButton();
		}
		else if (requestCode == CHANGEPASS && resultCode == RESULT_OK)
		{
			// The three password values are copied into static fields of Constants, and only when
			// the password screen returned RESULT_OK.
			Constants.M_OLD_PASSWORD = data.getStringExtra("old_password");
			Constants.M_NEW_PASSWORD = data.getStringExtra("new_password");
			Constants.M_CONFIRM_PASSWORD = data.getStringExtra("confrm_password");
		}
	}

	/*
	 * The Callback for notifying the application when authorization succeeds or
	 * fails.
	 */

	public class SampleAuthListener implements SessionEvents.AuthListener
	{

		public void onAuthSucceed()
		{
		}

		public void onAuthFail(String error)
		{
		}
	}

	/*
	 * The Callback for notifying the application when log out starts and
	 * finishes.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener
	{
		public void onLogoutBegin()
		{
		}

		public void onLogoutFinish()
		{
		}
	}

	/**
	 * The Facebook listeners below log the response given to them and post empty work to the UI
	 * thread; the comment inside says responses arrive on a background thread.
	 */
	public class SampleRequestListener extends BaseRequestListener
	{
		public void onComplete(final String response)
		{
			try
			{
				// process the response here: (executed in background thread)
				Log.d("Facebook-Example", "Response: " + response.toString());

				runOnUiThread(new Runnable()
				{
					public void run()
					{
					}
				});

			}
			catch (Exception e)
			{
				Log.w("Facebook-Example", "JSON Error in response");
			}
		}
	}

	public class SampleUploadListener extends BaseRequestListener
	{

		public void onComplete(final String response)
		{
			try
			{
				// process the response here: (executed in background thread)
				Log.d("Facebook-Example", "Response: " + response.toString());
				// Util.parseJson can throw FacebookError as well as JSONException, and both are
				// caught below and logged.
				JSONObject json = Util.parseJson(response);
				final String src = json.getString("src");

				runOnUiThread(new Runnable()
				{
					public void run()
					{}
				});
			}
			catch (JSONException e)
			{
				Log.w("Facebook-Example", "JSON Error in response");
			}
			catch (FacebookError e)
			{
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}
	}

	/*
	 * Callback for the wall post deletion request.
	 */
	public class WallPostDeleteListener extends BaseRequestListener
	{
		public void onComplete(final String response)
		{
			// Success is an exact, case-sensitive match of the response text with "true".
			if (response.equals("true"))
			{
				Log.d("Facebook-Example", "Successfully deleted wall post");
				runOnUiThread(new Runnable()
				{
					public void run()
					{}
				});
			}
			else
			{
				Log.d("Facebook-Example", "Could not delete wall post");
			}
		}
	}

	/*
	 * Request listener for the reading wall posts.
	 */
	public class WallPostRequestListener extends BaseRequestListener
	{
		public void onComplete(final String response)
		{
			Log.d("Facebook-Example", "Got response: " + response);
			String message = "<empty>";
			JSONObject jsonObject;
			try
			{
				// A parse failure is only logged, and the code after the try block still runs.
				jsonObject = Util.parseJson(response);
			}
			catch (JSONException e)
			{
				Log.w("Facebook-Example", "JSON Error in response");
			}
			catch (FacebookError e)
			{
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
			final String text = "Your Wall Post: " + message;
			runOnUiThread(new Runnable()
			{
				public void run()
				{}
			});
		}
	}

	/*
	 * The Dialog Listener for posting to a users' wall.
	 */
	public class SampleDialogListener extends BaseDialogListener
	{
		public void onComplete(Bundle values)
		{
			// Only when the dialog returns a "post_id" is that post requested through
			// mAsyncRunner, with its response passed to WallPostRequestListener.
			final String postId = values.getString("post_id");
			if (postId != null)
			{
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				mAsyncRunner.request(postId, new WallPostRequestListener());
			}
		}
	}
}

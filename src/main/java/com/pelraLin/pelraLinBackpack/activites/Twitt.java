package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.OAuthHelp;

import twitter4j.AccessToken;

/**
 * Twitter for Settings and ShareLink. Without the "URL" extra it signs the user in with OAuth and
 * keeps the access token in the "tweet_preferences" preferences under "auth_key" (its secret under
 * "auth_secret"); with "URL" it posts that text with the kept token. Either way it finishes back
 * to the caller, RESULT_OK when it worked.
 */
public class Twitt extends Activity 
{
	private static final String CALLBACK_URL = "pelralin-backpack://twitt";
	private SharedPreferences twtrPreferences;
	private OAuthHelp twtrOath;
	private Thread twittThread;
	private String tweet;
	private TextView status;

	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			twittThread.interrupt();
			if(msg.obj.toString().equalsIgnoreCase("ERROR"))
			{
				Toast.makeText(Twitt.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
			else
				setResult(RESULT_OK);
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitt);

		twtrPreferences = getSharedPreferences("tweet_preferences", 0);
		twtrOath = new OAuthHelp();
		tweet = getIntent().getStringExtra("URL");
		status = (TextView) findViewById(R.id.textView1);
		if(tweet == null)
			status.setText("Signing in to Twitter...");
		else
			status.setText("Posting to Twitter...");
		serverConnection();
	}

	public void serverConnection()
	{
		twittThread = new Thread()
		{
			Message msg = Message.obtain();
			public void run() 
			{
				try 
				{
					if(tweet == null)
						signIn();
					else
						twtrOath.updateStatus(twtrPreferences.getString("auth_key", ""),
								twtrPreferences.getString("auth_secret", ""), tweet);
					msg.obj = "OK";
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			};
		};twittThread.start();
	}

	// Request token, the address that authorises it, the verifier from the callback it answers with, access token
	private void signIn() throws Exception
	{
		String callback = twtrOath.authorize(twtrOath.getAuthorizationUrl(CALLBACK_URL));
		AccessToken accessToken = twtrOath.getAccessToken(Uri.parse(callback).getQueryParameter("oauth_verifier"));
		SharedPreferences.Editor twtrPrefEdtr = twtrPreferences.edit();
		twtrPrefEdtr.putString("auth_key", accessToken.getToken());
		twtrPrefEdtr.putString("auth_secret", accessToken.getTokenSecret());
		twtrPrefEdtr.commit();
	}
}

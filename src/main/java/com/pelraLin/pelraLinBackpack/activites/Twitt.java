/*
 * Runs every Twitter network step on twittThread and lets handler act on the result string on the
 * UI thread. onCreate starts the first step with no verifier: with a tweet it posts it, and
 * otherwise it fetches the authorising address, which handler loads into the WebView. When that
 * page redirects to CALLBACK_URL, the WebViewClient starts a second step with the verifier, which
 * stores the access token. Both steps must use the same twtrOath, because it holds the request
 * token between them.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.OAuthHelp;

import twitter4j.AccessToken;

/**
 * Twitter for Settings and ShareLink. Without the "URL" extra it signs the user in with OAuth:
 * Twitter's authorising page shows in the WebView, and when the user allows the app there, the
 * access token is kept in the "tweet_preferences" preferences under "auth_key" (its secret under
 * "auth_secret"); with "URL" it posts that text with the kept token. Either way it finishes back
 * to the caller, RESULT_OK when it worked.
 */
public class Twitt extends Activity 
{
	/**
	 * Redirects to addresses starting with this prefix are caught in shouldOverrideUrlLoading
	 * instead of being loaded.
	 */
	private static final String CALLBACK_URL = "pelralin-backpack://twitt";
	private SharedPreferences twtrPreferences;
	private OAuthHelp twtrOath;
	private Thread twittThread;
	private String tweet;
	private TextView status;
	private WebView webView;

	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			twittThread.interrupt();
			// msg.obj is "OK", "ERROR" or the authorising address, and only the address keeps the
			// activity open.
			if(msg.obj.toString().equalsIgnoreCase("ERROR"))
			{
				Toast.makeText(Twitt.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
			else if(msg.obj.toString().equalsIgnoreCase("OK"))
				setResult(RESULT_OK);
			else
			{
				// the authorising page; its callback comes back to the WebViewClient
				webView.loadUrl(msg.obj.toString());
				return;
			}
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
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Any other address, such as Twitter's own sign-in pages, loads normally in the
				// WebView.
				if(!url.startsWith(CALLBACK_URL))
					return false;
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if(verifier == null)
				{
					// the user said no
					setResult(RESULT_CANCELED);
					finish();
				}
				else
					serverConnection(verifier);
				// Returning true keeps the WebView from loading the callback address itself.
				return true;
			}
		});
		if(tweet == null)
			status.setText("Signing in to Twitter...");
		else
			status.setText("Posting to Twitter...");
		serverConnection(null);
	}

	public void serverConnection(final String verifier)
	{
		twittThread = new Thread()
		{
			Message msg = Message.obtain();
			public void run() 
			{
				try 
				{
					// This is preset so that the two steps returning nothing report success; a
					// thrown exception replaces it with "ERROR".
					msg.obj = "OK";
					if(tweet != null)
						twtrOath.updateStatus(twtrPreferences.getString("auth_key", ""),
								twtrPreferences.getString("auth_secret", ""), tweet);
					else if(verifier == null)
						msg.obj = twtrOath.getAuthorizationUrl(CALLBACK_URL);
					else
						signIn(verifier);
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

	// Trades the verifier from the authorising page's callback for the access token, and keeps it
	private void signIn(String verifier) throws Exception
	{
		AccessToken accessToken = twtrOath.getAccessToken(verifier);
		SharedPreferences.Editor twtrPrefEdtr = twtrPreferences.edit();
		twtrPrefEdtr.putString("auth_key", accessToken.getToken());
		twtrPrefEdtr.putString("auth_secret", accessToken.getTokenSecret());
		// commit writes before handler sees "OK", so a later run with a tweet finds the stored
		// token.
		twtrPrefEdtr.commit();
	}
}

/*
 * Wraps the two-step OAuth sign-in and the status post in twitter4j calls, each built on the
 * endpoint Properties from endpoints(). getAuthorizationUrl keeps the OAuthAuthorization and the
 * request token in fields, so getAccessToken must be called afterwards on the same instance.
 * updateStatus needs no earlier call, because it builds a fresh client for each post.
 */
package com.pelraLin.pelraLinBackpack.utils;

import java.util.Properties;

import twitter4j.AccessToken;
import twitter4j.OAuthAuthorization;
import twitter4j.RequestToken;
import twitter4j.Twitter;

/**
 * The OAuth steps of signing in to Twitter and posting a status, through twitter4j. Its endpoints
 * are Twitter's own addresses, moved to the server RequestServer's setting names when it is set.
 */
public class OAuthHelp 
{
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	private OAuthAuthorization oAuth;
	private RequestToken requestToken;

	/** twitter4j's endpoint settings. */
	private static Properties endpoints() throws Exception 
	{
		Properties props = new Properties();
		// serverUrl keeps only the path and query, so with the server setting present,
		// /oauth/request_token is requested from that server instead of Twitter.
		props.setProperty("oauth.requestTokenURL", RequestServer.serverUrl("https://api.twitter.com/oauth/request_token").toString());
		props.setProperty("oauth.authorizationURL", RequestServer.serverUrl("https://api.twitter.com/oauth/authorize").toString());
		props.setProperty("oauth.accessTokenURL", RequestServer.serverUrl("https://api.twitter.com/oauth/access_token").toString());
		props.setProperty("restBaseURL", RequestServer.serverUrl("https://api.twitter.com/1.1/").toString());
		return props;
	}

	/** Gets a request token that comes back to callbackUrl, and returns the address that authorises it. */
	public String getAuthorizationUrl(String callbackUrl) throws Exception 
	{
		oAuth = OAuthAuthorization.newBuilder().load(endpoints()).oAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET).build();
		// The callback is registered together with the request token, and the authorising page
		// later redirects there with oauth_verifier.
		requestToken = oAuth.getOAuthRequestToken(callbackUrl);
		return requestToken.getAuthorizationURL();
	}

	/** Trades the authorised request token and its verifier for the access token. */
	public AccessToken getAccessToken(String verifier) throws Exception 
	{
		// oAuth and requestToken are set only by getAuthorizationUrl, so calling this first leaves
		// oAuth null and throws.
		return oAuth.getOAuthAccessToken(requestToken, verifier);
	}

	/** Posts a status with an access token and its secret. */
	public void updateStatus(String token, String tokenSecret, String text) throws Exception 
	{
		Twitter twitter = Twitter.newBuilder().load(endpoints()).oAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET)
				.oAuthAccessToken(token, tokenSecret).build();
		twitter.v1().tweets().updateStatus(text);
	}
}

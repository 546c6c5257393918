/*
 * request builds a form body from the pairs, posts it to the address from serverUrl and reads the
 * whole reply as UTF-8; any exception, or a status other than 200, gives null after logging.
 * ImageLoader and OAuthHelp also go through serverUrl, so the one system property redirects all of
 * the app's traffic.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts name/value pairs form-encoded to a server URL and returns the response body, or null when
 * the request fails.
 */
public class RequestServer 
{
	/** System property naming the server ("http://host:port") that takes every request instead. */
	public static final String SERVER_PROPERTY = "backpack.server";

	public String request(String url, List<NameValuePair> pairs) 
	{
		HttpURLConnection connection = null;
		try 
		{
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : pairs) 
			{
				if (body.length() > 0)
					body.append('&');
				// A null value is sent as an empty one, and the pairs user_id=7 and name "a b"
				// encode as user_id=7&name=a+b.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) serverUrl(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(bytes);
			os.close();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Util.CopyStream(is, out);
			is.close();
			// The whole body is held in memory before it is returned as one string.
			return out.toString("UTF-8");
		} 
		catch (Exception e) 
		{
			Log.e("RequestServer", url + ": " + e);
			return null;
		} 
		finally 
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/** The URL itself, or with its scheme, host and port replaced by the server setting when set. */
	public static URL serverUrl(String url) throws Exception 
	{
		URL u = new URL(url);
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0)
			return u;
		// getFile keeps the path and query, which are appended to the property exactly as written,
		// so the property's scheme, host and port take the place of the URL's.
		return new URL(server + u.getFile());
	}
}

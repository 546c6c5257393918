// Stand-in for the Facebook Android SDK's Facebook class: a plain sign-in that needs no network,
// and a wall kept in the "facebook-wall" preferences for the posts its dialog publishes.
package com.pelraLin.pelraLinBackpack.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONObject;

public class Facebook {

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	static final String WALL = "facebook-wall";

	private String accessToken;
	Context context;

	/**
	 * Public in the SDK; package-private in this stub.
	 */
	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Any non-null token counts; the SDK also requires that the token's expiry, when set, has not
	 * passed.
	 */
	boolean isSessionValid() {
		return accessToken != null;
	}

	/** Signs in at once: completes with the token kept by SessionStore, else with a new one. */
	public void authorize(Activity activity, String applicationId, String[] permissions, DialogListener listener) {
		context = activity;
		if (!SessionStore.restore(this, activity))
			accessToken = applicationId + "|" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/** "stream.publish" keeps the post on the wall and completes with its post_id. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		this.context = context;
		if (!isSessionValid()) {
			listener.onError(new DialogError("Not signed in to Facebook"));
			return;
		}
		if (!"stream.publish".equals(action)) {
			listener.onError(new DialogError("Unknown dialog: " + action));
			return;
		}
		try {
			SharedPreferences wall = context.getSharedPreferences(WALL, Context.MODE_PRIVATE);
			String postId = "post_" + (wall.getAll().size() + 1);
			JSONObject post = new JSONObject();
			post.put("id", postId);
			for (String key : parameters.keySet())
				post.put(key, parameters.getString(key));
			wall.edit().putString(postId, post.toString()).commit();
			Bundle values = new Bundle();
			values.putString("post_id", postId);
			listener.onComplete(values);
		} catch (Exception e) {
			listener.onFacebookError(new FacebookError(e.getMessage()));
		}
	}
}

package com.pelraLin.pelraLinBackpack.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

// Skeleton: filled by the Profile issue.
public class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		return new JSONObject(response);
	}
}

// Stand-in for the Facebook SDK's Util.parseJson: a graph answer as JSON, a FacebookError for an
// error answer or "false".
package com.pelraLin.pelraLinBackpack.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if (response.equals("false"))
			throw new FacebookError("request failed");
		JSONObject json = new JSONObject(response);
		// Unlike the SDK, error_code and error_msg answers pass unread.
		if (json.has("error"))
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		return json;
	}
}

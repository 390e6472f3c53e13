package com.velsanix.foundation.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	/** The value of key in the JSON object text, as text ("" when missing or unreadable). */
	public static String getStateCode(String json, String key) {
		try {
			// Missing keys and unparseable text both give "", so callers cannot tell them apart.
			return new JSONObject(json).optString(key, "");
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * The default applies when the key is missing or not a number.
	 */
	public static int loadInt32(JSONObject obj, String key, int def) {
		return obj.optInt(key, def);
	}

	public static String loadString(JSONObject obj, String key, String def) {
		return obj.optString(key, def);
	}
}

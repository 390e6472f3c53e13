package com.velsanix.foundation.utils;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Encodings the map page asks for by type: "base64", "url" and "md5" (one way). The page bundle's own
 * encoding is not known here: text of any other type is handed back unchanged.
 */
public class StringEncoder {
	public static String encode(String text, String type) {
		try {
			// NO_WRAP keeps long output on one line, with no newlines for the page to strip.
			if ("base64".equalsIgnoreCase(type)) return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
			if ("url".equalsIgnoreCase(type)) return URLEncoder.encode(text, "UTF-8");
			if ("md5".equalsIgnoreCase(type)) return getMD5(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	public static String decode(String text, String type) {
		try {
			// Bad input is caught below and the text comes back unchanged, so failures look like
			// no-ops.
			if ("base64".equalsIgnoreCase(type)) return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
			if ("url".equalsIgnoreCase(type)) return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking keeps each byte as two digits, giving 32 hex characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

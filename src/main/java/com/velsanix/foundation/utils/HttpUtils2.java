/*
 * Builds a URL query string from a map of parameters, encoding only the values.
 */
package com.velsanix.foundation.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils2 {
	/** The parameters as a query "k=v&k2=v2", values encoded with the given charset. */
	public static String getRequestData(Map<String, String> params, String encode) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes before every pair but the first, in the map's iteration
				// order. For example, {a=1, b=x y} with UTF-8 gives a=1&b=x+y. A null value
				// becomes an empty one.
				if (sb.length() > 0) sb.append('&');
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encode));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}

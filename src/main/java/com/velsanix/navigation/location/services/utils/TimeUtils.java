/*
 * Formats the current local time with milliseconds, in the pattern yyyy-MM-dd HH:mm:ss.SSS.
 */
package com.velsanix.navigation.location.services.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
}

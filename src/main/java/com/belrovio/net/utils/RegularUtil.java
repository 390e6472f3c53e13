/*
 * Accepts a phone string only if, once trimmed, it is 1 followed by exactly ten digits, so "
 * 12345678901 " passes; null or blank input returns false.
 */
package com.belrovio.net.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {

	/**
	 * 手机号码校验
	 */
	public static boolean isMobile(String phone) {
		Pattern pattern = Pattern.compile("^[1]\\d{10}$");
		if (phone == null || phone.trim().equals("")) {
			return false;
		}
		Matcher matcher = pattern.matcher(phone.trim());
		return matcher.matches();
	}
}

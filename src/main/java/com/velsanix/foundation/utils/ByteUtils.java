package com.velsanix.foundation.utils;

public class ByteUtils {
	/**
	 * Upper-case hex of every byte, two digits each, no separators; null gives "".
	 */
	public static String byteToHexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				// Masking keeps negative bytes as two digits: (byte)-1 gives FF.
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}

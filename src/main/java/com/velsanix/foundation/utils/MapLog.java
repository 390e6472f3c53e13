/*
 * Debug-only logcat helper: every logd variant does nothing unless misDebug is set, either by
 * isDebug(flag) or by autoDebug matching Build.SERIAL against a fixed list of devices when the
 * class loads. Messages are tagged with the calling class and method read from a stack trace at a
 * given depth, and Logd adds a Locating: prefix when the tag lacks one.
 */
package com.velsanix.foundation.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressLint("NewApi")
public class MapLog {
	static boolean misDebug = false;
	static {
		autoDebug();
	}
	static void autoDebug()	{
		try {
				// The OR means autoDebug can only switch debugging on. Any Throwable from reading
				// the serial is swallowed and leaves the flag as it was.
				misDebug = misDebug || Build.SERIAL.equals("8f652f70")
							|| Build.SERIAL.equals("4d00f1ee64b26087")
							|| Build.SERIAL.equals("4e56e231")
							|| Build.SERIAL.equals("JTJ4C16224011336");
			} catch(Throwable t) {}
	}

	/**
	 * On a listed device, passing false still returns true.
	 */
	public static boolean isDebug(boolean flag)	{
		misDebug = flag;	
		autoDebug();
		return misDebug;
	}
	
	public static boolean isDebug()	{
		return misDebug;
	}
	
	static void 
	Logd(String TAG, String msg) {
		Log.d(TAG.indexOf("Locating") < 0 ? ("Locating:" + TAG): TAG, msg);
	}
	/**
	 * i is the depth in a fresh stack trace. Depth 0 is this method, so logd(msg) passes 2 to skip
	 * itself and reach its caller.
	 */
	public static void logd(String msg, int i) {
		if (isDebug()) {
			StackTraceElement[] ste = new Error().getStackTrace();
			String stack = ste[i].toString();
			// For an element such as a.b.C.m(C.java:5), the tag becomes .C.m and the package a.b
			// is cut from the printed frame. When a $ is present, both the tag and the frame start
			// at the last $.
			String TAG = stack.substring(0, stack.lastIndexOf("("));

			int index = TAG.lastIndexOf("$");
			if (index < 0) {
				index = TAG.lastIndexOf(".");
				String method = TAG.substring(index);
				TAG = TAG.substring(0, index);
				index = TAG.lastIndexOf(".");
				stack = stack.replace(TAG.substring(0, index), "");
				TAG = TAG.substring(index);
				TAG = TAG + method;
			} else {
				TAG = TAG.substring(index);
				stack = stack.substring(index);
			}
			Logd(TAG, msg + "\t(" + stack + ")");
		}
	}
	
	public static void logd(String msg) {
		logd(msg, 2);
	}

  /**
   * At most the first 1024 bytes are printed as space-separated hex, and setLength drops the
   * trailing space.
   */
  public static void logd(byte[] buf) {
		if (isDebug()) {
			if (buf == null || buf.length == 0) { logd("buf=" + buf,2); return; }
	
			StringBuilder m = new StringBuilder();
			for (int i = 0; i < buf.length; ++i) {
				if (i >= 1024) break;
				m.append(String.format("%02X ", (buf[i] & 0xff)));
			}
			m.setLength(m.length() - 1);	logd("[" + buf.length + "]:" + m, 2);
		}
  }

	/**
	 * Depth 2 logs the caller of logdcaller, and depth 3 logs that caller's caller.
	 */
	public static void logdcaller(String msg) {
		if (isDebug()) {
			logd(msg, 2);
			logd("Caller " + msg, 3);
		}
	}
  
  public static void logdcaller() {
    if (isDebug()) {
      Error e = new Error();
      e.printStackTrace();
    }
  }
	
	public static void logd(Throwable e) {
		if (isDebug()) {
			logd(e.getMessage(), 2);

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logd(sw.toString(), 2);
		}
	}

}

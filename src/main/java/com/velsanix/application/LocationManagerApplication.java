package com.velsanix.application;

import android.app.Application;
import android.content.Context;

/**
 * Holds the activity the SDK runs in, for the location managers that need one.
 */
public class LocationManagerApplication extends Application {
	/**
	 * Static, so it is null until setContext is called; nothing here clears it.
	 */
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}
}

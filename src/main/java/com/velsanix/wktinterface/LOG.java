/*
 * Static wrappers sending a tag and message to Android's info and debug logs.
 */
package com.velsanix.wktinterface;

import android.util.Log;

public class LOG {
    public static void i(String tag, String s) {
        Log.i(tag, s);
    }

    public static void d(String tag, String s) {
        Log.d(tag, s);
    }
}

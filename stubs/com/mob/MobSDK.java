// Stand-in for MobSDK (ShareSDK's base, not served): keeps the app's key and secret for the share stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;

    public static void init(Context ctx, String key, String secret) {
        context = ctx;
        appKey = key;
    }
}

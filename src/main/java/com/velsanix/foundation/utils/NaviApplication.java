/*
 * Keeps the application context in a static field when onCreate runs and installs CrashHandler
 * there. getContextObject returns null until onCreate has run.
 */
package com.velsanix.foundation.utils;

import android.app.Application;
import android.content.Context;

public class NaviApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        //异常日志生成
        CrashHandler myCrashHandler = CrashHandler.getInstance();
        myCrashHandler.init(getApplicationContext());
    }

    public static Context getContextObject() {
        return context;
    }
}

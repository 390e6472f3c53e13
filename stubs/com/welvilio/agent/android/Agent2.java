// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android;

import android.content.Context;
import android.os.SystemClock;

import welvilio.log.LogFactory;
import welvilio.log.Logger;

// Agent state: never started, so every trace entry point returns at its guard.
public class Agent2 {
    public static final Logger logger = LogFactory.getLogger();
    public static boolean debugMode = false;
    public static Context appContext;
    private static final Agent2 INSTANCE = new Agent2();
    private final long startTime = SystemClock.uptimeMillis();

    public static Agent2 getInstance() { return INSTANCE; }
    public boolean isStarted() { return false; }
    public boolean isTraceEnabled() { return false; }
    public long getStartTime() { return startTime; }
    public long getStartUptime() { return startTime; }
}

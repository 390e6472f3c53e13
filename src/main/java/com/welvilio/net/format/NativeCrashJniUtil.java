/*
 * Turns a native crash dump string into a CrashLog record, stores it in CrashLogStore and posts a
 * CrashEvent. The builder is filled with the start time, the dump's first line as cause, the
 * activity stream, the device state and the package name before it is stored.
 */
package com.welvilio.net.format;

import android.os.SystemClock;

import welvilio.event.EventManager;
import welvilio.com.welvilio.agent.android.harvest.crash.ActivityStreamCollector;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashEvent;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashLogStore;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateCollector;
import welvilio.log.LogFactory;
import welvilio.log.Logger;

import com.welvilio.agent.android.Agent2;
import com.welvilio.sdk.proto.PBSDKData.CrashLog;

import java.util.UUID;

public class NativeCrashJniUtil {
    private static final Logger logger = LogFactory.getLogger();

    public void throwNativeCrash(String crash) {
        // A null or empty dump is only logged as an error.
        if (crash != null && crash.length() > 0) {
            logger.error("Native crash : \n" + crash);
            // Milliseconds since the agent's start uptime, scaled to microseconds; a start of 5000
            // ms and a current uptime of 7500 ms give 2,500,000.
            long starttime = 1000L * (SystemClock.uptimeMillis() - Agent2.getInstance().getStartUptime());
            // The first line of the dump is used as the cause; a single-line dump is used whole
            int lineEnd = crash.indexOf("\n");
            String causeby = lineEnd >= 0 ? crash.substring(0, lineEnd) : crash;
            if (causeby.length() <= 0) {
                causeby = "";
            }
            CrashLog.Builder b = CrashLog.newBuilder();
            b.setStartTimeUs(starttime);
            b.setCausedBy(causeby);
            b.setExceptionName("Signal exception");
            b.setErrordump(crash);
            // The activity stream is collected against the same start time.
            b.setActivityStream(new ActivityStreamCollector().collect(starttime));
            b.setCrashGuid(UUID.randomUUID().toString());
            b.setDevState(DeviceStateCollector.getInstance().getDevState());
            if (Agent2.appContext != null) {
                b.setAppName(Agent2.appContext.getPackageName());
            }
            // The record is stored before the event is posted.
            CrashLogStore.add(b);
            EventManager.getInstance().post(new CrashEvent(crash));
            return;
        }
        logger.error("Error native crash");
    }
}

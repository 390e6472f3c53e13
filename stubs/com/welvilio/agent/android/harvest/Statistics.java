// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android.harvest;

public class Statistics {
    public static void onEvent(String eventId, String eventName) { }
}

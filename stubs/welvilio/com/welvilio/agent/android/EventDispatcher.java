// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.harvest.TraceEvent;

public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() { return INSTANCE; }
    public void startTrace(TraceEvent event) { }
    public void endTrace(String name, String type, long uptimeMs, int flags) { }
}

// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.harvest;

public class TraceEvent {
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_START = "start";
    public static final String TYPE_RESUME = "resume";
    public static final String TYPE_FRAGMENT = "fragment";

    public TraceEvent(String name, String type, String threadName, int threadId, int notMainThread, int flags) { }
}

// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.harvest;

public class ViewStateTracker {
    private static final ViewStateTracker INSTANCE = new ViewStateTracker();

    public static ViewStateTracker getInstance() { return INSTANCE; }
    public void touch() { }
    public boolean isTracking() { return false; }
}

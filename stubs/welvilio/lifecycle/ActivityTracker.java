// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.lifecycle;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() { return INSTANCE; }
    public void onActivityResumed(String name) { }
    public void onActivityFinished(String name) { }
}

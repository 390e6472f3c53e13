// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.lifecycle;

public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() { return INSTANCE; }
    public void onResume() { }
    public void onStop() { }
}

// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.event;

public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    public static EventManager getInstance() { return INSTANCE; }
    public void post(Object event) { }
}

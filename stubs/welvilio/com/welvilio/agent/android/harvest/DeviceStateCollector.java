// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.harvest;

public class DeviceStateCollector {
    private static final DeviceStateCollector INSTANCE = new DeviceStateCollector();

    public static DeviceStateCollector getInstance() { return INSTANCE; }
    public Object getDevState() { return null; }
}

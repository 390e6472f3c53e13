// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent2;

public class HarvestConfig {
    private final DataHarvester harvester = new DataHarvester();
    private final SessionInfo sessionInfo = new SessionInfo();

    public DataHarvester getHarvester() { return harvester; }
    public SessionInfo getSessionInfo() { return sessionInfo; }
    public boolean isEnabled() { return false; }

    public static class SessionInfo {
        public long getStartUptime() { return Agent2.getInstance().getStartUptime(); }
    }
}

// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android;

import android.os.Handler;

import com.welvilio.agent.android.AgentCore;

import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;

// Disabled agent core: no handler, nothing harvested.
public class AgentImpl implements AgentCore {
    private final HarvestConfig config = new HarvestConfig();

    public boolean isEnabled() { return false; }
    public HarvestConfig getHarvestConfig() { return config; }
    public Handler getHandler() { return null; }
}

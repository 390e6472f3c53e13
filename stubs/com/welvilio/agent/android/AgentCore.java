// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android;

import android.os.Handler;

import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;

public interface AgentCore {
    boolean isEnabled();
    HarvestConfig getHarvestConfig();
    Handler getHandler();
}

// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.AgentImpl;

public class Agent {
    private static final AgentCore IMPL = new AgentImpl();

    public static AgentCore getImpl() { return IMPL; }
}

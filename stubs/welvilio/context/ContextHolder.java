// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.context;

import android.content.Context;

import com.welvilio.agent.android.Agent2;

public class ContextHolder {
    public static Context get() { return Agent2.appContext; }
}

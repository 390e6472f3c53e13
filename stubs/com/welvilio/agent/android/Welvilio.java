// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android;

import android.content.Context;

// Start-up builder: keeps the application context and starts no reporting.
public class Welvilio {
    public static Welvilio withApplicationToken(String token) { return new Welvilio(); }
    public Welvilio withConfigUrl(String url) { return this; }
    public Welvilio withNougatEnable(boolean enable) { return this; }

    public void start(Context context) {
        if (context != null) Agent2.appContext = context.getApplicationContext();
    }
}

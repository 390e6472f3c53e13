// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.harvest.crash;

import com.welvilio.sdk.proto.PBSDKData;

public class CrashLogStore {
    public static void add(PBSDKData.CrashLog.Builder log) { }
}

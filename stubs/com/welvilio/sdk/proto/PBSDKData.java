// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.sdk.proto;

// Plain holders in the shape of the agent's protobuf messages.
public class PBSDKData {
    public static class ActivityInfo {
        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private long startTimeUs, endTimeUs;
            private int activityId;
            private String activityName;
            public Builder setStartTimeUs(long v) { startTimeUs = v; return this; }
            public Builder setEndTimeUs(long v) { endTimeUs = v; return this; }
            public Builder setActivityId(int v) { activityId = v; return this; }
            public Builder setActivityName(String v) { activityName = v; return this; }
            public long getStartTimeUs() { return startTimeUs; }
            public long getEndTimeUs() { return endTimeUs; }
            public int getActivityId() { return activityId; }
            public String getActivityName() { return activityName; }
        }
    }

    public static class CrashLog {
        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            public long startTimeUs;
            public String causedBy, exceptionName, errordump, crashGuid, appName;
            public Object activityStream, devState;
            public Builder setStartTimeUs(long v) { startTimeUs = v; return this; }
            public Builder setCausedBy(String v) { causedBy = v; return this; }
            public Builder setExceptionName(String v) { exceptionName = v; return this; }
            public Builder setErrordump(String v) { errordump = v; return this; }
            public Builder setActivityStream(Object v) { activityStream = v; return this; }
            public Builder setCrashGuid(String v) { crashGuid = v; return this; }
            public Builder setDevState(Object v) { devState = v; return this; }
            public Builder setAppName(String v) { appName = v; return this; }
        }
    }
}

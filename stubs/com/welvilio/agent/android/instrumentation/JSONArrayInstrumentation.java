// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException { return new JSONArray(json); }
}

package com.velsanix.wktinterface;

import org.json.JSONException;

/**
 * Specifies the native side of the exec() bridge, which is responsible for
 * actual plugin invocation.
 */
public interface ExposedJsApi {
    /**
     * Every call takes bridgeSecret and declares IllegalAccessException for calls the bridge
     * refuses.
     */
    String exec(int bridgeSecret, String service, String action, String callbackId, String arguments) throws JSONException, IllegalAccessException;
    void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException;
    String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException;
}

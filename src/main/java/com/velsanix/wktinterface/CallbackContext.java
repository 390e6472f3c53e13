/*
 * Sends plugin results to one JavaScript callback through the web view and tracks whether that
 * callback has been closed.
 */
package com.velsanix.wktinterface;

import org.json.JSONObject;

/**
 * The page's callback of one plugin call; results after the last one (keepCallback false) are dropped.
 */
public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        // The lock makes the check and the update of finished a single step, so two threads cannot
        // both send a closing result. The web view call runs outside the lock.
        synchronized (this) {
            if (finished) {
                LOG.d("CordovaPlugin", "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            // A result with keepCallback true leaves the callback open for more results.
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}

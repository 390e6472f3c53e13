package com.velsanix.wktinterface;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the native plugins the page calls by service name (res/xml/config.xml).
 */
public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    /** Called once when the plugin manager creates the plugin. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Subclasses overriding this should call super so cordova and webView are set.
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Called when the plugin's web view or page goes; releases what the plugin holds. */
    public void onDestroy() {
    }

    /** Returns false for an action the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}

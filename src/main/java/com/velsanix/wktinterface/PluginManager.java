package com.velsanix.wktinterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;

/**
 * Creates the plugins of config.xml (on first call, or at page load when onload is set) and runs the page's calls on them.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    /**
     * Keyed by service, so a later entry with the same service replaces an earlier one.
     */
    private final HashMap<String, PluginEntry> entries = new HashMap<String, PluginEntry>();
    /**
     * Holds only plugins created since the last init(). A class that failed to load is never
     * stored, so each call retries it.
     */
    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final CordovaWebView webView;
    private final CordovaInterface cordova;

    PluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> pluginEntries) {
        this.webView = webView;
        this.cordova = cordova;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
    }

    /** Destroys and drops the plugins of the previous page and creates the onload ones. */
    void init() {
        // Destroy must come before clear, or the old plugins would be dropped without onDestroy.
        onDestroy();
        plugins.clear();
        for (PluginEntry entry : entries.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /** Lets each plugin release what it holds, as its web view or page goes. */
    void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        PluginEntry entry = entries.get(service);
        if (plugin == null && entry != null) {
            try {
                // Any failure here, including a class that is not a CordovaPlugin, is logged and
                // yields null.
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                LOG.d(TAG, "Error adding plugin " + entry.pluginClass + ": " + e);
                return null;
            }
            // Stored before initialize, so a lookup of this service from inside initialize gets
            // this instance.
            plugins.put(service, plugin);
            plugin.initialize(cordova, webView);
        }
        return plugin;
    }

    /** Runs action of the plugin named service with the page's JSON arguments; answers go to callbackId. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        // Every outcome answers callbackId: an unknown service, an action the plugin rejects, and
        // arguments that are not a JSON array.
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }
}

package com.velsanix.wktinterface;

import android.view.View;

import java.util.List;

/**
 * The web view a CordovaFragment shows its page in.
 */
public interface CordovaWebView {
    boolean isInitialized();

    /**
     * Takes the plugin entries and preferences read from config.xml.
     */
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    PluginManager getPluginManager();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    View getView();

    /** Hands a plugin result to the page's callback. */
    void sendPluginResult(PluginResult result, String callbackId);
}

/*
 * Connects a web view engine to plugins: init stores the CordovaInterface, builds a PluginManager
 * from the plugin entries, gives it to the engine and then creates the onload plugins. Page loads,
 * the view and plugin results all go to the engine. init must come before loadUrlIntoView, which
 * uses the manager init creates.
 */
package com.velsanix.wktinterface;

import android.content.Context;
import android.view.View;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    private final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private PluginManager pluginManager;

    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        return new CordovaWebViewEngine(context);
    }

    public CordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        this.engine = cordovaWebViewEngine;
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(pluginManager);
        pluginManager.init();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // Recreating destroys the previous page's plugins and makes the onload ones again before
        // the URL loads.
        if (recreatePlugins) {
            pluginManager.init();
        }
        engine.loadUrl(url);
    }

    @Override
    public View getView() {
        return engine.webView;
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        engine.sendPluginResult(result, callbackId);
    }
}

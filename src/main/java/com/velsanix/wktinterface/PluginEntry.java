package com.velsanix.wktinterface;

/**
 * A &lt;feature&gt; of config.xml: the service name the page calls and the plugin class behind it.
 */
public class PluginEntry {
    public final String service;
    public final String pluginClass;
    /**
     * When true, the plugin is created at each init() instead of on its first call.
     */
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}

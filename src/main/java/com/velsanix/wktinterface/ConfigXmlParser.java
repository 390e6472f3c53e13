/*
 * Walks config.xml with the pull parser on each parse call. It fills the preferences, the plugin
 * list and the launch URL that the getters hand out. A feature is built from its name attribute
 * and its nested param elements, and is added only when its end tag is reached. A missing resource
 * or a read error leaves whatever was gathered up to that point.
 */
package com.velsanix.wktinterface;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/config.xml: the plugins (&lt;feature&gt;), the preferences and the start page.
 */
public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    /**
     * This is used when config.xml has no content src.
     */
    private String launchUrl = "file:///android_asset/www/index.html";
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>(20);

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void parse(Context action) {
        // getIdentifier returns 0 when the app has no such resource.
        int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
        if (id == 0) {
            LOG.i(TAG, "res/xml/config.xml is missing!");
            return;
        }
        XmlResourceParser xml = action.getResources().getXml(id);
        // Scratch state for the feature being read. It carries over from param to param until the
        // feature's end tag.
        String service = "", pluginClass = "";
        boolean onload = false;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(name)) {
                        String paramName = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(paramName)) {
                            pluginClass = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    } else if ("preference".equals(name)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(name)) {
                    pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    // The reset stops a later feature that lacks an android-package or onload
                    // param from inheriting this feature's values.
                    service = pluginClass = "";
                    onload = false;
                }
            }
        } catch (Exception e) {
            LOG.d(TAG, "config.xml unreadable: " + e);
        }
    }
}

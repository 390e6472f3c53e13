/*
 * Looks up preferences in two layers. A String or Boolean of the same name in the extras bundle
 * wins. Otherwise the config.xml value is used, and failing that, the default.
 */
package com.velsanix.wktinterface;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

/**
 * The &lt;preference&gt; values of config.xml, overridable by the launching intent's extras.
 */
public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<String, String>();
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        // Names are lower-cased both when stored and when looked up, so they match in any case.
        // The bundle lookup, however, uses the name exactly as given.
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public String getString(String name, String defaultValue) {
        if (preferencesBundleExtras != null && preferencesBundleExtras.get(name) instanceof String) {
            return preferencesBundleExtras.getString(name);
        }
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        if (preferencesBundleExtras != null && preferencesBundleExtras.get(name) instanceof Boolean) {
            return preferencesBundleExtras.getBoolean(name);
        }
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        // parseBoolean is true only for "true" in any case. So a stored "yes" reads as false, not
        // as the default.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
}

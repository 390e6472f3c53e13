package com.velsanix.wktinterface;

import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

/**
 * The context the map page's layout is built with: the host activity.
 */
public class CordovaContext extends ContextWrapper {
    /**
     * Wraps the activity itself, so themes and resources are the host's.
     */
    public CordovaContext(FragmentActivity activity) {
        super(activity);
    }
}

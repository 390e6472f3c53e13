/*
 * Holds the host activity, the fragment and the page-command receiver, and is handed to plugins as
 * their CordovaInterface. The plugin manager is attached later through onCordovaInit.
 */
package com.velsanix.wktinterface;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velsanix.map.interfaces.DXCommandInvokeInterface;

public class CordovaInterfaceImpl implements CordovaInterface {
    protected FragmentActivity activity;
    protected Fragment fragment;
    protected DXCommandInvokeInterface commandInvokeInterface;
    protected PluginManager pluginManager;

    public CordovaInterfaceImpl(FragmentActivity activity, Fragment fragment, DXCommandInvokeInterface cii) {
        this.activity = activity;
        this.fragment = fragment;
        this.commandInvokeInterface = cii;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public DXCommandInvokeInterface getCommonInvokeInterface() {
        return commandInvokeInterface;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // No message ids are handled, so every call returns null.
        return null;
    }

    /**
     * Call this once the plugin manager exists; until then pluginManager is null.
     */
    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /**
     * No plugin here starts an activity for a result, so no pending callback is kept in the state.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
    }
}

package com.velsanix.wktinterface;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.velsanix.map.interfaces.DXCommandInvokeInterface;

/**
 * What plugins see of their host: the activity, the CordovaFragment and the receiver of page commands.
 */
public interface CordovaInterface {
    Activity getActivity();

    Fragment getFragment();

    DXCommandInvokeInterface getCommonInvokeInterface();

    /**
     * Messages passed to the host; the implementation here returns null for all.
     */
    Object onMessage(String id, Object data);
}

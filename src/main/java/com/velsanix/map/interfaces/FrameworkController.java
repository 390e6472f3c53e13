/*
 * Singleton controller that adds a command listener and an indoor location target to the tab
 * controller. Commands are forwarded synchronously, on the caller's thread, to the listener given
 * to Initialite. Location updates are forwarded to mIndoorLocation. Either one is dropped without
 * notice while its target is null.
 */
package com.velsanix.map.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velsanix.map.fragment.DXIndoorMap2DFragment;
import com.velsanix.map.fragment.DXNavigationFragment;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.plugins.api.JSBridge;
import com.velsanix.navigation.plugins.location.IndoorLocation;
import com.soldalix.IndoorLocationChangedListener;

import java.util.ArrayList;

public class FrameworkController extends DXTabViewController implements DXCommandInvokeInterface, IndoorLocationChangedListener {
	public static FrameworkController __instance = null;
	private DXCommandInvokeInterface mCommandInvokeListener = null;
	public JSBridge mJSBridge = null;
	public IndoorLocation mIndoorLocation = null;
	public DirectionMode mdirectionMode;
	public TripModeType tripMode;
	public DXNavigationFragment mNavigationFragment = null;
    public DXIndoorMap2DFragment mcachedIndoorMapFragment = null;
 	public DXIndoorMap2DFragment mcachedMainPageFragment = null;

    public static FrameworkController getInstance() {
		if (FrameworkController.__instance == null) {
            FrameworkController.__instance = new FrameworkController();
		}
		return FrameworkController.__instance;
	}
	
	public void Initialite(DXCommandInvokeInterface commandInvokeListener, FragmentActivity activity, Fragment rootFragment) {
		super.Initialite(activity, rootFragment);
		this.mCommandInvokeListener = commandInvokeListener;
	}
	
	/**
	 * The boolean from activeChildFragment is discarded, so a tag with no factory and no existing
	 * fragment does nothing.
	 */
	public void activityMap(String mapkey, Bundle arg) {
		super.activeChildFragment(mapkey, arg);
	}

	@Override
	public void OnReceiveCommand(ArrayList<String> commandstring) {
		if (this.mCommandInvokeListener != null) {
			this.mCommandInvokeListener.OnReceiveCommand(commandstring);
		}
	}
	@Override
	public void onIndoorLocationUpdate(PositionResult result) {
		if(mIndoorLocation!=null)
		{
			mIndoorLocation.onPositionChanged(result);
		}
	}
}

/*
 * Runs the same AMap navigation screen as a simulation. After the parent builds the navigation
 * view, it sets the emulator speed. It pauses and resumes the DXNaviManager session along with the
 * fragment. runCommand repeats the parent's parsing and listener, but starts navigation in mode 2.
 */
package com.evvavio.views;

import android.os.Bundle;

import com.evvavio.api.EvvaVio;
import com.evvavio.service.DXNaviManager;

//高德导航-模拟导航
public class AMapDriveSimulateFragment extends AMapDriveNaviFragment {
	@Override
	protected void InitializeAMap(Bundle savedInstanceState){
		super.InitializeAMap(savedInstanceState);
		// Speed 120 is set once, right after the view exists and before runCommand starts the
		// session.
		DXNaviManager.getInstance().setEmulatorNaviSpeed(120);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The manager resumes only after the parent has resumed the navigation view.
		DXNaviManager.getInstance().resumeNavi();
	}
	@Override
	public void onPause() {
		super.onPause();
		DXNaviManager.getInstance().pauseNavi();
	}
	@Override
    public void runCommand(Bundle bundle){
    	Bundle args=null;
    	if(bundle==null)
    		args=getArguments();
    	else args=bundle;
    	String routestate_str = args.getString("routeState");
    	// Same "routeState" parsing as the parent, including the exception for a missing or
    	// non-numeric value.
    	mRouteState = Integer.parseInt(routestate_str);
		// Mode 2 is the only difference from the parent's runCommand; the end handling and the
		// 2-bit check are identical.
		DXNaviManager.getInstance().startNavi(2, new DXNaviManager.OnDXMapNaviListener(){
			@Override
			public void onDXNaviEndEmulatorNavi() {
				EvvaVio.getInstance().MapRouteFinished();
				if((mRouteState & 2)!=0){
					showNaviFinishedDialog();
				}
			}
			@Override
			public void onDXNaviArriveDestination() {
				EvvaVio.getInstance().MapRouteFinished();
				if((mRouteState & 2)!=0){
					showNaviFinishedDialog();
				}
			}
		});
    }
}

/*
 * Plays the parent's bus route as an animated simulation. After the parent draws the route,
 * runCommand starts path smoothing on the overlay, with this fragment as the listener. The
 * smoothing is resumed and stopped along with the fragment's lifecycle. Progress text is posted to
 * the activity's UI thread.
 */
package com.evvavio.views;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.evvavio.api.EvvaVio;
import com.evvavio.overlay.RouteSmoothListener;

public class AMapBusSimulateFragment extends AMapBusNaviFragment implements RouteSmoothListener{
	
    @SuppressLint("NewApi")
    @Override
    public void runCommand(Bundle bundle){
        super.runCommand(bundle);
        // routeOverlay is null when the bundle held no route step.
        if(routeOverlay!=null){
        	routeOverlay.StartPathSmooth(this);
        }
    }
    @Override
	public void onResume(){
		super.onResume();
		if(routeOverlay!=null){
        	routeOverlay.ResumePathSmooth();
        }
	}
	@Override
	public void onPause(){
		super.onPause();
		if(routeOverlay!=null){
        	routeOverlay.StopPathSmooth();
        }
	}
	/**
	 * Carries one text so the banner update can run as a posted task.
	 */
	class UpdateViewPage implements Runnable{
		public String speakText="";
		@Override
		public void run() {
			mNaviTipView.setText(speakText);
		}
	}
	@Override
    public void OnCurrentRouteUpdated(String speakStr){
		UpdateViewPage updateTask = new UpdateViewPage();
		updateTask.speakText = speakStr;
		// Moves the view change onto the activity's UI thread instead of running it on the calling
		// thread.
		this.getActivity().runOnUiThread(updateTask);
    }
	@Override
    public void OnSmoothFinished(){
        // Unlike the parent, this only notifies EvvaVio and leaves the bar text unchanged.
        EvvaVio.getInstance().MapRouteFinished();
    }
}

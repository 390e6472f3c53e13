/*
 * Adds an automatic finish to the parent's connection route. runCommand schedules onFinishRoute 10
 * s later, and onFinishRoute, reached from the timer or the button, reports the finish and cancels
 * any pending timer.
 */
package com.evvavio.views;

import android.os.Bundle;
import android.os.Handler;

import com.evvavio.api.EvvaVio;

public class AMapABConnectSimulateFragment extends AMapABConnectNaviFragment {
	
	Handler mAutoFinishRouteHandler = null;
	Runnable mAutoFinishRouteRunnable = null;
	
	public AMapABConnectSimulateFragment() {
		super();
	}
	
	@Override
	public void onFinishRoute() {
		EvvaVio.getInstance().MapRouteFinished();
		
		if (mAutoFinishRouteHandler != null)
		{
			mAutoFinishRouteHandler.removeCallbacks(mAutoFinishRouteRunnable);
			mAutoFinishRouteHandler = null;
			mAutoFinishRouteRunnable = null;
		}
	}
	
	@Override
	public void runCommand(Bundle bundle) {
		super.runCommand(bundle);
		
		// While a timer is pending, a repeated runCommand keeps it rather than restarting the 10
		// s.
		if (mAutoFinishRouteHandler == null)
		{
			mAutoFinishRouteHandler = new Handler();
			mAutoFinishRouteRunnable = new Runnable() {
				
				@Override
				public void run() {
					onFinishRoute();
				}
			};
			mAutoFinishRouteHandler.postDelayed(mAutoFinishRouteRunnable, 10000);
		}
	}
}

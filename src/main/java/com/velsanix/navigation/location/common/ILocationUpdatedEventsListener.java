package com.velsanix.navigation.location.common;

/**
 * Receives the results and the state of the indoor location engine, on the handler given to
 * LocationManager.initialize.
 */
public interface ILocationUpdatedEventsListener {
	public void onLocationUpdated(PositionResult result);

	/**
	 * locationState is a plain int code, separate from the position results.
	 */
	public void onLocationStateUpdated(int locationState);
}

package com.soldalix;

import com.velsanix.navigation.location.common.PositionResult;

/**
 * Receives the fixes of the indoor location engine.
 */
public interface IndoorLocationChangedListener {
	/**
	 * Gets each fix of the indoor engine as a PositionResult.
	 */
	public void onIndoorLocationUpdate(PositionResult result);
}

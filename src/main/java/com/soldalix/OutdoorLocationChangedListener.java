package com.soldalix;

/**
 * Receives the fixes of an outdoor location manager (source 100).
 */
public interface OutdoorLocationChangedListener {
	/**
	 * Gets each fix of the outdoor manager as a DXLocationResult.
	 */
	public void onOutdoorLocationUpdate(DXLocationResult result);
}

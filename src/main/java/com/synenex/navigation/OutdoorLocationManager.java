package com.synenex.navigation;

import com.soldalix.OutdoorLocationChangedListener;

/**
 * Only the listener is stored; start and stop do nothing, so no outdoor updates are ever
 * delivered.
 */
public class OutdoorLocationManager {
	protected OutdoorLocationChangedListener mOutdoorLocationListener = null;
	/**
	 * initialize
	 * @param outdoorListener
	 */
	public void Initialize(OutdoorLocationChangedListener outdoorListener) {
		mOutdoorLocationListener = outdoorListener;
	}

	/**
	 * Get OutDoor Location
	 */
	public void start() {
	}
	/**
	 * Stop OutDoor Location
	 */
	public void stop() {
	}
	
	/**
	 * Whether start or not
	 * 
	 * @return
	 */
	public boolean isStartLocation(){
		// Always reports that outdoor location is not started.
		return false;
	}
	
}

package com.velsanix.map.interfaces;

//出行方式, the ordinal is the server's route type
public enum TripModeType {
	/**
	 * Ordinals are sent to the server, so add new values only at the end.
	 */
	TripModeTypeDrive, TripModeTypeBus, TripModeTypeWalk, TripModeTypeIndoor, TripModeTypeTaxi, TripModeTypeSubway, TripModeTypeAB;

	public int Value() {
		return ordinal();
	}
}

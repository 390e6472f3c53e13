package com.velsanix.navigation.location.services.sensors.common;

import android.content.Context;

/**
 * A sensor source managed by LocationSensorsManager; start, stop and initialize return 0 on
 * success.
 */
public interface ISensorManager {
	public boolean isMandatoryDevice();

	public boolean isDeviceSupport(Context context);

	public String getName();

	/**
	 * A nonzero result from initialize, start or stop means failure.
	 */
	public int initialize(Context context);

	public int start();

	public int stop();
}

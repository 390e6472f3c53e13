/*
 * Callbacks for fixes, indoor/outdoor switches and geofence entry and exit. The shown manager
 * calls onLocationChanged, onLocationTypeChanged, onDidEnterRegion and onDidExitRegion.
 */
package com.soldalix;

import android.os.Bundle;

public interface DXLocationListener {
	// 定位时回调的函数
	public void onLocationChanged(DXLocationResult result);
	
	/**
	 * Receives 0 for indoor or 1 for outdoor, then the fix type, which is 1 for indoor or 0 for
	 * outdoor.
	 */
	public void onLocationTypeChanged(int type1, int type2);
	
	public void onProviderDisabled(String provider);

	public void onProviderEnabled(String provider);

	// 定位状态改变时回调的函数
	public void onStatusChanged(String provider, int status, Bundle extras);
	
	public void onCreate();
	
	public void onDidEnterRegion(String geofenceName);

	public void onDidExitRegion(String geofenceName);

}

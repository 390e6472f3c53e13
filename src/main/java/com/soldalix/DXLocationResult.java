/*
 * Holds one position fix shared by the indoor and outdoor paths: coordinates, floor, source,
 * accuracy, BLE timestamp, state codes and geofence name. It can be built from an indoor
 * PositionResult. The manager writes the indoor/outdoor verdict into its type field before
 * dispatching it.
 */
package com.soldalix;

import com.velsanix.foundation.utils.DownloadUtils;
import com.velsanix.navigation.location.common.PositionResult;

public class DXLocationResult 
{
	public double latitude;
    public double longitude;
    
    /**
     * type :
     * 1:室内, 0:室外
     */
    public int type = 0;
    
    /**
     * 定位来源, 100:室外定位
     */
    public int source;
    public double Accuracy;
    public int Z = 0;
    public double mTargetX = 0;
    public double mTargetY = 0;
    public double mRealX = 0;
    public double mRealY = 0;

    public float mHeading;
    /**
     * The manager subtracts it from System.currentTimeMillis, so it is read as milliseconds.
     */
    public double mLastBleUpateTimeStamp;
    
    /**
     * Strategy 0 counts only the value 1 as beacon success.
     */
    public int LocationState;
    
    /**
     * 围栏触发状态, 4:进入, 5:离开
     */
	public int TriggerState;
	
    public String LastGeofenceName;

    public DXLocationResult() {
	}
    
	/**
	 * Maps mX to longitude and mY to latitude, and truncates the floor mZ to an int, e.g. 2.9
	 * becomes 2.
	 */
	public DXLocationResult(PositionResult presult)
	{
		this.latitude = presult.mY;
		this.longitude = presult.mX;
		this.Z = (int)presult.mZ;
		this.mRealX = presult.mRealX;
		this.mRealY = presult.mRealY;
		this.mTargetX = presult.mTargetX;
		this.mTargetY = presult.mTargetY;
		this.source = presult.mSource;
		this.Accuracy = presult.mAccuracy;
		this.mLastBleUpateTimeStamp = presult.mLastBleUpateTimeStamp;
		this.mHeading = presult.mHeading;
		this.LocationState = presult.mLocationState;
		this.TriggerState = presult.mTriggerState;
		this.LastGeofenceName = presult.mGeofenceName;
	}
	
	public boolean isIndoor() {
		return type==1;
	}

	public void setIndoor(boolean indoor) {
		this.type = indoor==true?1:0;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getTriggerState() {
		return TriggerState;
	}

	public void setTriggerState(int triggerState) {
		TriggerState = triggerState;
	}

	public String getLastGeofenceName() {
		return LastGeofenceName;
	}

	public void setLastGeofenceName(String lastGeofenceName) {
		LastGeofenceName = lastGeofenceName;
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections and equals(Object) callers
	 * ignore it. Coordinates are compared as strings formatted with %5f, which keeps six decimals,
	 * together with the floor.
	 */
	public boolean equals(DXLocationResult result){
		boolean bRes = false;

		String last_lo = String.format("%5f", longitude);
		String last_la = String.format("%5f", latitude);
		String last_z = String.format("%d", Z);

		String lo = String.format("%5f", result.longitude);
		String la = String.format("%5f", result.latitude);
		String z = String.format("%d", result.Z);


		if(last_lo.equals(lo) && last_z.equals(z) && last_la.equals(la)){
			bRes = true;
		}

		return bRes;
	}


	@Override
	public String toString() {
		// The timestamp is the time of formatting, not the time of the fix.
		return DownloadUtils.getStringDate("MM-dd HH:mm:ss") + "["+String.format("%f", longitude)+","+String.format("%f", latitude)+","+Z+","+type+","+source+"]"+"\n";
	}


}

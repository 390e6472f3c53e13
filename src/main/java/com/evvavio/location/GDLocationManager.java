/*
 * Wraps the AMap location client as an OutdoorLocationManager. Initialize stores the listener
 * through the superclass and then builds a high-accuracy client that reports back to this object;
 * start and stop switch that client on and off. Each successful fix is turned into a
 * DXLocationResult and passed to the outdoor listener. Initialize must run before start or stop,
 * because the client is only created there.
 */
package com.evvavio.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velsanix.application.LocationManagerApplication;
import com.soldalix.DXLocationResult;
import com.soldalix.OutdoorLocationChangedListener;
import com.synenex.navigation.OutdoorLocationManager;

/**
 * 高德的定位封装
 */
public class GDLocationManager extends OutdoorLocationManager implements AMapLocationListener {
	//定位相关
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Guards start and stop so that the client is started or stopped only on a real change of
	 * state, and repeated calls do nothing.
	 */
	private boolean mIsLocationStarted = false;

    @Override
    public void Initialize(OutdoorLocationChangedListener outdoorListener) {
        super.Initialize(outdoorListener);
        initLocation();
    }

    private void initLocation() {
        //定位相关
        mLocationClient = new AMapLocationClient(LocationManagerApplication.getContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode is chosen here, and the once-location option below is set to false,
        // so the client keeps reporting fixes rather than stopping after one.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        mLocationOption.setOnceLocation(false);
        mLocationClient.setLocationOption(mLocationOption);
        mIsLocationStarted = false;
    }

	@Override
	public void start() {
		if (!mIsLocationStarted) {
			mIsLocationStarted = true;
			mLocationClient.startLocation();
		}
	}
	@Override
	public void stop() {
		if (mIsLocationStarted) {
			mIsLocationStarted = false;
			mLocationClient.stopLocation();
		}
	}
	@Override
	public boolean isStartLocation() {
		return mIsLocationStarted;
	}
 	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Null results and fixes with a nonzero error code are dropped silently, so the listener
		// only ever sees successful fixes.
		if (aMapLocation != null
				&& aMapLocation.getErrorCode() == 0) {
			DXLocationResult result = new DXLocationResult();
			result.setLongitude(aMapLocation.getLongitude());
			result.setLatitude(aMapLocation.getLatitude());
			result.setType(0);
			result.setSource(100);
			result.Accuracy = aMapLocation.getAccuracy();
			// Without a listener the converted fix is simply discarded.
			if(mOutdoorLocationListener!=null) {
				mOutdoorLocationListener.onOutdoorLocationUpdate(result);
			}
		}
	}



}

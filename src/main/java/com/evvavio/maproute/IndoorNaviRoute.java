/*
 * Starts live indoor navigation for one step on the 2DMap page, using a NavigationPage base
 * bundle. It turns auto-navigation on and simulation off before building the bundle, then turns
 * auto-navigation off again just before handing the bundle over. The first Start uses the recorded
 * start point. Later calls use the current integrated location whenever that location is indoor.
 * The target is sent either as an ID or as coordinates plus floor.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.TripModeType;
import com.soldalix.DXIntegratedLocationManager;
import com.soldalix.DXLocationResult;

public class IndoorNaviRoute extends MapRoute {

    public IndoorNaviRoute() {
        mTripMode = TripModeType.TripModeTypeIndoor;
    }

    /**
     * This per-instance flag is cleared at the end of each Start that has route data, so only this
     * object's first such Start keeps the recorded start point.
     */
    private boolean mIsFirstTime = true;

    @Override
    public void Start() {
        if (routeData != null) {
        	//start indoor navigation and do not stop
            DXIndoorMapParams.getInstance().setAutoNavigation(true);
        	DXIndoorMapParams.getInstance().setIsSimulate(false);
            Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("NavigationPage");

            LatLonPoint startPnt = routeData.mStartPoint.mPosition;
            //如果是第一次，则使用记录的起点值。不是第一次，则使用当前定位点为起点
            if(mIsFirstTime == false && DXIntegratedLocationManager.getInstance().isIndoor())
            {
                DXLocationResult curLocation = DXIntegratedLocationManager.getInstance().mLocationResult;
                // LatLonPoint takes latitude first, so the fields are passed in that order; the
                // start floor ID still comes from the recorded start point.
                startPnt = new LatLonPoint(curLocation.latitude, curLocation.longitude);
            }
            // A null or zero-length target ID falls back to coordinates and both floors; any other
            // ID replaces the target coordinates and target floor.
            if(routeData.mEndPoint.mTargetId == null || (routeData.mEndPoint.mTargetId.length() == 0)){
                LatLonPoint stopPnt = routeData.mEndPoint.mPosition;

                bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
                bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
                bundle.putString("startFloorId", routeData.mStartPoint.mFloorId);
                bundle.putString("targetLon", String.valueOf(stopPnt.getLongitude()));
                bundle.putString("targetLat", String.valueOf(stopPnt.getLatitude()));
                bundle.putString("targetFloorId", routeData.mEndPoint.mFloorId);
                bundle.putString("routeState",String.valueOf(routeData.routeState));

            } else{

                bundle.putString("targetID", routeData.mEndPoint.mTargetId);
                bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
                bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
                bundle.putString("startFloorId", routeData.mStartPoint.mFloorId);
                bundle.putString("routeState",String.valueOf(routeData.routeState));
            }
            // Auto-navigation stays on only while the bundle is built, and it is off again before
            // the page is opened.
            DXIndoorMapParams.getInstance().setAutoNavigation(false);
            mapController.activityMap("2DMap", bundle);
            // Set only after the page is launched, so a Start without route data leaves the object
            // in its first-time state.
            this.mIsFirstTime = false;
        }
    }
}

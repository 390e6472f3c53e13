/*
 * Starts simulated indoor navigation on the 2DMap page. Auto-navigation and simulation are both
 * switched on while the NavigationPage base bundle is built and the page is opened. Both are
 * switched off again after activityMap returns. The target goes as its ID when one is set,
 * otherwise as coordinates and floor, and the start is always the recorded start point.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.velsanix.map.interfaces.DXIndoorMapParams;

public class IndoorSimulateRoute extends MapRoute {

	@Override
	public void Start() {
		if (routeData != null) {
			//start indoor navigation and do not stop
			DXIndoorMapParams.getInstance().setAutoNavigation(true);
			// Unlike IndoorNaviRoute, both flags stay on through the activityMap call and are
			// reset only afterwards.
			DXIndoorMapParams.getInstance().setIsSimulate(true);

			Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("NavigationPage");
			// A target ID with at least one character selects the ID form; a null or empty ID uses
			// coordinates and the target floor.
			if(routeData.getEndPoint().mTargetId != null && routeData.getEndPoint().mTargetId.length() != 0){
				LatLonPoint startPnt = routeData.mStartPoint.mPosition;
				bundle.putString("targetID", routeData.mEndPoint.mTargetId);	//标注目标点
				bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
				bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
				bundle.putString("startFloorId", routeData.mStartPoint.getFloorId());
				bundle.putString("routeState",String.valueOf(routeData.routeState));
				mapController.activityMap("2DMap", bundle);
			} else{
				LatLonPoint startPnt = routeData.mStartPoint.mPosition;
				LatLonPoint stopPnt = routeData.mEndPoint.mPosition;

				bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
				bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
				bundle.putString("startFloorId", routeData.mStartPoint.getFloorId());
				bundle.putString("targetLon", String.valueOf(stopPnt.getLongitude()));
				bundle.putString("targetLat", String.valueOf(stopPnt.getLatitude()));
				bundle.putString("targetFloorId", routeData.mEndPoint.mFloorId);
				bundle.putString("routeState", String.valueOf(routeData.routeState));
				mapController.activityMap("2DMap", bundle);
			}
			DXIndoorMapParams.getInstance().setAutoNavigation(false); //reset navigation state and let simulate can stop
			DXIndoorMapParams.getInstance().setIsSimulate(false);
		}
	}
}

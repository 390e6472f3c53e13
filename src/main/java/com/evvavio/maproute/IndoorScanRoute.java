/*
 * Opens the indoor route page for a step in scan mode. A RoutePage base bundle receives the
 * recorded start coordinates and floor, plus the target as either its ID or its coordinates and
 * floor, and then goes to 2DMap. Unlike the navigation and simulation routes, it sets no
 * navigation or simulation flags and sends no route state.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.velsanix.map.interfaces.DXIndoorMapParams;

public class IndoorScanRoute extends MapRoute {

    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("RoutePage");

            LatLonPoint startPnt = routeData.mStartPoint.mPosition;
            // A null or zero-length target ID selects the coordinate form with the target floor;
            // any other ID is sent on its own as targetID.
            if(routeData.mEndPoint.mTargetId == null || (routeData.mEndPoint.mTargetId.length() == 0)) {
                LatLonPoint stopPnt = routeData.mEndPoint.mPosition;

                bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
                bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
                bundle.putString("startFloorId", routeData.mStartPoint.mFloorId);

                bundle.putString("targetLon", String.valueOf(stopPnt.getLongitude()));
                bundle.putString("targetLat", String.valueOf(stopPnt.getLatitude()));
                bundle.putString("targetFloorId", routeData.mEndPoint.mFloorId);
            } else {
                bundle.putString("targetID", routeData.mEndPoint.mTargetId);
                bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
                bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
                bundle.putString("startFloorId", routeData.mStartPoint.mFloorId);
            }
            mapController.activityMap("2DMap", bundle);
        }
    }
}

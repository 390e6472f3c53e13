/*
 * Launches the A-to-B connection leg of a route by handing its start and end points, their names,
 * the button text and the line data to the map controller. Start picks the page from the step's
 * view. A null or "outdoor" view sends numeric coordinates and the serializable polyline to
 * ABRouteNavi. Any other view sends string coordinates, the target floor, the line string and the
 * route state to 2DMap, built on a ShowVirtualLinePage base bundle.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.TripModeType;

import java.io.Serializable;

public class ABConnectRoute extends MapRoute {

    public ABConnectRoute() {
        // Marks the route with the AB trip mode, which the simulation subclass inherits through
        // this constructor.
        mTripMode = TripModeType.TripModeTypeAB;
    }


    @Override
    public void Start() {
        // Without route data Start does nothing; the navigation factory assigns routeData right
        // after construction.
        if (routeData != null) {
            String viewType = routeData.mView;
            // The match is exact and case-sensitive, so a view such as "Outdoor" or "indoor" goes
            // to the 2DMap branch.
            if(viewType == null || viewType.equals("outdoor")==true)
            {
                Bundle bundle = new Bundle();
                LatLonPoint startPnt = routeData.mStartPoint.mPosition;
                LatLonPoint stopPnt = routeData.mEndPoint.mPosition;
                bundle.putDouble("startLon", startPnt.getLongitude());
                bundle.putDouble("startLat", startPnt.getLatitude());
                bundle.putDouble("targetLon", stopPnt.getLongitude());
                bundle.putDouble("targetLat", stopPnt.getLatitude());
                bundle.putString("targetName", routeData.mEndPoint.mName);
                bundle.putString("startName", routeData.mStartPoint.mName);
                bundle.putString("buttonText",routeData.mButtonText);
                // The polyline is cast to Serializable, so its runtime type must be serializable
                // or the cast throws ClassCastException.
                bundle.putSerializable("lines", (Serializable) routeData.mPolyline);
                mapController.activityMap("ABRouteNavi", bundle);
            }else {
                // The indoor page sends the line as the text from getLineStr rather than the
                // polyline object.
                Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("ShowVirtualLinePage".trim());

                String floorid = this.routeData.mEndPoint.mFloorId;
                LatLonPoint startPnt = routeData.mStartPoint.mPosition;
                LatLonPoint stopPnt = routeData.mEndPoint.mPosition;
                String targetName = routeData.mEndPoint.mName;
                String startName = routeData.mStartPoint.mName;
                // The indoor page takes every value as a string, so each coordinate is converted
                // with String.valueOf, e.g. 116.39 becomes "116.39".
                bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
                bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
                bundle.putString("targetLon", String.valueOf(stopPnt.getLongitude()));
                bundle.putString("targetLat", String.valueOf(stopPnt.getLatitude()));
                bundle.putString("targetFloorId", floorid);
                bundle.putString("targetName", targetName);
                bundle.putString("startName", startName);
                bundle.putString("lines",routeData.getLineStr());
                bundle.putString("buttonText",routeData.mButtonText);
                bundle.putString("routeState",String.valueOf(routeData.routeState));
                mapController.activityMap("2DMap", bundle);
            }

        }
    }
}

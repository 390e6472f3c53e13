/*
 * Simulated variant of the A-to-B connection leg. It keeps the parent's trip mode and fields but
 * replaces Start with the same two branches, aimed at simulation pages. The outdoor branch opens
 * ABRouteSimulate instead of ABRouteNavi. The indoor branch opens 2DMap with the same virtual-line
 * bundle, plus a delayClose entry.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.evvavio.overlay.DXNaviPath;

import java.io.Serializable;

public class ABConnectSimRoute extends ABConnectRoute {

    @Override
    public void Start() {
        if (routeData != null) {
            // The cast to DXRouteStep adds no check, since routeData already has that type; the
            // view is read just as in the parent.
            String view_Type = ((DXNaviPath.DXRouteStep)routeData).mView;
            // Only a null view or exactly "outdoor" takes the simulation page; every other value
            // goes to 2DMap.
            if(view_Type == null || view_Type.equals("outdoor") == true)
            {
                Bundle bundle = new Bundle();
                LatLonPoint startPnt = routeData.mStartPoint.mPosition;;
                LatLonPoint stopPnt = routeData.mEndPoint.mPosition;
                bundle.putDouble("startLon", startPnt.getLongitude());
                bundle.putDouble("startLat", startPnt.getLatitude());
                bundle.putDouble("targetLon", stopPnt.getLongitude());
                bundle.putDouble("targetLat", stopPnt.getLatitude());
                bundle.putString("targetName", routeData.mEndPoint.mName);
                bundle.putString("startName", routeData.mStartPoint.mName);
                bundle.putString("buttonText",routeData.mButtonText);
                // The cast requires the polyline's runtime type to be serializable, otherwise it
                // throws ClassCastException.
                bundle.putSerializable("lines", (Serializable) routeData.mPolyline);
                mapController.activityMap("ABRouteSimulate", bundle);
            }else {
                Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("ShowVirtualLinePage".trim());

                String floorid = this.routeData.mEndPoint.mFloorId;
                LatLonPoint startPnt = routeData.mStartPoint.mPosition;
                LatLonPoint stopPnt = routeData.mEndPoint.mPosition;
                String targetName = routeData.mEndPoint.mName;
                String startName = routeData.mStartPoint.mName;
                bundle.putString("startLon", String.valueOf(startPnt.getLongitude()));
                bundle.putString("startLat", String.valueOf(startPnt.getLatitude()));
                bundle.putString("targetLon", String.valueOf(stopPnt.getLongitude()));
                bundle.putString("targetLat", String.valueOf(stopPnt.getLatitude()));
                bundle.putString("targetFloorId", floorid);
                bundle.putString("targetName", targetName);
                bundle.putString("startName", startName);
                bundle.putString("lines",routeData.getLineStr());
                bundle.putString("buttonText",routeData.mButtonText);
                // This is the only key the indoor bundle adds over the parent's, and like every
                // other value here it is passed as a string.
                bundle.putString("delayClose", "10000");
                bundle.putString("routeState",String.valueOf(routeData.routeState));
                mapController.activityMap("2DMap", bundle);
            }

        }
    }
}

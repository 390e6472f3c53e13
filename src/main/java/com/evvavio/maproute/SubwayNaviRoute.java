/*
 * Starts subway navigation: as with the bus leg, the step is cast to DXRouteBusStep and sent
 * whole, with its route state, to the amapSubwayNavi page.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.overlay.DXNaviPath;

public class SubwayNaviRoute extends MapRoute {

    public SubwayNaviRoute() {
        mTripMode= TripModeType.TripModeTypeSubway;
    }

    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = new Bundle();
            // Subway steps, route type 5, must be DXRouteBusStep instances or this cast throws.
            DXNaviPath.DXRouteBusStep dxsubwaystep = (DXNaviPath.DXRouteBusStep)routeData;
            bundle.putSerializable("routeStep",dxsubwaystep);
            bundle.putString("routeState",String.valueOf(routeData.routeState));
            mapController.activityMap("amapSubwayNavi", bundle);
        }
    }
}

/*
 * Starts bus navigation for a step: the step is cast to DXRouteBusStep and passed whole, with its
 * route state as a string, to the amapBusNavi page.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.overlay.DXNaviPath;

public class BusNaviRoute extends MapRoute {

    public BusNaviRoute() {
        mTripMode = TripModeType.TripModeTypeBus;
    }

    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = new Bundle();
            // The navigation factory creates this route for route type 1, and such steps must be
            // DXRouteBusStep or this cast throws.
            DXNaviPath.DXRouteBusStep dxbusstep = (DXNaviPath.DXRouteBusStep)routeData;
            bundle.putSerializable("routeStep",dxbusstep);
            bundle.putString("routeState",String.valueOf(routeData.routeState));
            mapController.activityMap("amapBusNavi", bundle);
        }
    }
}

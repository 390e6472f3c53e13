/*
 * Simulated bus leg: it sends the same bundle as bus navigation, a whole DXRouteBusStep plus the
 * route state, to amapBusSimulate, and it sets no trip mode.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.evvavio.overlay.DXNaviPath;

public class BusSimulateRoute extends MapRoute {

    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = new Bundle();
            // Route type 1 steps must be DXRouteBusStep instances here, or the cast fails.
            DXNaviPath.DXRouteBusStep dxbusstep = (DXNaviPath.DXRouteBusStep)routeData;
            bundle.putSerializable("routeStep",dxbusstep);
            bundle.putString("routeState",String.valueOf(routeData.routeState));
            mapController.activityMap("amapBusSimulate", bundle);
        }
    }
}

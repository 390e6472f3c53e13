/*
 * Simulated subway leg: the step, as a DXRouteBusStep, and its route state go to
 * amapSubwaySimulate, and no trip mode is assigned.
 */
package com.evvavio.maproute;

import android.os.Bundle;

import com.evvavio.overlay.DXNaviPath;

public class SubwaySimulateRoute extends MapRoute {

    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = new Bundle();
            // Route type 5 steps must be DXRouteBusStep, or the cast fails.
            DXNaviPath.DXRouteBusStep dxsubwaystep = (DXNaviPath.DXRouteBusStep)routeData;
            bundle.putSerializable("routeStep",dxsubwaystep);
            bundle.putString("routeState",String.valueOf(routeData.routeState));
            mapController.activityMap("amapSubwaySimulate", bundle);
        }
    }
}

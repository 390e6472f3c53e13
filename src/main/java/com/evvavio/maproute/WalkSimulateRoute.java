/*
 * Opens the map page "amapWalkSimulate" with the route state as text; with no route data nothing
 * opens.
 */
package com.evvavio.maproute;

import android.os.Bundle;

public class WalkSimulateRoute extends MapRoute {

    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("routeState",String.valueOf(routeData.routeState));
            mapController.activityMap("amapWalkSimulate", bundle);
        }
    }
}

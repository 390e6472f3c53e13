/*
 * Route-playing state for simulated navigation: it installs a simulated route factory, and each
 * time a route finishes it starts the next route in the list until the list ends, then clears the
 * current route.
 */
package com.evvavio.mapstate;

import com.velsanix.map.interfaces.MapController;
import com.evvavio.maproute.SimulateMapRouteFactory;

/** 模拟状态 */
public class MapSimulateState extends MapStateClass {

    public MapSimulateState() {
        mMapRouteFactory = new SimulateMapRouteFactory();
    }

    @Override
    public void processRouteFinished() {
        // Example: with 3 routes at index 1, the index becomes 2 and that route starts; at index 2
        // the route is cleared and the index reset to -1.
        if (currentRouteIndex + 1 < routeArray.size()) {
            MapController mapController = MapController.getInstance();
            mapController.beginUpdateTransaction();
            mapController.goBack(true);

            currentRouteIndex++;
            currentRoute = routeArray.get(currentRouteIndex);
            currentRoute.Start();
            mapController.endUpdateTransaction();
        } else {
            currentRoute = null;
            currentRouteIndex = -1;
        }
    }
}

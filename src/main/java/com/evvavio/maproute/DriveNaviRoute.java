package com.evvavio.maproute;

import android.os.Bundle;

import com.velsanix.map.interfaces.TripModeType;

public class DriveNaviRoute extends MapRoute {

    public DriveNaviRoute() {
        // Only the navigation routes set a trip mode. The simulate routes keep MapRoute's value.
        mTripMode = TripModeType.TripModeTypeDrive;
    }

    /**
     * The navigator already holds the selected path (DXNaviManager.selectRouteId), so only the
     * route state goes to the page.
     */
    @Override
    public void Start() {
        if (routeData != null) {
            Bundle bundle = new Bundle();
            // routeState is passed as text, so the page reads it with getString.
            bundle.putString("routeState",String.valueOf(routeData.routeState));
            mapController.activityMap("amapDriveNavi", bundle);
        }
    }
}

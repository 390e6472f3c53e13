package com.evvavio.service;

import com.evvavio.overlay.DXNaviPath;

/**
 * Results and navigation events the route services hand to DXNaviManager.
 */
public interface DXNaviSearchListener {
    void OnRouteSearchFailed(String error);

    void OnRouteSearchSuccessful(DXNaviPath.DXRouteResult result);

    /**
     * Arrival at the destination and the end of emulated navigation come as separate calls.
     */
    void OnAMapNaviArriveDestination();

    void OnAMapNaviEndEmulatorNavi();
}

/*
 * Base for one leg of a route. It holds the step data, the trip mode, the location-type flag and
 * the shared map controller, and its Start does nothing until a subclass overrides it.
 */
package com.evvavio.maproute;

import com.velsanix.map.interfaces.MapController;
import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.overlay.DXNaviPath;

public class MapRoute {
    //定义所有路线状态类
    public TripModeType mTripMode;
    public boolean mHandleLocationTypeChange = false;//处理定位类型变化
    public DXNaviPath.DXRouteStep routeData = null;
    public MapController mapController = MapController.getInstance();

    /**
     * Set by Initialize; each shown factory passes its map state object here.
     */
    private MapRouteListener mMapRouteListener = null;

    public void Initialize(MapRouteListener listener)
    {
        mMapRouteListener = listener;
    }

    public void Start()
    {

    }
}

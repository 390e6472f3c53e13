/*
 * Base factory for turning route data into MapRoute lists. Both overloads return null here; the
 * navigation, scan and simulation factories override the path form.
 */
package com.evvavio.maproute;

import com.evvavio.mapstate.MapStateClass;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.service.RouteData;

import java.util.List;

public class IMapRouteFactory {

    public List<MapRoute> CreateMapRoute(List<RouteData> routelist,MapStateClass mapState)
    {
        return null;
    }

    public List<MapRoute>CreateMapRoute(DXNaviPath.DXRoutePath path, MapStateClass mapState)
    {
        return null;
    }
}

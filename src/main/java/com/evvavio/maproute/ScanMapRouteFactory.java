/*
 * Builds the scan-mode route list, where only indoor steps of route type 3 become routes, as
 * IndoorScanRoute with the step and the map state attached. Outdoor types 0, 1, 2, 4 and 5 fall
 * through with no route and are dropped by the null check, and any other type is skipped directly.
 * A path with no indoor step therefore yields an empty list.
 */
package com.evvavio.maproute;

import com.evvavio.mapstate.MapStateClass;
import com.evvavio.overlay.DXNaviPath;

import java.util.ArrayList;
import java.util.List;

public class ScanMapRouteFactory extends IMapRouteFactory {

    @Override
    public List<MapRoute> CreateMapRoute(DXNaviPath.DXRoutePath path, MapStateClass mapState) {
        List<MapRoute> mapRouteArray = new ArrayList<MapRoute>();
        for (int i=0; i<path.getSteps().size(); i++)
        {
            DXNaviPath.DXRouteStep step = path.getSteps().get(i);
            MapRoute route = null;
            if(step.mRouteType == 0 || step.mRouteType == 1 || step.mRouteType == 2)
            {
            }
            else if(step.mRouteType == 3)
            {
                route = new IndoorScanRoute();
            }
            else if(step.mRouteType == 4 || step.mRouteType == 5)
            {
            }
            else
            {
                continue;
            }
            // This catches the outdoor branches above, which leave route null.
            if (route == null) continue;
            route.routeData = step;
            route.Initialize(mapState);
            mapRouteArray.add(route);
        }
        return mapRouteArray;
    }
}

/*
 * Builds the simulation route list from a path. Route types 0 to 6 map, in step order, to the
 * drive, bus, walk, indoor, taxi, subway and A-to-B simulation classes, and any other type is
 * skipped. Unlike the navigation factory, it leaves both the map state's trip mode and each
 * route's location-type flag untouched.
 */
package com.evvavio.maproute;

import com.evvavio.mapstate.MapStateClass;
import com.evvavio.overlay.DXNaviPath;

import java.util.ArrayList;
import java.util.List;

public class SimulateMapRouteFactory extends IMapRouteFactory {

    @Override
    public List<MapRoute> CreateMapRoute(DXNaviPath.DXRoutePath path, MapStateClass mapState)
    {
        List<MapRoute> mapRouteArray = new ArrayList<MapRoute>();
        List<DXNaviPath.DXRouteStep> stepList = path.getSteps();
        for (int i=0; i<stepList.size(); i++)
        {
            DXNaviPath.DXRouteStep step = stepList.get(i);
            MapRoute route;
            if(step.mRouteType == 0)
            {
                route = new DriveSimulateRoute();
            }
            else if(step.mRouteType == 1)
            {
                route = new BusSimulateRoute();
            }
            else if(step.mRouteType == 2)
            {
                route = new WalkSimulateRoute();
            }
            else if(step.mRouteType == 3)
            {
                route = new IndoorSimulateRoute();
            }
            else if(step.mRouteType == 4)
            {
                route = new TaxiSimulateRoute();
            }
            else if(step.mRouteType == 5)
            {
                route = new SubwaySimulateRoute();
            }
            else if(step.mRouteType == 6)
            {
                route = new ABConnectSimRoute();
            }
            else
            {
                // Unknown types add nothing, so the list can hold fewer entries than the path has
                // steps.
                continue;
            }
            // Each route gets its step before Initialize, and the same map state serves as
            // listener for all of them.
            route.routeData = step;
            route.Initialize(mapState);
            mapRouteArray.add(route);
        }
        return mapRouteArray;
    }

}

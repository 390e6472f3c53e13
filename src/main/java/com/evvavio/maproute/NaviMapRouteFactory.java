/*
 * Builds the live-navigation route list from a path, one MapRoute per step in step order. The
 * class is chosen by route type 0 to 6, and any other type is skipped. Each created route receives
 * its step, the step's location-type flag and the map state as listener. For drive, bus, walk,
 * taxi and subway steps, the map state's trip mode is also overwritten, so after the loop it holds
 * the mode of the last such step.
 */
package com.evvavio.maproute;

import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.mapstate.MapStateClass;
import com.evvavio.overlay.DXNaviPath;

import java.util.ArrayList;
import java.util.List;

public class NaviMapRouteFactory extends IMapRouteFactory {

    @Override
    public List<MapRoute> CreateMapRoute(DXNaviPath.DXRoutePath path, MapStateClass mapState)
    {
        List<MapRoute> mapRouteArray = new ArrayList<MapRoute>();
        for (int i=0; i<path.getSteps().size(); i++)
        {
            DXNaviPath.DXRouteStep step = path.getSteps().get(i);
            MapRoute route;
            if(step.mRouteType == 0)
            {
                route = new DriveNaviRoute();
                // The route type doubles as an index into TripModeType.values(), so type 2 picks
                // the enum's third constant.
                mapState.mTripMode = TripModeType.values()[step.mRouteType];
            }
            else if(step.mRouteType == 1)
            {
                route = new BusNaviRoute();
                mapState.mTripMode = TripModeType.values()[step.mRouteType];
            }
            else if(step.mRouteType == 2)
            {
                route = new WalkNaviRoute();
                mapState.mTripMode = TripModeType.values()[step.mRouteType];
            }
            else if(step.mRouteType == 3)
            {
                // Indoor steps here, and AB steps below, leave the map state's trip mode
                // unchanged.
                route = new IndoorNaviRoute();
            }
            else if(step.mRouteType == 4)
            {
                route = new TaxiNaviRoute();
                mapState.mTripMode = TripModeType.values()[step.mRouteType];
            }
            else if(step.mRouteType == 5)
            {
                route = new SubwayNaviRoute();
                mapState.mTripMode = TripModeType.values()[step.mRouteType];
            }
            else if(step.mRouteType == 6)
            {
                route = new ABConnectRoute();
            }
            else
            {
                // Unknown route types add no entry, so the result can be shorter than the step
                // list.
                continue;
            }
            // Of the shown factories, only this one copies the step's location-type flag onto the
            // route.
            route.mHandleLocationTypeChange = step.mHandleLocationTypeChange;
            route.routeData = step;
            route.Initialize(mapState);
            mapRouteArray.add(route);
        }
        return mapRouteArray;
    }
}

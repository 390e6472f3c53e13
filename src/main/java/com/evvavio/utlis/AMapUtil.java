package com.evvavio.utlis;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.evvavio.overlay.DXNaviPath;

public class AMapUtil {

    public static NaviLatLng Convert2NaviLatLng(LatLonPoint point) {
        return new NaviLatLng(point.getLatitude(), point.getLongitude());
    }

    /** Line names in riding order, each without its "(…)" suffix, joined by " > ". */
    public static String getBusPathTitle(DXNaviPath.DXBusPath busPath) {
        StringBuilder title = new StringBuilder();
        for (DXNaviPath.DXBusStep step : busPath.getSteps()) {
            for (DXNaviPath.DXRouteBusLineItem line : step.getBusLines()) {
                String name = line.getBusLineName();
                // Only the part before the first "(" is kept when cut > 0. A name starting with
                // "(" or without one stays whole.
                int cut = name.indexOf('(');
                if (title.length() > 0) title.append(" > ");
                // For example, "3路(火车站--机场)" and "5路" give "3路 > 5路".
                title.append(cut > 0 ? name.substring(0, cut) : name);
            }
        }
        // A path with no bus lines gives "".
        return title.toString();
    }

    /** Time, distance and walking distance of the whole bus path. */
    public static String getBusPathDes(DXNaviPath.DXBusPath busPath) {
        // This is getBusPathDes2's text plus the walking distance.
        return getBusPathDes2(busPath) + " | 步行" + DXUIViewUtils.distanceStrFromInteger(busPath.getWalkDistance());
    }

    /** Time and distance of the whole bus path. */
    public static String getBusPathDes2(DXNaviPath.DXBusPath busPath) {
        return DXUIViewUtils.getDurationText(busPath.getDuration()) + " | " + DXUIViewUtils.distanceStrFromInteger(busPath.getDistance());
    }
}

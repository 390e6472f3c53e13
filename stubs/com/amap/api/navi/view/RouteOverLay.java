// Stand-in for AMap navigation SDK's RouteOverLay (com.amap.api:navi of the code's shape not served): draws a planned path as one polyline on the AMap map.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private Polyline line;
    private boolean trafficLine;
    private float transparency = 1f;
    private float zIndex;

    /**
     * The context is not used and no start or end markers are drawn, unlike the SDK's overlay.
     */
    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    /** With the traffic line on, the path shows in the "clear road" green, else in plain blue. */
    public void setTrafficLine(boolean on) {
        trafficLine = on;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void addToMap() {
        if (line != null || path == null) return;
        PolylineOptions options = new PolylineOptions().width(24f).zIndex(zIndex)
                .color(trafficLine ? Color.rgb(0, 170, 80) : Color.rgb(36, 120, 230));
        for (NaviLatLng p : path.getCoordList()) options.add(new LatLng(p.getLatitude(), p.getLongitude()));
        line = map.addPolyline(options);
        line.setTransparency(transparency);
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        line = null;
    }

    public void setTransparency(float value) {
        transparency = value;
        if (line != null) line.setTransparency(value);
    }

    public void setZindex(int value) {
        zIndex = value;
        if (line != null) line.setZIndex(value);
    }
}

// Stand-in for AMap navigation SDK's AMapNaviLocation (com.amap.api:navi, version that fits the code not served): the navigator's position on its path.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;

    public AMapNaviLocation(NaviLatLng coord) {
        this.coord = coord;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}

// Stand-in for AMap navigation SDK's AMapNaviLocation (com.amap.api:navi, version that fits the code not served): the navigator's position on its path.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float speed;

    public AMapNaviLocation(NaviLatLng coord, float speed) {
        this.coord = coord;
        this.speed = speed;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getSpeed() {
        return speed;
    }
}

// Stand-in for AMap navigation SDK's AMapNaviPath (com.amap.api:navi, version that fits the code not served): a planned path, its points, length (m) and time (s).
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final int length;
    private final int time;

    public AMapNaviPath(List<NaviLatLng> coords, int length, int time) {
        this.coords = coords;
        this.length = length;
        this.time = time;
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    public int getAllLength() {
        return length;
    }

    public int getAllTime() {
        return time;
    }

    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (NaviLatLng p : coords) b.include(new LatLng(p.getLatitude(), p.getLongitude()));
        return b.build();
    }
}

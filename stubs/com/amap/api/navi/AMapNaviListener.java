// Stand-in for AMap navigation SDK's AMapNaviListener (the older shape the code implements; com.amap.api:navi of that shape not served). Every method has an empty default.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Implementers here may leave out any callback; in the SDK these methods are abstract, so a class
 * implementing the interface there must define every one.
 */
public interface AMapNaviListener {
    default void onInitNaviFailure() {}
    default void onInitNaviSuccess() {}
    default void onStartNavi(int type) {}
    default void onTrafficStatusUpdate() {}
    default void onLocationChange(AMapNaviLocation location) {}
    default void onGetNavigationText(int type, String text) {}
    default void onGetNavigationText(String text) {}
    default void onEndEmulatorNavi() {}
    default void onArriveDestination() {}
    default void onCalculateRouteSuccess(int[] ids) {}
    default void onCalculateRouteFailure(int errorCode) {}
    default void onReCalculateRouteForYaw() {}
    default void onReCalculateRouteForTrafficJam() {}
    default void onArrivedWayPoint(int index) {}
    default void onGpsOpenStatus(boolean enabled) {}
    default void onNaviInfoUpdate(NaviInfo info) {}
    default void onNaviInfoUpdated(AMapNaviInfo info) {}
    default void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
    default void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
    default void showCross(AMapNaviCross cross) {}
    default void hideCross() {}
    default void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommend) {}
    default void hideLaneInfo() {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
    default void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    default void updateAimlessModeStatistics(AimLessModeStat stat) {}
    default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
    default void notifyParallelRoad(int type) {}
    default void onPlayRing(int type) {}
}

// Stand-in for AMap navigation SDK's AMapNaviTrafficFacilityInfo (com.amap.api:navi, version that fits the code not served): a type the listener names, never filled here.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}

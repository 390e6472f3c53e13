// Stand-in for the old AMap navigation SDK's com.autonavi.tbt.TrafficFacilityInfo (not served): a type the listener names, never filled here.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

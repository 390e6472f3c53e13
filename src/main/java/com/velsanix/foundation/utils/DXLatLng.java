/*
 * Mutable latitude and longitude pair; isZero is true only when both are exactly 0, as after the
 * no-argument constructor.
 */
package com.velsanix.foundation.utils;

public class DXLatLng {
    public DXLatLng(){
        this.mLat = 0.0;
        this.mLng = 0.0;
    }
    public DXLatLng(double _lat,double _lng){
        this.mLat = _lat;
        this.mLng = _lng;
    }

    public boolean isZero(){
        if(this.mLat == 0 && this.mLng == 0){
            return true;
        }else{
            return false;
        }
    }

    public double mLat;
    public double mLng;
}

/*
 * Wraps an AMap TextureMapView that fills this layout and sets up how the user's own location is
 * shown; initialize must run before getOutdoorMap, which returns null until then.
 */
package com.evvavio.views.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MyLocationStyle;
import com.evvavio.utlis.DXUIViewUtils;

public class DXMapView extends RelativeLayout{

    private AMap mAMap;
    private TextureMapView mMapView;

    public DXMapView(Context context) {
        super(context);
    }

    public AMap getOutdoorMap()
    {
        return mAMap;
    }

    /**
     * Passes savedInstanceState to the map view's onCreate, and configures the AMap only while
     * mAMap is still null, so these settings are applied on the first call.
     */
    public void initialize(Bundle savedInstanceState, int view_id)
    {
        mMapView = new TextureMapView(this.getContext());
        mMapView.setId(view_id);
        mMapView.onCreate(savedInstanceState);
        if(mAMap == null)
        {
            mAMap = mMapView.getMap();
            mAMap.setMyLocationEnabled(true);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // Location updates are requested every 2000 ms and drawn with a 54 by 54 car icon that
            // turns with the device direction without moving the camera to it, plus an accuracy
            // circle at alpha 64 of 255, about a quarter opaque.
            myLocationStyle.interval(2000);
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            BitmapDescriptor icon = DXUIViewUtils.getBitmapDescriptor("default_navi_car_icon_3x.png", 54, 54);
            myLocationStyle.myLocationIcon(icon);
            myLocationStyle.radiusFillColor(Color.argb(64, 128, 128, 255));
            mAMap.setMyLocationStyle(myLocationStyle);

            mAMap.showBuildings(false);
            mAMap.setMyLocationEnabled(true);

            UiSettings settings = mAMap.getUiSettings();
            settings.setLogoBottomMargin(-50);
            settings.setZoomControlsEnabled(false);
            settings.setCompassEnabled(true);
        }

        LayoutParams mapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mMapView, mapParams);
    }

}

// Stand-in for AMap navigation SDK's AMapNaviView (com.amap.api:navi of the code's shape not served): an AMap map that shows the navigator's selected path, follows its position, and has an exit button.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.view.RouteOverLay;

public class AMapNaviView extends FrameLayout implements AMapNaviListener {
    private final TextureMapView mapView;
    private AMapNaviViewListener listener;
    private AMapNavi navi;
    private RouteOverLay route;
    private boolean destroyed;

    public AMapNaviView(Context context) {
        super(context);
        mapView = new TextureMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button exit = new Button(context);
        exit.setText("退出导航");
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNaviCancel();
            }
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        navi = AMapNavi.getInstance(getContext());
        navi.addAMapNaviListener(this);
        show();
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onNaviViewLoaded();
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        if (destroyed) return;
        destroyed = true;
        navi.removeAMapNaviListener(this);
        mapView.onDestroy();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only the route line and its camera framing are drawn; the SDK's view also shows turn, lane
     * and crossing guidance, which no callback here displays.
     */
    private void show() {
        if (route != null) route.removeFromMap();
        route = new RouteOverLay(mapView.getMap(), navi.getNaviPath(), getContext());
        route.setTrafficLine(true);
        route.addToMap();
        if (route.getAMapNaviPath() != null)
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(route.getAMapNaviPath().getBoundsForPath(), 50, 50, 50, 50));
    }

    @Override
    public void onStartNavi(int type) {
        show();
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude())));
    }
}

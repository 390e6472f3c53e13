/*
 * Draws one driving route on the map by wrapping the navigation SDK's RouteOverLay, and passes
 * every display call on to it. The constructor only builds the overlay with the traffic line
 * turned on. Nothing appears until addToMap is called, and removeFromMap takes it off again.
 */
package com.evvavio.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteOverlay extends DXRouteOverlay {
	RouteOverLay mRouteOverlay;
	AMapNaviPath mNaviPath;
	private List<BitmapDescriptor> mBitmapList = new ArrayList<>();

	public DriveRouteOverlay(Context context, AMap amap, AMapNaviPath path) {
		super(context);
		mContext = context;
		mAMap = amap;
		mNaviPath = path;
		
		mRouteOverlay = new RouteOverLay(amap, path, context);
		mRouteOverlay.setTrafficLine(true);
	}
	
	@Override
	public void zoomToSpan() {
		
		LatLngBounds bounds = mRouteOverlay.getAMapNaviPath().getBoundsForPath();
		// The camera frames the path's bounds with 100 dp padding left and right and 200 dp top
		// and bottom, and animates over 200 ms.
		mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, DXUIViewUtils.Dp2Px(100),
					DXUIViewUtils.Dp2Px(100), DXUIViewUtils.Dp2Px(200), DXUIViewUtils.Dp2Px(200)),200, null);

	}
	
	public void addToMap() {
		mRouteOverlay.addToMap();
	}
	
	@Override
	public void setTransparency(float transparency) {
		mRouteOverlay.setTransparency(transparency);
		
	}
	
	@Override
	public void setZIndex(float zIndex) {
		// The SDK overlay takes an int, so the z-index is truncated, e.g. 2.7 becomes 2.
		mRouteOverlay.setZindex((int)zIndex);
		
	}
	
	@Override
	public void removeFromMap() {
		mRouteOverlay.removeFromMap();
		
	}
}

/*
 * Base overlay for one route on the outdoor map: subclasses set mAMap, draw through addPolyLine
 * and addStationMarker, and supply bounds; it keeps every added polyline and marker so they can be
 * restyled or removed together.
 */
package com.evvavio.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base route overlay: the polylines and node markers of one route on the outdoor map.
 */
public class DXRouteOverlay {
	protected Context mContext;
	protected AMap mAMap;
	protected List<Polyline> allPolyLines = new ArrayList<Polyline>();
	protected List<Marker> stationMarkers = new ArrayList<Marker>();
	/**
	 * Read when each polyline is added, so setRouteWidth affects only lines drawn later.
	 */
	protected float mRouteWidth = 18f;
	/**
	 * New markers start with this visibility; setNodeIconVisibility also updates the existing
	 * ones.
	 */
	protected boolean nodeIconVisible = true;

	public DXRouteOverlay(Context context) {
		mContext = context;
	}

	public void addToMap() {
	}

	/**
	 * Clearing the lists lets the overlay be drawn again without holding removed objects.
	 */
	public void removeFromMap() {
		for (Polyline line : allPolyLines) {
			line.remove();
		}
		for (Marker marker : stationMarkers) {
			marker.remove();
		}
		allPolyLines.clear();
		stationMarkers.clear();
	}

	/**
	 * The base returns null, so zoomToSpan does nothing unless a subclass supplies bounds.
	 */
	protected LatLngBounds getLatLngBounds() {
		return null;
	}

	public void zoomToSpan() {
		LatLngBounds bounds = getLatLngBounds();
		if (bounds != null && mAMap != null) {
			// Fits the bounds with 100 dp and 200 dp paddings, animated over 200 ms.
			mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, DXUIViewUtils.Dp2Px(100),
					DXUIViewUtils.Dp2Px(100), DXUIViewUtils.Dp2Px(200), DXUIViewUtils.Dp2Px(200)), 200, null);
		}
	}

	/**
	 * Only polylines change; markers keep their look.
	 */
	public void setTransparency(float transparency) {
		for (Polyline line : allPolyLines) {
			line.setTransparency(transparency);
		}
	}

	public void setZIndex(float zIndex) {
		for (Polyline line : allPolyLines) {
			line.setZIndex(zIndex);
		}
	}

	public void setRouteWidth(int width) {
		mRouteWidth = width;
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
		for (Marker marker : stationMarkers) {
			marker.setVisible(visible);
		}
	}

	protected void addPolyLine(List<LatLng> points, int color) {
		// mAMap must be set first; the returned Polyline is kept for removal and restyling.
		allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).width(mRouteWidth).color(color)));
	}

	protected void addStationMarker(LatLng position, String title, String icon) {
		stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(position).title(title)
				.icon(DXUIViewUtils.getBitmapDescriptor(icon, 24, 24)).visible(nodeIconVisible)));
	}
}

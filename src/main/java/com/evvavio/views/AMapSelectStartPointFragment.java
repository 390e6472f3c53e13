/*
 * Picks a route start on the map. runCommand sets the title and starts listening for taps; each
 * tap resets the list to one row with the tapped coordinates, moves the single marker there and
 * starts an async POI search within 500 m, whose results are appended after that row. The adapter
 * reports row taps, which move the marker, and confirmations, which close two pages and call
 * calculateRoute with the chosen row as start and DXMapAPI's stored target as end.
 */
package com.evvavio.views;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.views.component.SearchResultAdapter;
import com.evvavio.views.component.SelectStartPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点: a tap on the map picks a start point (row 0 of the list, then the POIs around it);
 * "设为起点" leaves this page and the start edit page and plans the route from the row's point.
 */
public class AMapSelectStartPointFragment extends AMapBaseFragment implements SelectStartPositionListener,
		AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener {
	/**
	 * Rows shown by the adapter; after a tap, row 0 is the tapped point.
	 */
	private final List<PoiItem> mPoiItems = new ArrayList<PoiItem>();
	private SearchResultAdapter mAdapter;
	/**
	 * One marker reused for every pick, created on first use.
	 */
	private Marker mMarker;

	@Override
	protected void InitializeBottomLayout() {
		ListView listView = new ListView(getActivity());
		listView.setId(TEXTVIEW_BOTTOM_CONTENT_ID);
		listView.setBackgroundColor(Color.WHITE);
		mAdapter = new SearchResultAdapter(getActivity());
		mAdapter.setData(mPoiItems);
		mAdapter.setSelectStartPositionListener(this);
		listView.setAdapter(mAdapter);
		// The list is 150 dp high, pinned to the bottom of the page.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dp2Px(150));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_relativeLayoutAll.addView(listView, params);
	}

	@Override
	public void runCommand(Bundle bundle) {
		setTitle("点击地图选择起点");
		// Taps are handled only after runCommand has registered this listener.
		aMap.setOnMapClickListener(this);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
		mPoiItems.clear();
		// The row's title is "lon,lat" to six decimals, longitude first.
		mPoiItems.add(new PoiItem("", point, String.format("%.6f,%.6f", latLng.longitude, latLng.latitude), ""));
		mAdapter.notifyDataSetChanged();
		showMarker(latLng);

		// No keyword or type is given; the city comes from InOutDoorConfig.
		PoiSearch.Query query = new PoiSearch.Query("", "", InOutDoorConfig.getInstance().mCityName);
		PoiSearch search = new PoiSearch(getActivity(), query);
		search.setBound(new PoiSearch.SearchBound(point, 500));
		search.setOnPoiSearchListener(this);
		search.searchPOIAsyn();
	}

	private void showMarker(LatLng latLng) {
		if (mMarker == null) {
			mMarker = aMap.addMarker(new MarkerOptions().position(latLng)
					.icon(DXUIViewUtils.getBitmapDescriptor("select_poi.png", 30, 30)));
		} else {
			mMarker.setPosition(latLng);
		}
	}

	/** The nearby POIs follow the picked point; a failed search leaves the point alone. */
	@Override
	public void onPoiSearched(PoiResult result, int code) {
		// The empty check drops results when no point has been picked.
		if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPois() != null && !mPoiItems.isEmpty()) {
			mPoiItems.addAll(result.getPois());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int code) {
	}

	@Override
	public void OnPoiItemSelected(int position) {
		// Picking a row only moves the marker; the list stays as it is.
		LatLonPoint point = mPoiItems.get(position).getLatLonPoint();
		showMarker(new LatLng(point.getLatitude(), point.getLongitude()));
	}

	@Override
	public void OnStartPositionSelected(int position) {
		PoiItem item = mPoiItems.get(position);
		DXMapAPI mapAPI = DXMapAPI.getInstance();
		// Both calls run before calculateRoute, so the route is computed after the pages are
		// closed.
		mapAPI.goBack(true);
		mapAPI.goBack(true);
		// The start is the row's point and title, typed "outdoorpoi"; the destination reuses the
		// target fields DXMapAPI already holds.
		mapAPI.calculateRoute(item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude(), "", item.getTitle(), "outdoorpoi",
				mapAPI.targetPoiLon, mapAPI.targetPoiLat, mapAPI.targetFLID, mapAPI.targetPoiName, mapAPI.targetPoiType);
	}
}

/*
 * Navigation state that steps through a list of route segments built by NaviMapRouteFactory. When
 * the location type changes it works out the segment type that fits the current trip mode and
 * indoor state, and switches to the first segment of that type. If no segment matches, it starts
 * an asynchronous recalculation and retries the switch from each success callback. When a segment
 * finishes, the next segment in the list starts, and after the last one the list is cleared.
 */
package com.evvavio.mapstate;

import com.velsanix.map.interfaces.MapController;
import com.velsanix.map.interfaces.TripModeType;
import com.soldalix.DXIntegratedLocationManager;
import com.evvavio.maproute.MapRoute;
import com.evvavio.maproute.NaviMapRouteFactory;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.service.DXNaviManager;

public class MapNaviState extends MapStateClass {
	public MapNaviState() {
		mMapRouteFactory = new NaviMapRouteFactory();
	}
	
	///// for auto locationtype
	private int routeType = -1;
	
	/**
	 * Takes the first segment whose route type equals the one asked for. It switches only when
	 * that segment's type and index both differ from the current ones, so the current segment must
	 * be non-null. For example, with segments [walk, indoor] and index 0 current, asking for the
	 * indoor type starts index 1. The back step and the start run inside one update transaction.
	 */
	protected boolean startLocationTypeRoutePath(int type) {
		MapRoute curRoute = null;
		int curIndex = -1;
		MapController mapController = MapController.getInstance();
		//find routes
		for (int i = 0; i < routeArray.size() ; i++) {
			MapRoute routeIter = routeArray.get(i);
			if (routeIter.routeData.mRouteType == type) {
				curIndex = i;
				curRoute = routeIter;
				break;
			}
		}
		
		if (curRoute != null && curRoute.routeData.mRouteType != this.currentRoute.routeData.mRouteType && curIndex != this.currentRouteIndex) {
			this.currentRoute = curRoute;
			this.currentRouteIndex = curIndex;
			mapController.beginUpdateTransaction();
			mapController.goBack(true);
			this.currentRoute.Start();
			mapController.endUpdateTransaction();
			return true;
		}
		
		return false;	
	}
	
	@Override
	public void processLocationTypeChange(int beforeState, int state) {
		// 自动算路模式处理
		if (mHandleLocationTypeChange) {	
			if (this.currentRoute != null && this.currentRoute.mHandleLocationTypeChange) {
				MapController mapcontroller = MapController.getInstance();
				DXIntegratedLocationManager locationmgr = DXIntegratedLocationManager.getInstance();
				
				// 切换交通工具
				if ((!locationmgr.isIndoor()) && (mapcontroller.tripMode == TripModeType.TripModeTypeIndoor)) {
					mapcontroller.tripMode = TripModeType.TripModeTypeWalk;
				}
				
				DXMapAPI mapapi = DXMapAPI.getInstance();
				// Starts from the trip mode's value, which an indoor fix overrides with the indoor
				// type. In subway mode, an indoor target with an indoor fix gives the AB type
				// instead; the same target with an outdoor fix keeps the subway type.
				this.routeType = -1;
				this.routeType = mapcontroller.tripMode.Value();
				if (locationmgr.isIndoor()){
					this.routeType = TripModeType.TripModeTypeIndoor.Value();
				}
				// 地铁模式下终点在室内且当前定位在室内时使用AB路线
				if (mapcontroller.tripMode == TripModeType.TripModeTypeSubway) {
					if (mapapi.targetPoiType.length() != 0 && mapapi.targetPoiType.equalsIgnoreCase("indoorpoi")) {
						if (locationmgr.isIndoor()) {
							this.routeType = TripModeType.TripModeTypeAB.Value();
						}
					} 
				}
						
				boolean started = startLocationTypeRoutePath(this.routeType);
				
				if (!started) {
					TripModeType modetype = MapController.getInstance().tripMode;
					// Recalculates with the current trip mode. Each success callback retries with
					// the routeType field as it stands when the callback runs, and a failure
					// leaves the current segment in place.
					DXNaviManager.getInstance().calculateRouteAsyn(modetype, null, null, new DXNaviManager.OnRouteSearchListener() {
						
						@Override
						public void onWalkRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
							startLocationTypeRoutePath(routeType);
						}
						
						@Override
						public void onTaxiRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
							startLocationTypeRoutePath(routeType);
						}
						
						@Override
						public void onSubwayRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
							startLocationTypeRoutePath(routeType);
						}
						
						@Override
						public void onRouteSearchFailed(String errorString) {
						}
						
						@Override
						public void onIndoorRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
							startLocationTypeRoutePath(routeType);
						}
						
						@Override
						public void onDriveRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
							startLocationTypeRoutePath(routeType);
						}
						
						@Override
						public void onBusRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
							startLocationTypeRoutePath(routeType);
						}
					});
				}		
			}
		}
	}
	
	@Override
	public void processRouteFinished() {
		// Moves to the next segment when one exists; with three segments and index 1 current,
		// index 2 starts. Finishing the last segment resets the index to -1 and empties the list.
		if ((this.currentRouteIndex + 1) < routeArray.size()) {
			MapController.getInstance().goBack(true);
			this.currentRouteIndex += 1;
			this.currentRoute = routeArray.get(this.currentRouteIndex);
			this.currentRoute.Start();
		}
		else {
			this.currentRoute = null;
			this.currentRouteIndex = -1;
			routeArray.clear();
		}
	}
}

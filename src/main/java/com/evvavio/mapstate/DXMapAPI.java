/*
 * Keeps one process-wide map state object and the start and target point fields that the state
 * classes read, and routes map events and page requests through them. Event handlers pass each
 * event to whichever state is current. The show, route and navigation methods first write the
 * target fields, and sometimes the start fields, then replace the state and call HandleStartState,
 * so the new state starts with those values already set. Route requests clear the cached route
 * result and fill both ends. calculateRouteImpl then picks the indoor route state when both ends
 * are indoor, and the route select page otherwise.
 */
package com.evvavio.mapstate;

import android.os.Bundle;

import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.map.interfaces.TripModeType;
import com.soldalix.DXIntegratedLocationManager;
import com.soldalix.DXLocationResult;
import com.evvavio.service.DXNaviManager;
import com.evvavio.views.AMapScanMapFragment;

import java.util.ArrayList;
import java.util.Locale;

public class DXMapAPI {
	static private DXMapAPI __instance = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public DXMapAPI getInstance() {
		if (__instance == null) {
			__instance = new DXMapAPI();
		}
		return __instance;
	}
	
	// methods about map state
	private MapStateClass m_curMapState = null;
	public DXMapAPI() {
		m_curMapState = new MapDefaultState();
	}
	
	public MapStateClass getCurrentState() {
		return m_curMapState;
	}
	
	/**
	 * The early return compares references, so passing the current object changes nothing, while a
	 * fresh instance of the same class always replaces it. The outgoing state gets no call, and
	 * the new one is not started here; callers follow with HandleStartState.
	 */
	public void switchMapState(MapStateClass mapState) {
		if (m_curMapState == mapState) return;
	
		boolean prevState_is_routeNaviSim = false;
		if (m_curMapState != null) {
			if (m_curMapState.getClass() == MapNaviState.class || m_curMapState.getClass() == MapSimulateState.class ) {
				prevState_is_routeNaviSim = true;
			}
		}
		
		boolean curState_is_routeNaviSim = false;
		if (mapState != null) {
			if (mapState.getClass() == MapNaviState.class || mapState.getClass() == MapSimulateState.class ) {
				curState_is_routeNaviSim = true;
			}
		}
		
		m_curMapState = mapState;
	}

	/**
	 * These handlers forward each event to whichever state was switched in last, so the same event
	 * acts differently in the scan, POI, route and navigation states.
	 */
	public void HandlePositionChangedEvent(DXLocationResult locationresult) {
		m_curMapState.processPositionChange(locationresult);
	}
	
	public void HandleLocationTypeChangedEvent(int beforeState, int state) {
		m_curMapState.processLocationTypeChange(beforeState, state);
	}
	
	public void HandleMapStateShareEvent() {
		m_curMapState.processMapStateShare();
	}
	
	public void HandleStartState() {
		m_curMapState.processStartState();
	}

	public void HandleMapRouteFinished() {
		m_curMapState.processRouteFinished();
	}
	
	// state changed by developer (force change)
	public void ForceLocationTypeChanged(boolean locationtype) {
		m_curMapState.forceChangeLocationType(locationtype);
	}	
	
	/**
	 * The bundle carries the camera view to the state, as built by showMap(double, double, int,
	 * double, String, boolean).
	 */
	public void ForceLocationTypeChanged(boolean locationtype, Bundle bundle) {
		m_curMapState.forceChangeLocationType(locationtype, bundle);
	}
	
	public void setCameraAttachMode(int mode) {
		this.mCameraAttachMode = mode;
	}
	
	public int getCameraAttachMode() {
		return this.mCameraAttachMode;
	}
	
	/**
	 * Sent to the map pages as a string in the indoor path of the button handlers and as an int in
	 * the outdoor paths.
	 */
	public int mCameraAttachMode = 0;
	
	/**
	 * Start point read by the route and share code; the type is "indoorpoi" or "outdoorpoi", and
	 * the name falls back to the default start label.
	 */
	public String startPosType = "";
	public double startPosLon = 0;
	public double startPosLat = 0;
	public String startFLID = "";
	public String startPoiName = "我的位置";
	
	/**
	 * Target point read by MapPoiState and the route states; "indoorpoi" routes through the 2D map
	 * and any other type through the outdoor POI page.
	 */
	public String targetPoiType = "";
	public double targetPoiLon = 0;
	public double targetPoiLat = 0;
	public String targetPoiID = "";
	public String targetPoiName = "";
	public String targetPoiAddress = "";
	public String targetFLID = "";
	
	public String bdid = "";
	public String getBDID() {
		return bdid;
	}
	
	public void setStartPosition(double lon, double lat, String flid, boolean indoor) {
		
	}
	
	public void setTargetPosition(double lon, double lat, String flid, boolean indoor) {
		
	}
	
	// 设置终点POI的ID
	public void setTargetID(String targetID) {
	}
	
	// 设置起点POI的ID
	public void setStartID(String startID) {
	}
    			
   	// 显示主页
	public void showMainPage(String key) {
		// Opens the "mainPage" page with a MainPage base bundle whose "mainContentID" is the given
		// key.
		MapController mapcontroller = MapController.getInstance();
		ArrayList<String> contentID = new ArrayList<String>();
		contentID.add(key);
		Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("MainPage");
		bundle.putString("mainContentID", key);
		mapcontroller.activityMap("mainPage",bundle);
	}
	
	public void showMap() {
		// Each call switches to a new MapScanState instance and starts it, so any current state is
		// always replaced.
		switchMapState(new MapScanState());
		HandleStartState();
	}
	
	public void onCameraAttachModeButtonClick() {
		{
		MapController mapcontroller = MapController.getInstance();
		DXIntegratedLocationManager mgr = DXIntegratedLocationManager.getInstance();
		// When located indoors, reopens "2DMap" with the camera mode as a string. Otherwise, and
		// only if outdoor maps are enabled, recenters through showMap at level 17 with heading 0,
		// no floor and isIndoor false.
		boolean ismapindoor = "2DMap".equalsIgnoreCase(mapcontroller.getCurrentFragment().getTag());
		boolean islocationindoor = mgr.isIndoor();

		if (islocationindoor == true) {
			Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
			bundle.putString("cameraAttachMode", getInstance().mCameraAttachMode + "");
			mapcontroller.activityMap("2DMap",bundle);
		}
		else {
			// outdoor
			if (InOutDoorConfig.getInstance().mEnableOutdoor) {
				double longitude = mgr.mLocationResult.longitude;
				double latitude = mgr.mLocationResult.latitude;
				double heading = 0;
				int level = 17;
				showMap(longitude, latitude, level, heading,	"", false);
			}
		}
		}
	}
	public void onCameraAttachModeButtonClick2() {
		MapController mapcontroller = MapController.getInstance();
		DXIntegratedLocationManager mgr = DXIntegratedLocationManager.getInstance();
		// Unlike the first handler, the outdoor path here skips the outdoor-enabled check and any
		// state switch. It sends the lookat command straight to the current fragment, and only
		// when that fragment's tag is not "2DMap".
		boolean ismapindoor = "2DMap".equalsIgnoreCase(mapcontroller.getCurrentFragment().getTag());
		boolean islocationindoor = mgr.isIndoor();
		if (islocationindoor == true) {
			Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
			bundle.putString("cameraAttachMode", getInstance().mCameraAttachMode + "");
			mapcontroller.activityMap("2DMap",bundle);
		}
		else {
			// outdoor
			double longitude = mgr.mLocationResult.longitude;
			double latitude = mgr.mLocationResult.latitude;
			double heading = 0;
			int level = 17;
			if (!ismapindoor) {
				// The current fragment must be an AMapScanMapFragment at this point, or the cast
				// throws ClassCastException.
				AMapScanMapFragment amapfrag = (AMapScanMapFragment) mapcontroller.getCurrentFragment();	
				Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
				// The lookat string is "lon,lat,level,heading", e.g. 116.3,39.9,17,0 gives
				// "116.300000,39.900000,17,0.000000", with a dot whatever the device's locale.
				String strParams = String.format(Locale.US, "%f,%f,%d,%f", longitude, latitude, level, heading);
				bundle.putString("lookat", strParams);
				bundle.putInt("cameraAttachMode", this.mCameraAttachMode);
				bundle.putString("name", InOutDoorConfig.getInstance().mName);
				amapfrag.runCommand(bundle);
			}
		}
		
	}
	
	// longitude latitude level heading?
	public void showMap(double longitude, double latitude, int level,
			double heading, String DXFloorId, boolean isIndoor) {
		
		// Only the scan state shows the outdoor map, so from any other state the scan map is
		// started first, through showMap().
		if (!(getCurrentState() instanceof MapScanState)) showMap();
		// The cast holds because the line above switched to the scan state whenever another state
		// was current.
		MapScanState scanstate = (MapScanState) getCurrentState();	
		Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
		String strParams = String.format(Locale.US, "%f,%f,%d,%f", longitude, latitude, level, heading);
		bundle.putString("lookat", strParams);
		bundle.putInt("cameraAttachMode", this.mCameraAttachMode);
		bundle.putString("name", InOutDoorConfig.getInstance().mName);
		// The lookat string is built the same way as in onCameraAttachModeButtonClick2. The bundle
		// goes to the scan state with isIndoor choosing the location type.
		m_curMapState.forceChangeLocationType(isIndoor, bundle);
	}
	
	// 通过id显示POI
	public void showPoi(String poiId) {
		// Only the id and the type are set here; MapPoiState uses the id whenever it is non-empty,
		// so older coordinates left in the other target fields go unused.
		this.targetPoiType =  "indoorpoi";
		this.targetPoiID = poiId;
		switchMapState(new MapPoiState());
		HandleStartState();
	}
	
	// 从第三方地图获取的POI的信息
	public void showPoi(String poiname, String address,
			double poiX, double poiY) {
		this.targetPoiType = "outdoorpoi";
		this.targetPoiLon = poiX;
		this.targetPoiLat = poiY;
		// The id is cleared so that nothing left from an earlier indoor POI carries over into the
		// outdoor target.
		this.targetPoiID = "";
		this.targetPoiName = poiname;
		this.targetPoiAddress = address;
		switchMapState(new MapPoiState());
		HandleStartState();
	}
	
	// 获取POI的信息
	public void showIndoorPoi(String name, double poix, double poiy,
									String floorid) {
		// The id is cleared so that MapPoiState falls back to the coordinates, name and floor set
		// here.
		this.targetPoiID = "";
		this.targetFLID = floorid;
		this.targetPoiLon = poix;
		this.targetPoiLat = poiy;
		this.targetPoiName = name;
		this.targetPoiType = "indoorpoi";
		switchMapState(new MapPoiState());
		HandleStartState();
	}
	
	public void showRouteToIndoorPoi(String id, String name, double poix, double poiy, String floorid) {
		this.targetPoiID = id;
		this.targetFLID = floorid;
		this.targetPoiLon = poix;
		this.targetPoiLat = poiy;	
		this.targetPoiName = name;		
		this.targetPoiType = "indoorpoi";
		// The start point comes from the current location, filled in by
		// calculateRouteFromCurrentLocation.
		calculateRouteFromCurrentLocation();
	}
	
	//////
	private void setupStartPositionByLocationManager() {
		DXIntegratedLocationManager locationmanager = DXIntegratedLocationManager.getInstance();
		this.startPosLon = locationmanager.mLocationResult.longitude;
		this.startPosLat = locationmanager.mLocationResult.latitude;
		boolean curLoc_indoor = locationmanager.isIndoor();
		this.startPosType = curLoc_indoor ? "indoorpoi" : "outdoorpoi";
		
		if(curLoc_indoor){
			// The floor map is keyed by the location's Z value as a string. A Z with no entry
			// leaves the start floor id empty, as does an outdoor fix.
			InOutDoorConfig.DXFloorObject floorObject = InOutDoorConfig.getInstance().mLocatingMap.get(""+locationmanager.mLocationResult.Z);
			if (floorObject == null) {
				this.startFLID = "";
			}
			else {
				this.startFLID = floorObject.floorID;
			}
			
		}
		else{
			this.startFLID = "";
		}	
	}
	
	// 通过BeginPOI和EndPOI算路 
	private void calculateRouteImpl() {
		// Both type checks ignore case. For example, start "indoorpoi" with target "outdoorpoi"
		// goes to the route select page, and only two indoor ends take the indoor route state
		// directly.
		boolean start_indoor = this.startPosType.equalsIgnoreCase("indoorpoi");
		boolean target_indoor = this.targetPoiType.equalsIgnoreCase("indoorpoi");
		
		if (target_indoor && start_indoor) {
			// 起终点都在室内时直接走室内算路
			MapController.getInstance().tripMode = TripModeType.TripModeTypeIndoor;
			switchMapState(new MapRouteState());
			HandleStartState();
		}
		else {
			showRouteSelectPage();
		}
	}
	
	// 自动起点Beigin Point算路 
	public void calculateRouteFromDefaultLocation(String targetID,double targetLon, double targetLat,
			String targetFLID, String targetPoiName, String targetPoiType) {
		
		DXNaviManager.getInstance().clearCachedRouteResult();
		this.targetPoiLon = targetLon;
		this.targetPoiLat = targetLat;
		this.targetFLID = targetFLID;
		this.targetPoiName = targetPoiName;
		this.targetPoiType = targetPoiType;
		this.targetPoiID = targetID;
		
		// The start is the configured default position and floor, always typed "indoorpoi" and
		// given the fixed default start name. The target fields set above are passed back in and
		// assigned again by calculateRoute.
		InOutDoorConfig.DXPoint startPos = InOutDoorConfig.getInstance().mStartPosition;
		String startflid = InOutDoorConfig.getInstance().mStartFloorId;
		calculateRoute(startPos.x, startPos.y, startflid, "默认起点",
				"indoorpoi", this.targetPoiLon,
				this.targetPoiLat, this.targetFLID, this.targetPoiName,
				this.targetPoiType);
	}
	
	// 以当前点为Beigin Point, 以已设置的终点为End Point算路 
	public void calculateRouteFromCurrentLocation() {
		DXNaviManager.getInstance().clearCachedRouteResult();
		setupStartPositionByLocationManager();
		// The start name is reset to the default label because the start now comes from the live
		// location.
		this.startPoiName = "我的位置";
		calculateRouteImpl();
	}
	
	// 以当前点为Begin Point 到 targetPOIID End Point算路 
	public void calculateRouteFromCurrentLocation(String targetPoiId) {
		DXNaviManager.getInstance().clearCachedRouteResult();
		setupStartPositionByLocationManager();
		// Only the id and the type of the target change; the start name and the other target
		// fields keep their earlier values.
		this.targetPoiID = targetPoiId;
		this.targetPoiType = "indoorpoi";
		calculateRouteImpl();
	}
	
	// 以当前点为Beigin Point, (targetlon,targetlat)为end Point算路 
	public void calculateRouteFromCurrentLocation(double targetLon, double targetLat,
			String targetfloorid, String poitype) {
		DXNaviManager.getInstance().clearCachedRouteResult();
		setupStartPositionByLocationManager();
		this.targetPoiLon = targetLon;
		this.targetPoiLat = targetLat;
		this.targetFLID = targetfloorid;
		this.targetPoiType = poitype;
		calculateRouteImpl();		
	}
	
	// 以当前点为Beigin Point, (targetlon,targetlat)为end Point算路 
	public void calculateRouteFromCurrentLocation(String id, double targetLon, double targetLat,
			String targetfloorid, String name, String poitype) {
		DXNaviManager.getInstance().clearCachedRouteResult();
		setupStartPositionByLocationManager();
		this.targetPoiID = id;
		this.targetPoiLon = targetLon;
		this.targetPoiLat = targetLat;
		this.targetFLID = targetfloorid;
		this.targetPoiName = name;
		this.targetPoiType = poitype;
		calculateRouteImpl();		
	}
	
	// (startlon,startlat,startfloorid)为Beigin Point, (targetlon,targetlat,endfloorid)为end Point算路 
	public void calculateRoute(double startLon, double startLat,
			String startFloorID, String startPoiName, String startPoiType, double targetLon, double targetLat,
			String endFloorID, String endPoiName, String endPoiType) {
		DXNaviManager.getInstance().clearCachedRouteResult();
		this.startPosLon = startLon;
		this.startPosLat = startLat;
		this.startPosType = startPoiType;
		this.targetPoiLon = targetLon;
		this.targetPoiLat = targetLat;
		this.targetFLID = endFloorID;
		this.targetPoiName = endPoiName;
		this.targetPoiType = endPoiType;
		this.startFLID = startFloorID;		
		// An empty start name becomes the default label; startPoiName must not be null, since
		// length() is called on it.
		if (startPoiName.length() == 0) {
			this.startPoiName = "我的位置";
		}
		else {
			this.startPoiName = startPoiName;
		}
		calculateRouteImpl();
	}
	
	// 开始导航
	public void startNavigation() {
		// Both navigation entries install a new state object and start it, so any current route
		// state is replaced.
		switchMapState(new MapNaviState());
		HandleStartState();
	}
	
	// 开始模拟导航
	public void startSimulate() {
		switchMapState(new MapSimulateState());
		HandleStartState();
	}
	
	// 跳转算路选择页面
	public void showRouteSelectPage() {
	
		//call route select
		Bundle bundle = new Bundle();
		MapController mapController = MapController.getInstance();
		mapController.activityMap("routeSelectPage", bundle);
			
	}
	
	public void showPointSelectPage() {
		MapController mapcontroller = MapController.getInstance();
		mapcontroller.activeChildFragment("startEditPage", null);
	}
	
	public int goBack(boolean forceClose) {
		// Returns whatever the controller's goBack returns; forceClose is passed through
		// unchanged.
		return MapController.getInstance().goBack(forceClose);
	}

}

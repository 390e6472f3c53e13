/*
 * Singleton facade that connects a host Android activity to the indoor map, location and
 * navigation singletons, and passes their events back to one host listener. InitWithApp must run
 * first, because it gives context-dependent helpers the activity and hands MapController this
 * object as its command and fragment listener. Initialize loads app config if needed, starts
 * location once, then either runs building auto-detection or calls launch. launch stores the
 * building id and asks DXMapManager to load map data, which reports each data state through
 * mMapManagerHandler. Map pages send commands back as string lists to OnReceiveCommand, which
 * routes them to DXMapAPI. The flags mInitialize and mIsLocationInitialized make map and location
 * setup happen once per process.
 */
package com.evvavio.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.velsanix.application.LocationManagerApplication;
import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.CrashHandler;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.map.factory.DXFactoryManager;
import com.velsanix.map.fragment.DXBaseFragment;
import com.velsanix.map.fragment.NavigationFragmentListener;
import com.velsanix.map.interfaces.DXCommandInvokeInterface;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.DXMapManager;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.navigation.location.common.PositionResult;
import com.soldalix.DXIntegratedLocationManager;
import com.soldalix.DXLocationListener;
import com.soldalix.DXLocationResult;
import com.evvavio.dialog.DXPopupWindow;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.mapstate.MapDefaultState;
import com.evvavio.mapstate.MapScanState;
import com.evvavio.mapstate.MapStateClass;
import com.evvavio.service.DXBuildingInfo;
import com.evvavio.service.DXLocationPoint;
import com.evvavio.service.DXNaviManager;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.utlis.NewTTSController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements three callback interfaces, so MapController can deliver page commands and
 * active-fragment changes here and BuildingAutoChecker can report detected buildings.
 */
public class EvvaVio implements DXCommandInvokeInterface, NavigationFragmentListener, BuildingAutoCheckListener{
	public static int DATA_NOT_EXIST =-1;//地图数据不存在
	public static int DATA_LOAD_FROM_LOCAL = 0;//地图数据从本地加载
	public static int DATA_UPDATE_FROM_SERVER = 1;//地图数据从服务器下载
	public static int DATA_UPDATING = 2;//正在从服务器下载地图数据
	public static int NETWORK_CONNECTING_ERROR = 3;//地图数据加载失败，网络错误
	
	public static int POP_BACK_WINDOW =4;//FRAGMENT 退栈
	public static int PAGE_STATUS_CHANGED=5;//页面状态被改变
	
	public static int VIEW_MAP = 6;
	public static int VIEW_POI = 7;
	public static int VIEW_ROUTE = 8;
	public static int NAVIGATION = 9;
	
	public static int PAGE_STATUS_MAIN = 9;//室内图页面状态 主页面
	public static int PAGE_STATUS_SEARCH = 10;//室内图页面状态 搜索页面
	public static int PAGE_STATUS_RESULT = 11;//室内图页面状态 搜索结果页面
	public static int PAGE_STATUS_VIEW_MAP = 12;//室内图页面状态 地图页面
	public static int PAGE_STATUS_VIEW_POI = 13;//室内图页面状态 POI页面
	public static int PAGE_STATUS_VIEW_ROUTE = 14;//室内图页面状态 路线页面
	public static int PAGE_STATUS_NAVIGATION = 15;//室内图页面状态 导航页面
	
    /**
     * Lazily created by getInstance on first use and kept for the life of the process.
     */
    private static EvvaVio mEvvaVio = null;
    /**
     * False until the first launch runs InitializeMap; after that, each later launch resets the
     * existing map instead.
     */
    private boolean mInitialize = false;
    /**
     * Guards InitializeLocation so the listener is installed and outdoor location is started only
     * once, even when Initialize is called again.
     */
    private boolean mIsLocationInitialized = false;
    
    private FragmentActivity mActivity = null;
    /**
     * Parent fragment passed to MapController and used as the anchor for showSelectDialog;
     * replaced by a blank Fragment when the host passes null.
     */
    private Fragment mRootFragment = null;//初始化主Fragment

    AppConfig appConfig;
    /**
     * Target of most commands routed by OnReceiveCommand.
     */
    private DXMapAPI mMapAPI = DXMapAPI.getInstance();

    public HashMap<String, String> mSubwayStationMap = new HashMap<String, String>();
    
    /**
     * Created on the first launch that has an empty building id, then reused by later ones.
     */
    private BuildingAutoChecker mBuildingChecker = null;

    /**
     * May be null. Every callback site in this class checks for null first, so events are simply
     * dropped when no listener is set.
     */
    public void setEvvaVioListener(OnEvvaVioListener listener){
    	mEvvaVioListener = listener;
    }
    public static EvvaVio getInstance(){
        if(mEvvaVio == null)
        	mEvvaVio = new EvvaVio();
        return mEvvaVio;
    }
    /**
     * Reads the root fragment back from MapController rather than returning the mRootFragment
     * field.
     */
    public Fragment getRootFragment(){
    	return MapController.getInstance().getRootFragment();
    }
    /**
     * Makes MapController the indoor location listener, so indoor fixes reach it directly. The
     * host then receives the factory manager through onMapControllerInit before any map data
     * loads, so it can customize UI. Only launch calls this, once.
     */
    private void InitializeMap(){
    	MapController mapController = MapController.getInstance();
    	mapController.registerIndoorMap();
    	DXIntegratedLocationManager.getInstance().setIndoorLocationListener(mapController);
    	
    	DXFactoryManager fm = DXFactoryManager.getInstance();
    	if(mEvvaVioListener != null)
    		mEvvaVioListener.onMapControllerInit(fm);
    }
    
    /**
     * The order matters: the manager is initialized first, then the host can attach extra sources
     * through onLocationManagerInit, and only then is the listener installed and outdoor location
     * started.
     */
    private void InitializeLocation(){
    	if(mIsLocationInitialized == false){
	    	DXIntegratedLocationManager.getInstance().initialize();
	        if(mEvvaVioListener != null)
	        	mEvvaVioListener.onLocationManagerInit(DXIntegratedLocationManager.getInstance());
	    	DXIntegratedLocationManager.getInstance().setLocationListener(new DXLocationListener(){
	    		@Override
	    		public void onCreate() {
	    		}
	    		@Override
	    		public void onStatusChanged(String provider, int status, Bundle extras) {
	    		}
	    		
	    		@Override
	    		public void onProviderEnabled(String provider) {
	    		}
				
				@Override
				public void onProviderDisabled(String provider) {
				}
	    		
	    		@Override
	    		public void onLocationChanged(DXLocationResult location) {

	    			// The map receives the full result, including real and target coordinates. The
	    			// cast to int drops any fractional part of the accuracy.
	    			PositionResult indoorResult = new PositionResult(location.longitude, location.latitude, location.Z,location.mHeading, (int) location.Accuracy);
	    			indoorResult.mIsIndoor = location.isIndoor();
	    			indoorResult.mRealX = location.mRealX;
					indoorResult.mRealY = location.mRealY;
					indoorResult.mTargetX = location.mTargetX;
					indoorResult.mTargetY = location.mTargetY;

	    			MapController.getInstance().onIndoorLocationUpdate(indoorResult);
	    			

	    			DXLocationPoint locationPoint = new DXLocationPoint();
	    			locationPoint.setLongitude(location.longitude);
	    			locationPoint.setLatitude(location.latitude);
	    			locationPoint.setMagneticHeading(location.mHeading);
	    			
	    			// Type 0 gets an empty floor id. Type 1 looks up its floor by the decimal text
	    			// of Z, so Z 2 finds the entry keyed "2", and a missing entry also gives "".
	    			// Other types leave the floor id unset.
	    			locationPoint.setType(location.type);
	    			if(locationPoint.getType() == 0){
	    				locationPoint.setFlootId("");
	    			}else if(locationPoint.getType() == 1){
			    		String floorIndex = "" + location.Z;
			    		HashMap<String,InOutDoorConfig.DXFloorObject> locatingMap = InOutDoorConfig.getInstance().mLocatingMap;
			    		InOutDoorConfig.DXFloorObject floorObject = locatingMap.get(floorIndex);
			    		if(floorObject != null){
			    			locationPoint.setFlootId(floorObject.floorID);
			    		}else{
			    			locationPoint.setFlootId("");
			    		}
	    			}
	    			if(mEvvaVioListener != null)
	    				mEvvaVioListener.onPositionChanged(locationPoint);
	    		}

	    		@Override
	    		public void onLocationTypeChanged(int beforeState, int state) {
	    			HandleLocationTypeChangedEvent(beforeState, state);
	    		}
	    		
	    		@Override
	    		public void onDidEnterRegion(String geoName) {
	    			// geoName is JSON text, and only its non-empty "name" member reaches the host.
	    			// Malformed JSON is printed and the event is dropped.
	    			if(geoName != null && !"".equals(geoName)){
						try {
							String name = JSONObjectInstrumentation.init(geoName).optString("name");
							if(name != null && !"".equals(name)){
								if(mEvvaVioListener != null)
									mEvvaVioListener.onDidEnterRegion(name);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			}
	    		}
	    		
	    		@Override
	    		public void onDidExitRegion(String geoName) {
	    			// Same parsing as the enter event. Empty or missing names are not passed on.
	    			if(geoName != null && !"".equals(geoName)){
						try {
							String name = JSONObjectInstrumentation.init(geoName).optString("name");
							if(name != null && !"".equals(name) && mEvvaVioListener != null)
									mEvvaVioListener.onDidExitRegion(name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			}
	    		}
	    	});
	    	// Outdoor location starts here for every building. defaultCreateMap may stop it later,
	    	// depending on the building's io_navi.json.
	    	DXIntegratedLocationManager.getInstance().startOutdoorLocation();
	    	mIsLocationInitialized = true;
    	}
    }
    /**
     * Builds the path <external storage>/indoor_navi/map_data/<bdid>/io_navi.json, joined with
     * SystemConfig.SEPARATOR. For bdid B1 the path ends in map_data/B1/io_navi.json. A parse or
     * read failure is printed and skips every following step, so location stays as it was.
     */
    private void defaultCreateMap(){
		String filePath = Environment.getExternalStorageDirectory().toString()+SystemConfig.SEPARATOR+"indoor_navi"+SystemConfig.SEPARATOR+"map_data"+SystemConfig.SEPARATOR+DXMapAPI.getInstance().bdid+SystemConfig.SEPARATOR+"io_navi.json";
		try {
			InOutDoorConfig.getInstance().ParseFromFile(filePath);
			DXIntegratedLocationManager.getInstance().mCityName = InOutDoorConfig.getInstance().mCityName;
			// The same mEnableOutdoor flag controls both outdoor tracking and whether routes may
			// go outside.
			if(InOutDoorConfig.getInstance().mEnableOutdoor){
				DXIntegratedLocationManager.getInstance().startOutdoorLocation();
			}else{
				DXIntegratedLocationManager.getInstance().stopOutdoorLocation();
			}
			DXIntegratedLocationManager.getInstance().startIndoorLocation(DXMapAPI.getInstance().bdid);
			DXIndoorMapParams.getInstance().setCanGoOut(InOutDoorConfig.getInstance().mEnableOutdoor);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first creates this singleton.
     */
    @SuppressLint("HandlerLeak")
	Handler mMapManagerHandler = new Handler(){
        
    	@Override
    	public void handleMessage(Message msg){

        	
	    	// A local load builds the map and starts location before the host is told, so the
	    	// listener sees the state only after location is running.
	    	if(msg.what == SystemConfig.DATA_LOAD_FROM_LOCAL){
	        	//本地地图数据已加载，按配置创建地图并启动定位
	    		defaultCreateMap();
	        }
            // Each message's what value, including DATA_LOAD_FROM_LOCAL, is forwarded to the host
            // as a state code.
            if(mEvvaVioListener != null)
            	mEvvaVioListener.onMapConfigDataStateChanged(mActivity,msg.what);
    	}
    };
    /**
     * Must run before Initialize or launch. It sets the activity as context for the UI, bitmap,
     * navigation, TTS and location helpers, and passes this object and the root fragment to
     * MapController.
     */
    public void InitWithApp(FragmentActivity activity,Fragment rootFragment){
    	mActivity = activity;
    	if(rootFragment == null){
    		mRootFragment = new Fragment();
    	}else{
    		mRootFragment = rootFragment;
    	}
    	DXUIViewUtils.setContext(activity);
		DXBitmapFactory.getInstance().setContext(activity);
		DXNaviManager.getInstance().initialize(activity);
		NewTTSController.getInstance().initialize(activity);
    	
    	LocationManagerApplication.setContext(mActivity);
    	
		MapController mapController = MapController.getInstance();
        mapController.Initialite(this,mActivity,mRootFragment);
        mapController.setNavigationFragmentListener(this);
        //初始化日志系统
       	CrashHandler crash = CrashHandler.getInstance();
		crash.init(mActivity.getApplicationContext());

		// In debug builds the crash handler also writes its log file.
		if(SystemConfig.mIsDebug){
			crash.writeLogFile();
		}
    }

    /**
     * Token and user id come from DXIndoorMapParams, so setParam("Token") and setParam("userId")
     * should run first. If the config load fails, nothing further happens and no error is
     * reported.
     */
    public void Initialize(final String bdid) {
    	if(AppConfig.getInstance().getIsInit() == false)
    		AppConfig.getInstance().Initialize( DXIndoorMapParams.getInstance().getToken(), DXIndoorMapParams.getInstance().getUserID(), new AppConfig.AppConfigLoadListener(){

				@Override
				public void onDataLoaded(boolean success) {
					if(success){
						innerInitialize(bdid);
					}
				}
				
			});
    	else
    		innerInitialize(bdid);
    }
    
    /**
     * bdid must be non-null, because its length is read. An empty id starts auto-detection, whose
     * result reaches the host through onBuildingDecided.
     */
    private void innerInitialize(final String bdid){


        InitializeLocation();
    	// An empty id starts building auto-detection instead of launching a map.
    	if(bdid.length() == 0){
    		if(mBuildingChecker == null){
    			mBuildingChecker = new BuildingAutoChecker(mActivity);
    			mBuildingChecker.SetBuildingAutoCheckListener(this);
    		}
    		mBuildingChecker.StartBuildingCheck();
    	}else{
    		launch(bdid);
    	}
    }
    
    /**
     * Resetting InOutDoorConfig keeps the previous building's floors and outdoor flag from
     * carrying over. The load result comes back through mMapManagerHandler.
     */
    public void launch(String bdid){
        DXMapAPI.getInstance().bdid = bdid;
        DXIndoorMapParams.getInstance().setBDID(bdid);
		InOutDoorConfig.getInstance().reset();

        if(mInitialize == false){
            InitializeMap();
            mInitialize = true;
        }else{
        	MapController mapController = MapController.getInstance();
        	mapController.resetMap();
        }
        
        DXMapManager.getInstance().initialize(bdid, mMapManagerHandler);
        
    }
    
    /**
     * Keys match ignoring case, and unknown keys are ignored. Boolean values are true only for
     * "true" in any case, so "yes" or "1" give false.
     */
    public void setParam(String key, String value){
    	if("isCrypt".equalsIgnoreCase(key)){
    		DXIndoorMapParams.isCrypt =  "true".equalsIgnoreCase(value);
    	}else if("simulate".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setIsSimulate("true".equalsIgnoreCase(value));
    	}else if("Token".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setToken(value);
    	}else if("AutoNavigation".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setAutoNavigation("true".equalsIgnoreCase(value));
    	}else if("wbrs".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setIsWebRes("true".equalsIgnoreCase(value));
    	} else if("logLevel".equalsIgnoreCase(key)){
    		// Non-numeric text makes parseInt throw NumberFormatException out of setParam.
    		DXIndoorMapParams.getInstance().setLogLevel(Integer.parseInt(value));
    	} else if("userId".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setUserID(value);
    	} else if("mainCss".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setMainCss(value);
    	}else if("canShare".equalsIgnoreCase(key)){
    		DXIndoorMapParams.getInstance().setCanShare("true".equalsIgnoreCase(value));
    	}
    }
    public void showMainPage(String contentID){
    	DXMapAPI.getInstance().showMainPage(contentID);
    }
    public void startNavigation(String targetID){
    	DXMapAPI.getInstance().calculateRouteFromCurrentLocation(targetID);
    }
    public void startNavigation(double poiLon,double poiLat,String poiFloorId,String poiType){
    	DXMapAPI.getInstance().calculateRouteFromCurrentLocation(poiLon,poiLat,poiFloorId,poiType);
    }

    public void showPoi(String targetID){
        DXMapAPI.getInstance().showPoi(targetID);
    }
    public void showPoi(String poiName,double lon,double lat,String flid){
        DXMapAPI.getInstance().showIndoorPoi(poiName,lon,lat,flid);
    }
    public void showRouteToPoi(String poiId,String poiName,double lon,double lat,String flid){
    	DXMapAPI.getInstance().showRouteToIndoorPoi(poiId, poiName, lon, lat, flid);
    }
    /**
     * Element 0 is the command name and the rest are positional string arguments. Missing elements
     * throw IndexOutOfBoundsException, and bad numbers throw NumberFormatException. The first
     * names are matched exactly and the last four ignoring case.
     */
    @Override
    public void OnReceiveCommand(ArrayList<String> command) {
        String func = command.get(0);
        if(func.equals("openMap")){
        	mMapAPI.setCameraAttachMode(1);
            mMapAPI.showMap();
        }else if(func.equals("toOutDoorMap")){
        	double lon = Double.parseDouble(command.get(1));
        	double lat = Double.parseDouble(command.get(2));
        	// The level is parsed as a double, then truncated, so "17.6" becomes 17.
        	int level = (int)Double.parseDouble(command.get(3));
        	double heading = 0;
        	boolean isIndoor = false;
        	
        	mMapAPI.setCameraAttachMode(1);
        	
        	mMapAPI.showMap(lon, lat, level, heading, "", isIndoor);

        } else if(func.equals("toLocate")){
        	int locationMode = Integer.parseInt(command.get(1));
        	// Mode 0 is raised to 1, and other values pass through unchanged.
        	if(locationMode == 0)
        		locationMode = 1;
            mMapAPI.setCameraAttachMode(locationMode);
            mMapAPI.onCameraAttachModeButtonClick();
        }else if( func.equals("outdoorToLocate")){
        	int locationMode = Integer.parseInt(command.get(1));
        	mMapAPI.setCameraAttachMode(locationMode);
        	// When already indoors, a location-type change from 0 to 3 is replayed through
        	// DXMapAPI instead of the outdoor locate click.
        	if(DXIntegratedLocationManager.getInstance().isIndoor()){//已经在室内状态
        		mMapAPI.HandleLocationTypeChangedEvent(0, 3);
        	}else{
        		mMapAPI.onCameraAttachModeButtonClick2();
        	}
        }else if(func.equals("locationModeChanged")){

        }else if (func.equals("showPoi")) {
        	// Argument 6 picks the kind. "outdoorpoi" uses arguments 4 and 5 with longitude 2 and
        	// latitude 3; any other value uses only the id in argument 1.
        	boolean isOutdoor = "outdoorpoi".equalsIgnoreCase(command.get(6));
            if(isOutdoor){
            	mMapAPI.showPoi(command.get(4), command.get(5), Double.parseDouble(command.get(2)), Double.parseDouble(command.get(3)));
            }else{
                mMapAPI.showPoi(command.get(1));
            }
        }else if(func.equals("inputStartPosition")){
        	mMapAPI.showPointSelectPage();
        }else if(func.equals("takeToThere")){
        	String targetPoiID = command.get(1);
        	double targetPoiLon = Double.parseDouble(command.get(2));
        	double targetPoiLat = Double.parseDouble(command.get(3));
        	String targetFLID = command.get(4);
        	String targetPoiName = command.get(5);
        	String targetPoiType = command.get(6);
            // The route starts from the default location only when outdoor use is disabled and the
            // user is not indoors. Otherwise it starts from the current position.
            if(!InOutDoorConfig.getInstance().mEnableOutdoor && 
        	    !DXIntegratedLocationManager.getInstance().isIndoor()){
        		mMapAPI.calculateRouteFromDefaultLocation(targetPoiID, targetPoiLon, targetPoiLat, targetFLID, targetPoiName, targetPoiType);
            }else{
            	mMapAPI.calculateRouteFromCurrentLocation(targetPoiID, targetPoiLon, targetPoiLat, targetFLID, targetPoiName, targetPoiType);
            }
        }else if(func.equals("startNavigation")){
        	mMapAPI.startNavigation();
        }else if(func.equals("startSimulate")){
        	mMapAPI.startSimulate();
        }else if(func.equals("goBack")){
            mMapAPI.goBack(true);
        }else if(func.equals("onGoBack")){//返回事件，通知监听者退栈
        	if(mEvvaVioListener != null){
        		// The count is parsed only when a listener exists, and the boolean returned by
        		// onPageGoBack is ignored.
        		int fragmentCount = Integer.parseInt(command.get(1));
        		mEvvaVioListener.onPageGoBack(fragmentCount);
        	}
        }else if(func.equals("onNavigationFinished")){//导航结束事件
        	MapRouteFinished();
        }else if(func.equalsIgnoreCase("selectStartPoint")){
        	MapController.getInstance().activeChildFragment("selectStartPoint", null);
        }else if(func.equalsIgnoreCase("sharedMyPos")){
        	// The start fields are set on DXMapAPI before the share event runs.
        	mMapAPI.startPosLon = Double.parseDouble(command.get(1));
        	mMapAPI.startPosLat = Double.parseDouble(command.get(2));
	    	mMapAPI.startFLID = command.get(3);
	    	mMapAPI.startPoiName = command.get(4);
        	mMapAPI.HandleMapStateShareEvent();
        }else if(func.equalsIgnoreCase("InitFinshed")){
        	if(mEvvaVioListener != null){
        		mEvvaVioListener.onMapConfigDataStateChanged(mActivity,SystemConfig.DATA_UPDATE_INIT_FINISHED);
        	}
        }else if(func.equalsIgnoreCase("changeBuilding")){
        	// Without a listener this command does nothing, not even the page pop.
        	if(mEvvaVioListener != null){
        		mMapAPI.goBack(true);
        		mEvvaVioListener.onChangeBuildingBtnClicked();
        	}
        }
    }

    public int goBack(){
    	// Pops with the false flag and returns DXMapAPI's integer result to the host.
    	return mMapAPI.goBack(false);
    }
    public void Exit(){
    	// Order: pop pages, switch to the default map state, then run start-state handling.
    	mMapAPI.goBack(true);
    	mMapAPI.switchMapState(new MapDefaultState());
    	mMapAPI.HandleStartState();
    }
    public void MapRouteFinished(){
    	mMapAPI.HandleMapRouteFinished();
    }
    public void ForceLocationTypeChanged(boolean isIndoor,Bundle params){
    	mMapAPI.ForceLocationTypeChanged(isIndoor, params);
    }
    public void HandlePositionChangedEvent(DXLocationResult location){
    	mMapAPI.HandlePositionChangedEvent(location);
    }
    public void HandleLocationTypeChangedEvent(int beforeState,int state){
    	mMapAPI.HandleLocationTypeChangedEvent(beforeState, state);
    }
    @Override
    public void OnActiveFragmentChanged(Fragment fragment) {
    	// Nothing changes when there is no current map state.
    	MapStateClass mapstate = mMapAPI.getCurrentState();
    	if(mapstate != null){
    		// Returning to "mainpage" from scan state goes back to the default state.
    		if("mainpage".equalsIgnoreCase(fragment.getTag()) && mapstate.getClass() == MapScanState.class){
            	mMapAPI.switchMapState(new MapDefaultState());
            }
            // The DXBaseFragment cast runs only after the tag matched "2dmap", because && stops
            // evaluation early.
            if("2dmap".equalsIgnoreCase(fragment.getTag()) && "mappage".equalsIgnoreCase(((DXBaseFragment)fragment).mPageName)){
            	mMapAPI.switchMapState(new MapScanState());
            }
            
            if("amap".equalsIgnoreCase(fragment.getTag())){
            	mMapAPI.switchMapState(new MapScanState());
            }
    	}
		
	}

    public void showSelectDialog(String title,List<String> items,DXSelectDialogListener listener){
    	// Shown centered over the root fragment's view, so that view must already exist.
    	DXPopupWindow popwindow = new DXPopupWindow(mRootFragment,items,title,listener);
		popwindow.showAtLocation(mRootFragment.getView(), Gravity.CENTER, 0, 0);
    }
    /**
     * Public, so it can also be set directly instead of through setEvvaVioListener.
     */
    public OnEvvaVioListener mEvvaVioListener = null;
	public interface OnEvvaVioListener{
		void onPositionChanged(DXLocationPoint locationResult);
		void onMapControllerInit(DXFactoryManager factoryManager);//interface for user to customize UI element
		void onLocationManagerInit(DXIntegratedLocationManager locationManager);//interface for user to combine other location
		void onMapConfigDataStateChanged(Context context,int stateCode);
		void onShareBtnClicked(String owner, HashMap<String,String> attributes);
		void onDidEnterRegion(String buildingName);
		void onDidExitRegion(String buildingName);

		void onBuildingDecided(List<DXBuildingInfo> buildings);
		void onChangeBuildingBtnClicked();
		/**
		 * The returned boolean is not used by OnReceiveCommand.
		 */
		boolean onPageGoBack(int fragmentCount);
	}
	public interface DXSelectDialogListener {
		public void onSelectChanged(int index);
	}
	
	@Override
	public void OnBuildingAutoCheckStarted() {
	}
	@Override
	public void OnBuildingAutoCheckFinished(List<DXBuildingInfo> bdList) {
		
		if(mEvvaVioListener != null)
			mEvvaVioListener.onBuildingDecided(bdList);
	}
	

}

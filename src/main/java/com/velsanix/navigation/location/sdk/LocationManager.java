/*
 * Drives the indoor locator as a process-wide singleton. initialize fills the main config options
 * and calls LocalizationHandler.initialize and launch. start brings up the evaluation service,
 * local localization and sensors, then begins a polling loop; stop and destory undo these steps.
 * The loop on handler_refresh asks LocalizationHandler to update the position about three times a
 * second. postPositionUpdatedEvent hands each result to the listener on the Handler given to
 * initialize. setBuilding must be called before initialize, because the building id is copied into
 * the config there.
 */
package com.velsanix.navigation.location.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.velsanix.navigation.location.common.ILocationUpdatedEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluationService;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;
import com.velsanix.navigation.location.services.sensors.LocationSensorsManager;

import org.json.JSONObject;

/**
 * 定位管理器
 *
 */
public class LocationManager {
	public static final String TAG = "LocationManager";
    private static LocationManager mInstance = null;
    boolean isLocating = false;
    Context mContext;
    JSONObject configObj;
    String _bdid = "";
	ILocationUpdatedEventsListener mLocationUpdatedEventsListener = null;
	Handler mHandler = null;
	String mConfigFilePath = "";
  
   public LocationManager() {
   }
   
    /**
     * Creates the instance on the first call. Because handler_refresh is built during
     * construction, that first call must come from a thread with a Looper.
     */
    public static LocationManager getInstance() {
        if(mInstance == null) {
        	mInstance = new LocationManager();
        }
        return mInstance;
    }

	public void setConfig(String config){
		mConfigFilePath = config;
	}
	
	public int initialize(Context context, Handler handler, ILocationUpdatedEventsListener listener){
		mContext = context;

		String rootDir = Environment.getExternalStorageDirectory() + "/indoor_navi/";
		String resDir = rootDir + "map_data" + "/";
		// Spaces in the model name become underscores, e.g. "Model X 1" gives "Model_X_1".
		String deviceName = Build.MODEL.replace(" ","_");
		
		// All the options are set before LocalizationHandler is initialized and launched below.
		LocationEvaluator.createConfigOptions("main",null);
		LocationEvaluator.setConfigOptionsText("main", "rootDir", rootDir);
		LocationEvaluator.setConfigOptionsText("main", "resDir", resDir);
		LocationEvaluator.setConfigOptionsText("main", "bdid", getBuilding());

		LocationEvaluator.setConfigOptionsText("main", "osName", "android");
		LocationEvaluator.setConfigOptionsText("main", "deviceName", deviceName);
		
		LocalizationHandler.initialize("");

		LocationSensorsManager.getInstance().initialize(context);

		mLocationUpdatedEventsListener = listener;
		mHandler = handler;
		
		LocalizationHandler.launch();

		return 0;
	}
	
	public void postPositionUpdatedEvent(final PositionResult result){
		// Without both a Handler and a listener from initialize, the result is dropped silently.
		// The location state is read when the posted task runs, not when it is posted.
		if(mHandler != null && mLocationUpdatedEventsListener != null){
			mHandler.post(new Runnable(){
				public void run(){
					mLocationUpdatedEventsListener.onLocationUpdated(result);
					mLocationUpdatedEventsListener.onLocationStateUpdated(LocationEvaluator.getLocationState());
				}
			});
		}
	}
	
	void startLocationEvaluationService(){
		Intent intent = new Intent(mContext, LocationEvaluationService.class);
		mContext.startService(intent);
	}
	
	void stopLocationEvaluationService(){
		Intent intent = new Intent(mContext, LocationEvaluationService.class);
		mContext.stopService(intent);
	}
	
	public int start(){
		startLocationEvaluationService();

		// 启动本地定位
		LocalizationHandler.start();
		
		// 启动传感器管理器
		LocationSensorsManager.getInstance().start();

		isLocating = true;
		// The first refresh runs 200 ms after start; later ones follow runnable_refresh's own
		// interval.
		handler_refresh.postDelayed(runnable_refresh, 200); 
		return 0;
	}

	public int stop(){
		// 停止传感器管理器
		LocationSensorsManager.getInstance().stop();
		
		stopLocationEvaluationService();

		// 这里停不掉回调func,待完善
		if(mHandler != null){
			mHandler.removeCallbacks(null);
		}
		
		// Ends the refresh loop; isLocating is cleared only after everything else has been
		// stopped.
		handler_refresh.removeCallbacks(runnable_refresh);
		
		isLocating = false;
		return 0;
	}

	public int relocation(){
		LocalizationHandler.relocation();
		return 0;
	}
	
	/**
	 * Stops first when still locating. Leaves mInstance in place, so getInstance returns this same
	 * object with a null context afterwards.
	 */
	public int destory(){
		if(isLocating) stop();
		LocalizationHandler.shutdown();
		LocalizationHandler.destory();
		if(mHandler != null){
			// Drops the position updates still queued, which would read the listener cleared below.
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
		mLocationUpdatedEventsListener = null;
		mContext = null;
		return 0;
	}
	
	public void setPath(String path){
		
	}
	
	public void setBuilding(String bdid){
		_bdid = bdid;
	}

	public String getBuilding(){
		return _bdid; 
	}
	
	public boolean isLocating(){
		return isLocating;
	}
	
	public void setLocationConfig(JSONObject config){
		configObj = config;
	}
	
	public void startRouteMatch(String routePoints){
		LocationEvaluator.startRouteMatch(routePoints);
	}
	
	public void stopRouteMatch(){
		LocationEvaluator.stopRouteMatch();
	}

    /**
     * Refresh rate in Hz: 1000/3.0f is 333.3, which the cast turns into a 333 ms delay between
     * updates.
     */
    final float FREQ = 3.0f;

	/**
	 * Bound to the Looper of the thread that constructs LocationManager, so runnable_refresh runs
	 * on that thread.
	 */
	Handler handler_refresh = new Handler()
    {
    };
    
    Runnable runnable_refresh = new Runnable()
    {
       public void run()
       {
    	   {
    		   LocalizationHandler.updateLocationPosition();
    		   // Reschedules itself; only removeCallbacks in stop() (also run by destory) ends the loop.
    		   handler_refresh.postDelayed(this, (long)(1000/FREQ)); 
    	   }
       }
    };
}

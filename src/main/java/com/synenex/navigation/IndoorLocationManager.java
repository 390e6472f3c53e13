/*
 * Wraps the shared SDK LocationManager for indoor positioning and relays its fixes to one
 * IndoorLocationChangedListener. Call initialize first, which stores the listener and builds the
 * monitor, then start with a building id, which hands both mHandler and mMonitor to the SDK. The
 * SDK calls the monitor, which packs usable positions into Messages on mHandler. handleMessage
 * unpacks each one and forwards it to the listener. stop and onDestroy end the session.
 */
package com.synenex.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velsanix.application.LocationManagerApplication;
import com.velsanix.navigation.location.common.ILocationUpdatedEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.sdk.LocationManager;
import com.soldalix.DXLocationResult;
import com.soldalix.IndoorLocationChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IndoorLocationManager {

	private DXLocationResult result;
	private LocationManager mlocationManager = LocationManager.getInstance();
	public static final String TAG = "IndoorLocation";
	public static IndoorLocationManager indoorLocationManager = null;
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static IndoorLocationManager getInstance() {
		if (null == indoorLocationManager)
			indoorLocationManager = new IndoorLocationManager();
		return indoorLocationManager;
	}

	private LocationUpdatedEventsMonitor mMonitor = null;
	private IndoorLocationChangedListener mLocationListener = null;
	/**
	 * initialize
	 * @param locationListener
	 */
	public void initialize(IndoorLocationChangedListener locationListener) {
		mLocationListener = locationListener;
		// Any context will do: the activity the SDK runs in, or the application's.
		mMonitor = new LocationUpdatedEventsMonitor(LocationManagerApplication.getContext());
		mlocationManager = LocationManager.getInstance();
	}

	/**
	 * onDestroy
	 */
	public void onDestroy()
	{
		stop();
		mlocationManager.destory();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start Indoor Location
	 * 
	 * @param buildingId
	 */
	public void start(String buildingId) {
		mlocationManager.setBuilding(buildingId);
		// mMonitor is only set by initialize, so start must come after it, or a null listener
		// reaches the SDK.
		mlocationManager.initialize(LocationManagerApplication.getContext(), mHandler, mMonitor);
		mlocationManager.start();
	}
	/**
	 * Stop Indoor Location
	 */
	public void stop() {
		 mlocationManager.stop();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs
	 * IndoorLocationManager, so getInstance must first run on a thread that has one; every message
	 * below is handled there.
	 */
	Handler mHandler = new Handler() {
		
		// counts invalid results; wraps back to 0 after 10
		int invalidResultCount = 0;
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1 || msg.what == MSG_LOCATION_STARTED
					|| msg.what == 5) {
				//doNothing
			} else if (msg.what == MSG_LOCATING_START) {
				mlocationManager.start();
			} else if (msg.what == MSG_ACCLOCATING_FINISHED) {
				//doNothing
			} else if (msg.what == MSG_LOCATION_SUCCESS) {
				// onLocated ignores both strings; only msg carries data.
				String sensor = "RETURNED", status = "300";
				onLocated(msg, sensor, status);
			} else if (msg.what == MSG_LOCATION_FAILED) {
			} else if (msg.what == MSG_LOCATION_ENTER_GEO) {
				String info = msg.getData().getString("GeoName");
				info = "" + info;
			} else if (msg.what == MSG_LOCATION_EXIT_GEO) {
				String info = msg.getData().getString("GeoName");
				info = "" + info;
			}
		}

		/**
		 * 通过handler回调结果
		 * @param msg
		 * @param sensor
		 * @param status
		 */
		void onLocated(Message msg, String sensor, String status) {
			// Keys are built as "List"+what and "Data"+what, matching what the monitor writes,
			// e.g. "List13" and "Data13". An empty MSG_LOCATION_SUCCESS from
			// onLocationStateUpdated has no list, so arr is null and nothing is forwarded.
			ArrayList<PositionResult> arr = msg.getData()
					.getParcelableArrayList("List" + msg.what);
			PositionResult result = null;
			if (arr != null) {
				result = msg.getData().getParcelable(
						"Data" + msg.what);
				// Exact comparison: only the triple (0, 0, -99) is withheld from the listener; any
				// other value passes.
				if(result.mX == 0.00 && result.mY == 0.00 && result.mZ == -99.00 ){
					invalidResultCount ++;
					if(invalidResultCount >= 10){
						invalidResultCount = 0;
					}
				}else{
					mLocationListener.onIndoorLocationUpdate(result);
				}
			}
			
		}

	};

	/**
	 * Description: Indoor Location Listerner
	 * 
	 */
	class LocationUpdatedEventsMonitor implements
			ILocationUpdatedEventsListener {
		WeakReference<Context> mContext = null;

		public LocationUpdatedEventsMonitor(Context context) {
			// The weak context is only checked for liveness and is never used otherwise.
			mContext = new WeakReference<Context>(context);
		}

		@Override
		public void onLocationUpdated(PositionResult result) {
			Context context = mContext.get();
			if (context != null) {
				// Drops a fix if either coordinate is exactly zero, e.g. (0.0, 5.2) is never sent.
				if (0.0 != result.mX && 0.0 != result.mY) {
					// Any nonzero z, e.g. 2.0, sets mFloorChanged to 1; for z of 0 the field keeps
					// whatever the SDK gave it.
					if(result.mZ != 0.00){
						result.mFloorChanged = 1;
					}
					Message msg = new Message();
					msg.what = MSG_LOCATION_SUCCESS;
					ArrayList<PositionResult> arr = new ArrayList<PositionResult>();
					arr.add(result);
					msg.getData().putParcelableArrayList(
							"List" + MSG_LOCATION_SUCCESS, arr);
					msg.getData().putParcelable("Data" + MSG_LOCATION_SUCCESS,
							result);
					// Messages are sent while the context is still reachable; once it is
					// collected, updates stop silently.
					mHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onLocationStateUpdated(int locationState) {
			// States 2 and 3 both map to MSG_LOCATION_FAILED, and unknown states are dropped.
			// State 1 sends an empty success message that onLocated ignores.
			switch (locationState) {
			case 0:
				mHandler.sendEmptyMessage(MSG_LOCATION_STARTED);
				break;
			case 1:
				mHandler.sendEmptyMessage(MSG_LOCATION_SUCCESS);
				break;
			case 2:
				mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
				break;
			case 3:
				mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * These codes are shared by the monitor, which sends them, and mHandler, which dispatches on
	 * msg.what; two codes that collide would misroute messages.
	 */
	public static final int MSG_LOCATION_STARTED = 401;
	public static final int MSG_LOCATING_START = 24;
	public static final int MSG_LOCATION_FAILED = 400;
	public static final int MSG_LOCATION_SUCCESS = 13;
	public static final int MSG_ACCLOCATING_FINISHED = 501;

	public static final int MSG_LOCATION_INSIDE_GEO = 601;
	public static final int MSG_LOCATION_OUTSIDE_GEO = 602;
	public static final int MSG_LOCATION_ENTER_GEO = 603;
	public static final int MSG_LOCATION_EXIT_GEO = 604;
	
}

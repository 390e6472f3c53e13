/*
 * Singleton controller for the map tab. It registers map fragment factories, relays string
 * commands to a listener and fans out location updates. Commands are posted to a Handler and
 * forwarded on that Handler's thread, not the caller's. Location results go to listeners added
 * with addIndoorLocationChangedListener; outdoor results reach only the main page's 2D map
 * fragment, after fixed fields are filled in. Initialite must be called before registerIndoorMap,
 * resetMap or activityMap.
 */
package com.velsanix.map.interfaces;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velsanix.foundation.utils.MapLog;
import com.velsanix.map.factory.DXFactoryManager;
import com.velsanix.map.factory.DXIndoorMap2DFactory;
import com.velsanix.map.factory.DXIndoorMap3DFactory;
import com.velsanix.map.factory.DXIndoorMapARFactory;
import com.velsanix.map.factory.DXMainPageFactory;
import com.velsanix.map.factory.DXMapFragmentFactory;
import com.velsanix.map.fragment.DXIndoorMap2DFragment;
import com.velsanix.navigation.location.common.PositionResult;
import com.soldalix.IndoorLocationChangedListener;

import java.util.ArrayList;
import java.util.List;

public class MapController extends DXTabViewController implements DXCommandInvokeInterface, IndoorLocationChangedListener {
	public static MapController __instance = null;
	private DXCommandInvokeInterface mCommandInvokeListener = null;
	public List<IndoorLocationChangedListener> indoorLocationListenerList = new ArrayList<IndoorLocationChangedListener>();
    public DirectionMode mdirectionMode;
	public TripModeType tripMode;
	public DXIndoorMap2DFragment mcachedIndoorMapFragment = null;
	public DXIndoorMap2DFragment mcachedMainPageFragment = null;
	static final protected int MSG_COMMAND = 0;

    public static MapController getInstance() {
		if (MapController.__instance == null) {
            MapController.__instance = new MapController();
		}
		return MapController.__instance;
	}
	
	public void Initialite(DXCommandInvokeInterface commandInvokeListener, FragmentActivity activity, Fragment rootFragment) {
		super.Initialite(activity, rootFragment);
		this.mCommandInvokeListener = commandInvokeListener;
	}

	/**
	 * Binds five tag names to factories so getChildFragment can build them. Only "2DMap" and
	 * "mainPage" are registered as cached tags in the navigation fragment.
	 */
	public void registerIndoorMap() {
	    DXFactoryManager factoryManager = DXFactoryManager.getInstance();
	    factoryManager.registeredFactory("2DMap", new DXIndoorMap2DFactory());
		factoryManager.registeredFactory("mainPage", new DXMainPageFactory());
	    factoryManager.registeredFactory("mapPage", new DXMapFragmentFactory());
		factoryManager.registeredFactory("3DMap", new DXIndoorMap3DFactory());
		factoryManager.registeredFactory("ARMap", new DXIndoorMapARFactory());
	    
	    this.mView.RegisteCacheFragmentTag("2DMap");
		this.mView.RegisteCacheFragmentTag("mainPage");
	}

	public void activityMap(String mapkey, Bundle arg) {
		super.activeChildFragment(mapkey, arg);
	}

	public void resetMap() {
		this.mView.resetCachedFragments();
	}

	@Override
	public void OnReceiveCommand(ArrayList<String> commandstring) {
		mHandler.obtainMessage(MSG_COMMAND, commandstring).sendToTarget();
		if(commandstring.get(0).equalsIgnoreCase("goBack"))
		{
			Log.d("train",commandstring.get(0));
		}
	}

	public void addIndoorLocationChangedListener(IndoorLocationChangedListener listener){
		indoorLocationListenerList.add(listener);
	}

	@Override
	public void onIndoorLocationUpdate(PositionResult result) {
		//定位数据回传给所有监听者
		for(int i = 0; i < indoorLocationListenerList.size(); i++){
			IndoorLocationChangedListener listener = indoorLocationListenerList.get(i);
			//在主页面上显示室外定位时，手动生成室外定位数据
			if(!result.mIsIndoor && (listener instanceof DXIndoorMap2DFragment) && ((DXIndoorMap2DFragment)listener).mPageName.equals("MainPage")){
				result.mAccuracy = 0;
				result.mVelocity = 5;
				result.mWeight = 5;
				result.mBuildingId = 0;
				result.mSource = 0x0004;
				result.mLocationState = 1;
				result.mRealX = result.mX;
				result.mRealY = result.mY;
				result.mTargetX = result.mX;
				result.mTargetY = result.mY;
				result.mTimestamp = System.currentTimeMillis();
				result.mTriggerState = 0;
				result.mAuxPointArray = new ArrayList<Double>();

				indoorLocationListenerList.get(i).onIndoorLocationUpdate(result);
			}else if (result.mIsIndoor) {
				indoorLocationListenerList.get(i).onIndoorLocationUpdate(result);
			}
		}
	}

	/**
	 * Built with the no-argument constructor while the controller is being constructed, so it is
	 * bound to the Looper of the thread that first calls getInstance, and that thread must have a
	 * Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COMMAND:
					ArrayList<String> commandstring = (ArrayList<String>) msg.obj;
					// Without a listener, the queued command is dropped and not logged.
					if (MapController.this.mCommandInvokeListener != null) {
						MapLog.logd(commandstring.get(0));
						MapController.this.mCommandInvokeListener.OnReceiveCommand(commandstring);
					}
					break;
				default:
					break;
			}
		}
	};
}

/*
 * Merges indoor and outdoor position fixes into one stream, decides whether the user is indoors
 * and forwards each fix to a single DXLocationListener. Both sources call back into
 * locationResultUpdate. That method drops fixes with coordinates below 5 and picks a strategy from
 * InOutDoorConfig. It then smooths the raw indoor/outdoor verdict over a 20-sample window, reports
 * state changes and dispatches the fix. Fixes received while indoors are also packed into a text
 * buffer, which is flushed over UDP on a timer or as soon as it grows past
 * SystemConfig.UDP_MAX_SIZE. All state lives in the lazily created singleton.
 */
package com.soldalix;

import android.os.Handler;
import android.util.Log;

import com.velsanix.bean.StationPolygonMap;
import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.DownloadUtils;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.MathUtils;
import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;
import com.velsanix.navigation.location.services.sensors.imu.IMUManager;
import com.synenex.navigation.IndoorLocationManager;
import com.synenex.navigation.OutdoorLocationManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DXIntegratedLocationManager implements IndoorLocationChangedListener,OutdoorLocationChangedListener{
	public static String TAG = "DXIntegratedLocationManager";
	
    //定位状态
    public static int LocationStatusUnknown = -1;
    public static int LocationStatusOutdoor = 0;
    public static int LocationStatusIndoor = 0;
    
    public int mLocationStatus = LocationStatusUnknown;
	
    private static DXIntegratedLocationManager __instance = null;
    
    /**
     * Current smoothed verdict. Only locationResultUpdate changes it, while strategy 0 and
     * getStableIndoor read it to keep the previous state or to choose a threshold.
     */
    protected boolean mIsIndoor = false;
    
    /**
     * Last fix forwarded to the listener. Each dispatched fix replaces it by reference, and
     * appendResult uses it as the point to compare against.
     */
    public DXLocationResult mLocationResult = new DXLocationResult();
    
    /**
     * 存放整合数据结果
     */
    StringBuffer sb_loc_res = new StringBuffer();
    
    public String mCityName = "";

	public String getCityName() {
		return mCityName;
	}

	//转发定位信息的上层监听器
    public DXLocationListener mLocationListener;
	
    public StationPolygonMap mStationPolygonMap;

    private IndoorLocationChangedListener mIndoorLocationListener = null;
    private IndoorLocationManager mIndoorLocationManager = IndoorLocationManager.getInstance();
    private OutdoorLocationManager mOutdoorLoacationManager = null;
	/**
	 * Set by strategy 0 for non-outdoor fixes: true only when LocationState is 1 and either the
	 * last BLE update is under 15000 ms old or the source is above 1.
	 */
	protected boolean mBeaconLocationSuccess = false;
	
    /**
     * Window length for getStableIndoor. With the two thresholds below it gives hysteresis:
     * outdoors, at least 13 of 20 indoor samples (above 0.6) are needed to switch in; indoors, the
     * state holds while 9 or more of 20 (above 0.4) remain.
     */
    private int SampleCount = 20;
    private float InToOutThreshold = 0.4f;
    private float OutToInThreshold = 0.6f;
	private ArrayList<Integer> mSampleArray = new ArrayList<Integer>();

    /**
     * Fixed-size cache of cacheCount indoor flags used by getIndoorProbability; the first call
     * fills every slot.
     */
    List <Integer> locationCacheList = new ArrayList<Integer>();
    int cacheCount = 50;

    public static DXIntegratedLocationManager getInstance()
    {
        if(__instance == null)
        {
            __instance = new DXIntegratedLocationManager();
        }

        return __instance;
    }

    /**
     * Stores the outdoor source and hands this object to it as its listener; a null argument
     * throws on the Initialize call.
     */
    public void registerOutdoorLocationManager(OutdoorLocationManager outdoorLocationManager)
    {
        mOutdoorLoacationManager = outdoorLocationManager;
        mOutdoorLoacationManager.Initialize(this);
    }

    /**
     * Only drops the reference without stopping the source, and stopOutdoorLocation becomes a
     * no-op afterwards, so stop before unregistering.
     */
    public void unregisterOutdoorLocationManager()
    {
        mOutdoorLoacationManager = null;
    }

    public void startOutdoorLocation()
    {
        if (mOutdoorLoacationManager != null)
        {
            mOutdoorLoacationManager.start();
        }
    }

    public void stopOutdoorLocation()
    {
        if (mOutdoorLoacationManager != null)
        {
            mOutdoorLoacationManager.stop();
        }
    }
	
	/**
	 * Starts the indoor source with bdid and schedules the first UDP flush one UDP_INTERVAL later;
	 * runnable_refresh then reposts itself.
	 */
	public void startIndoorLocation(String bdid)
	{
		mIndoorLocationManager.start(bdid);
		
		handler_refresh.postDelayed(runnable_refresh, SystemConfig.UDP_INTERVAL);
    	Log.e(TAG,"startIndoorLocation sendLocationResult "+ DownloadUtils.getStringDate("MM-dd HH:mm:ss"));
	}
	
	public void stopIndoorLocation()
	{
		mIndoorLocationManager.stop();
	}

	public boolean isIndoor() {
		return mIsIndoor;
	}
	
	public void initialize()
	{
		mIndoorLocationManager.initialize(this);
	}
	
	public void setIndoorLocationListener(IndoorLocationChangedListener ilc)
	{
		mIndoorLocationListener = ilc;
	}
	
    public void setLocationListener(DXLocationListener dxll)
    {
        mLocationListener = dxll;
    }
	
    /**
     * Dispatch for strategy 0. An outdoor fix (source 100) is forwarded only while outdoors, and
     * any other source only while indoors, so fixes that disagree with the current state are
     * dropped. Indoor fixes are recorded by appendResult before replacing mLocationResult.
     */
    void sendLocationResult0(DXLocationResult args)
    {
    	if(args.getSource() == 100&& mIsIndoor == false){
            mLocationResult = args;
    	    mLocationResult.setIndoor(false);
    	    if(mLocationListener != null) mLocationListener.onLocationChanged(mLocationResult);
    	}else if(args.getSource() != 100&& mIsIndoor == true){
			appendResult(mLocationResult, args);
    	    mLocationResult = args;
    	    mLocationResult.setIndoor(true);
    	    if(mLocationListener != null) mLocationListener.onLocationChanged(mLocationResult);
    	}
    }
    
    /**
     * Dispatch for strategy 1: every fix is forwarded, tagged with the current state, and only
     * fixes arriving while indoors are recorded for upload.
     */
    void sendLocationResult1(DXLocationResult args)
    {
		if(mIsIndoor)
		{
			appendResult(mLocationResult, args);
		}		
    	mLocationResult = args;
        mLocationResult.setIndoor(mIsIndoor);

        if(mLocationListener != null) mLocationListener.onLocationChanged(mLocationResult);
    }
    
	/**
	 * 室内外判断策略0：
	 * 室外定位结果根据与建筑物的距离判断，离建筑物足够远时为室外，否则保持当前状态
	 * 室内定位结果根据信标定位状态及楼层区域判断，并触发围栏进出回调
	 */
	public boolean checkIsIndoorStrategy0(DXLocationResult result)
	{
		boolean isPedestrianIndoor = false;
		
		if(InOutDoorConfig.getInstance().mEnableOutdoor){
			if(result.getSource()!=100){
				double timelen = 15000;
				long curTime = System.currentTimeMillis();
				// Geofence enter: if a different, non-empty fence was entered last, its exit is
				// reported first so enter and exit callbacks stay paired. A null fence name is
				// treated as an empty string.
				if(result.TriggerState == 4)
				{
					String geo_name = result.getLastGeofenceName()==null?"":result.getLastGeofenceName();
					if(lastGeofenceName!=null&&!"".equals(lastGeofenceName)&&!lastGeofenceName.equals(geo_name))
					{
						if(mLocationListener != null){
							mLocationListener.onDidExitRegion(lastGeofenceName);
						}
					}
					
					if(mLocationListener != null){
						mLocationListener.onDidEnterRegion(geo_name);
					}
					lastGeofenceName = geo_name;
				}
				else if(result.TriggerState == 5)
				{
					// Exit reports the named fence and clears lastGeofenceName, so the next enter
					// emits no second exit.
					String geo_name = result.getLastGeofenceName()==null?"":result.getLastGeofenceName();
					if(mLocationListener != null){
						mLocationListener.onDidExitRegion(geo_name);
					}
					lastGeofenceName = "";
				}
				
				if(result.LocationState != 1)
				{
					mBeaconLocationSuccess = false;
				}
				else {
					mBeaconLocationSuccess = (curTime - result.mLastBleUpateTimeStamp) < timelen || result.getSource() > 1;
				}
				
				if(mBeaconLocationSuccess == true)
				{
					isPedestrianIndoor = true;
				}
				else
				{
					boolean inFloorRegion = false;
					// The floor polygon is looked up by the floor number as a string, e.g. Z 2
					// uses key "2"; no entry for that floor means outdoor.
					InOutDoorConfig.DXFloorObject floorObject = InOutDoorConfig.getInstance().mLocatingMap.get(String.valueOf(result.Z));
					if(floorObject != null)
					{
						InOutDoorConfig.DXPoint dxpoint = new InOutDoorConfig.DXPoint();
						dxpoint.x = result.longitude;
						dxpoint.y = result.latitude;
						inFloorRegion = floorObject.PositionInFloorArea(dxpoint);
					}
					if(inFloorRegion)
					{
						//be in door
						isPedestrianIndoor = true;
					}
					else
					{
						//be out door
						isPedestrianIndoor = false;						
					}
				}

			}
			else{
    			InOutDoorConfig.DXPoint centerPnt = InOutDoorConfig.getInstance().mCenterPoint;
    			double distance = MathUtils.getGeodeticCircleDegree(centerPnt.x, centerPnt.y, result.longitude, result.latitude);
    			double range = InOutDoorConfig.getInstance().mRange;
    			// An outdoor fix only switches to outdoor when distance minus building range minus
    			// accuracy exceeds 500. For example, 800 − 200 − 50 = 550 switches; nearer fixes
    			// keep the current state.
    			boolean isFarEnoughFromBuilding = (distance- range- result.Accuracy)>500?true:false;   			
    			if(isFarEnoughFromBuilding)
    			{
    				isPedestrianIndoor = false;
    			}
    			else
    			{
    				isPedestrianIndoor = mIsIndoor;
    			}
			}
		}
		else{
			// Outdoor positioning disabled: every fix counts as indoor.
			isPedestrianIndoor = true;
		}
		
		return isPedestrianIndoor;
	}

	/**
	 * 室内外判断策略1：
	 * 室外定位结果离建筑物过远时直接判为室外，否则根据楼层区域判断
	 */
	public boolean checkIsIndoorStrategy1(DXLocationResult result)
	{
		boolean isPedestrianIndoor = false;
		if(InOutDoorConfig.getInstance().mEnableOutdoor){
			if(result.getSource() == 100)
			{
    			InOutDoorConfig.DXPoint centerPnt = InOutDoorConfig.getInstance().mCenterPoint;
    			double distance = MathUtils.getGeodeticCircleDegree(centerPnt.x, centerPnt.y, result.longitude, result.latitude);
    			double range = InOutDoorConfig.getInstance().mRange;
    			// An outdoor fix with distance − range − accuracy above 0 returns outdoor at once,
    			// before smoothing. For example, 120 − 100 − 30 = −10 counts as close and falls
    			// through to the floor-polygon test used for every source.
    			boolean isCloseToBuilding = (distance - range - result.Accuracy) <= 0?true:false;   			
    			if( isCloseToBuilding  == false )
    			{
    				return false;
    			}
			}
			
			boolean inFloorRegion = false;
			InOutDoorConfig.DXFloorObject floorObject = InOutDoorConfig.getInstance().mLocatingMap.get(String.valueOf(result.Z));
			if(floorObject != null)
			{
				InOutDoorConfig.DXPoint dxpoint = new InOutDoorConfig.DXPoint();
				dxpoint.x = result.longitude;
				dxpoint.y = result.latitude;
				inFloorRegion = floorObject.PositionInFloorArea(dxpoint);
			}
			if(inFloorRegion)
			{
				//be in door
				isPedestrianIndoor = true;
			}
			else
			{
				//be out door
				isPedestrianIndoor = false;						
			}
		}
		else{
			// Outdoor positioning disabled: always indoor.
			isPedestrianIndoor = true;
		}
		
		return isPedestrianIndoor;
	}
	
	/**
	 * Converts the raw verdict to 1 or 0 and keeps the last SampleCount values, shifting left once
	 * the window is full. The indoor share is compared with the exit threshold when currently
	 * indoors and with the entry threshold otherwise. While the window is filling the share covers
	 * fewer samples, so a first indoor sample (1/1 = 1.0) flips the state immediately.
	 */
	private boolean getStableIndoor(boolean result)
	{
		boolean isPedestrianIndoor = false;
		int int_state = result?1:0;
		if(mSampleArray.size() == SampleCount)
		{
			for(int i=1; i<SampleCount; i++)
			{
				mSampleArray.set(i-1, mSampleArray.get(i));
			}
			mSampleArray.set(SampleCount-1, int_state);
		}
		else
		{
			mSampleArray.add(int_state);
		}
		
		float sum = 0.0f;
		for(int i=0;i<mSampleArray.size();i++)
		{
			sum += mSampleArray.get(i);
		}
		float indoorProbability = sum/mSampleArray.size();
		
		if(mIsIndoor)
		{
			isPedestrianIndoor = indoorProbability>InToOutThreshold?true:false;
		}
		else
		{
			isPedestrianIndoor = indoorProbability>OutToInThreshold?true:false;
		}
		
		return isPedestrianIndoor;
	}
	
	//计算室内的概率
	private float getIndoorProbability(boolean indoor){
		//indoor 室内为true,室外为false
		float f = 0;
		int cachevalue = 0;
		if(indoor)
		{
			cachevalue = 1;
		}
		
		// The first call seeds all cacheCount slots with the current flag, so it returns exactly 1
		// or 0. Later calls append the new flag and drop the oldest; for example, one outdoor flag
		// after an all-indoor cache gives 49/50 = 0.98.
		if(locationCacheList.size() == 0){
			for(int i=0; i<cacheCount; i++){
				locationCacheList.add(cachevalue);
			}
		}
		else{
			locationCacheList.add(cachevalue);
			locationCacheList.remove(0);
		}

		for(int i=0; i<cacheCount; i++){
			f += locationCacheList.get(i);
		}
		f = f / cacheCount;
	
		return f;
	}
	
    private void locationResultUpdate(DXLocationResult result)
    {  
       // Fixes with longitude or latitude below 5 are dropped before any state change, which also
       // discards zero coordinates.
       if(result.longitude < 5 || result.latitude < 5)
           return;
       
       boolean isPedestrianIndoor = false;
       // mMapStrategy selects the pair of verdict and dispatch methods: 0 uses
       // checkIsIndoorStrategy0 with sendLocationResult0, and 1 uses checkIsIndoorStrategy1 with
       // sendLocationResult1. Any other value logs and ignores the fix.
       int _mapStrategy = InOutDoorConfig.getInstance().mMapStrategy;
       if(_mapStrategy == 0)
       {
    	   isPedestrianIndoor = checkIsIndoorStrategy0(result);
    	   isPedestrianIndoor = getStableIndoor(isPedestrianIndoor);
       }
       else if(_mapStrategy == 1)
       {
    	   // Under strategy 1 an outdoor fix only gets the IMU heading and goes to
    	   // LocationEvaluator.matchLocationPoint. It returns before smoothing or dispatch, so
    	   // checkIsIndoorStrategy1 never receives source 100 from here.
    	   if(result.getSource() == 100)
    	   {
			   result.mHeading = IMUManager.fHeading;
			   LocationEvaluator.matchLocationPoint(result.longitude, result.latitude, result.Z, result.mHeading);
    		   return;
    	   }
    	   isPedestrianIndoor = checkIsIndoorStrategy1(result);
    	   isPedestrianIndoor = getStableIndoor(isPedestrianIndoor);
       }
       else
       {
    	   System.out.println("不存在的判定策略!");
    	   return;
       }

       // On a change the listener gets state 0 for indoor or 1 for outdoor, then the fix type,
       // which is 1 for indoor or 0 for outdoor; the two arguments use opposite codes.
       if(mIsIndoor != isPedestrianIndoor)
       {
    	   mIsIndoor = isPedestrianIndoor;
    	   int state = mIsIndoor?0:1;
    	   result.type = mIsIndoor?1:0;
    	   
		   if(mLocationListener != null)
		   {
			   mLocationListener.onLocationTypeChanged(state, result.type);
		   }
       }
       
		if(_mapStrategy == 0)
		{
        	sendLocationResult0(result);
		}
		else if(_mapStrategy == 1)
		{
			sendLocationResult1(result);
		}
    	
		if(mIsIndoor==true)
		{
		}
    }
    
	/**
	 * Outdoor fixes are ignored entirely while outdoor positioning is disabled in InOutDoorConfig.
	 */
	@Override
	public void onOutdoorLocationUpdate(DXLocationResult result) {
		if(InOutDoorConfig.getInstance().mEnableOutdoor){
			locationResultUpdate(result);
		}
	}
    
	/**
	 * Indoor results are copied into a DXLocationResult, whose source value later decides which
	 * branches handle it.
	 */
	@Override
	public void onIndoorLocationUpdate(PositionResult result) {
		DXLocationResult dxresult = new DXLocationResult(result);
        locationResultUpdate(dxresult);
	}

	/**
	 * Fence last entered according to strategy 0, or empty after an exit; starts as null.
	 */
	private String lastGeofenceName;
	/**
	 * 拼接两点间的位置信息，如果有停靠不动的点，则记录次数
	 * @param orig 原始的
	 * @param dest 最终的
	 */
	public DXLocationResult appendResult(DXLocationResult orig,DXLocationResult dest){
		// Points are compared as text rounded to 5 decimals, plus the floor. Each record in
		// sb_loc_res reads lon,lat,z,millis,count|. A repeat of the same point increments the
		// trailing count instead of adding a record, e.g. ...,1| becomes ...,2|, but only once the
		// buffer is longer than 30 characters.
		DXLocationResult res = orig;
		String lo1 = String.format("%.5f", orig.longitude);
		String la1 = String.format("%.5f", orig.latitude);
		String z1 = String.format("%d", orig.Z);

		String lo2 = String.format("%.5f", dest.longitude);
		String la2 = String.format("%.5f", dest.latitude);
		String z2 = String.format("%d", dest.Z);

		int len = sb_loc_res.length();
		if(len > 0 && lo1.equals(lo2) && la1.equals(la2) && z1.equals(z2)){
			if(len > 30){
				try {
					int count = Integer.valueOf(sb_loc_res.substring(sb_loc_res.lastIndexOf(",")+1, sb_loc_res.lastIndexOf("|")))+1;
					sb_loc_res.replace(sb_loc_res.lastIndexOf(",")+1, sb_loc_res.lastIndexOf("|"), count+"");
					Log.e(TAG, sb_loc_res.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			// A new point returns dest and appends its record with count 1.
			res = dest;
			sb_loc_res.append(lo2+",");
			sb_loc_res.append(la2+",");
			sb_loc_res.append(z2+",");
			sb_loc_res.append(System.currentTimeMillis()+",");
			sb_loc_res.append(1);
			sb_loc_res.append("|");

		}

		// Flushes early once the buffer exceeds UDP_MAX_SIZE, then restarts the timer so the next
		// periodic flush is a full interval away.
		if(sb_loc_res.length() > SystemConfig.UDP_MAX_SIZE){
			sendLocationResult();
			handler_refresh.removeCallbacks(runnable_refresh);
			handler_refresh.postDelayed(runnable_refresh, SystemConfig.UDP_INTERVAL);
		}

		return res;
	}

	/**
	 * 发送经纬度到服务端
	 */
	public void sendLocationResult(){
		// Flushes with the configured location header and type 0.
		sendLocationResult(SystemConfig.location_header,0);
	}

	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that first
	 * calls getInstance, and that thread must have a Looper.
	 */
	Handler handler_refresh = new Handler() {

	};
	/**
	 * 发送上次接收的位置信息到服务器
	 */
	Runnable runnable_refresh = new Runnable() {
		@Override
		public void run() {
			// Flushes, then reposts itself, so it repeats every UDP_INTERVAL until removed.
			sendLocationResult();
			handler_refresh.postDelayed(this, SystemConfig.UDP_INTERVAL);
		}
	};
	/**
	 * 发送经纬度到服务端
	 */
	public void sendLocationResult(String header,int type){
		try {
			// Nothing is sent when the buffer or the header is empty; otherwise the packet reads
			// header|type|records.
			if(sb_loc_res.length() >0 && header.length() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append(header);
				sb.append("|");
				sb.append(type);
				sb.append("|");
				sb.append(sb_loc_res);
				// The buffer is cleared before the log-level check, so when the log level is below
				// 10 the records are discarded without being sent.
				sb_loc_res.setLength(0);


		        if(AppConfig.getInstance().getLogLevel() >= 10)
		        {
					byte[] buf_send = sb.toString().getBytes();
		        	sendUdpData(AppConfig.getInstance().getTrackServer(), AppConfig.getInstance().getTrackServerPort(), SystemConfig.time_out, buf_send, false);
		        	Log.e(TAG, "sendLocationResult "+ DownloadUtils.getStringDate("MM-dd HH:mm:ss") +" " + AppConfig.getInstance().getTrackServerPort() + " " + sb.toString());
		        }
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call sends on a new thread, so the caller never blocks and failures inside the thread
	 * are only printed. The timeout limits the optional receive, which reads a reply of up to 1024
	 * bytes.
	 */
	public void sendUdpData(final String url, final int port, final int timeout, final byte[] buf_send, final boolean receive) throws Exception{
		new Thread(){
			public void run() {
				try {
					// 创建Datagram(数据报套接字),
					DatagramSocket ds = new DatagramSocket();
					ds.setSoTimeout(timeout);
					// 创建sendPacket,指定目标地址和端口
					DatagramPacket dp_send = new DatagramPacket(buf_send, buf_send.length, InetAddress.getByName(url), port);
					// 发送数据报的方法公式ds.send(sendPacket)
					ds.send(dp_send);
					if (receive) {
						// 创建receivePacket,并指定buffer
						byte[] buf_recerve = new byte[1024];
						DatagramPacket dp_rec = new DatagramPacket(buf_recerve, buf_recerve.length);
						// 接收服务端传来的数据报
						ds.receive(dp_rec);
						String string_rec = new String(dp_rec.getData(), 0, dp_rec.getLength());
					}
					ds.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


}

/*
 * Wraps the native localization library in static Java methods, most of which pass their arguments
 * to the matching native call and return its status code. getLocalizationResult works differently:
 * it builds a FlatBuffers LocalizationResult template, lets native code fill it, and copies the
 * result into a PositionResult. Along the way it turns raw geofence trigger states into entry and
 * exit events. That conversion keeps mIsEnterGeofence and mLastGeofenceName across calls, so
 * results must be fetched in order, one call at a time, for the events to pair up.
 */
package com.velsanix.navigation.location.services.main.offline;

import android.os.SystemClock;
import android.util.Log;

import com.google.flatbuffers.FlatBufferBuilder;
import com.velsanix.navigation.Result.LocalizationResult;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.Config;

import java.nio.ByteBuffer;

/**
 * 室内定位JNI适配层。
 */
public class LocationEvaluator {
	public static final String TAG = "LocationEvaluator";
	public static native int initializeJni(Object context,String version);
	public static native int stopJni();
	public static native int startJni();
	public static native int shutdownJni();
	public static native int launchJni(String version);
	public static native int finalizeJni();
	public static native int relocationJni();
	public static native int putSensorDataJni(int type, int count, byte[] data);
	public static native int putBeaconScanJni(int count, byte[] data );
	public static native int setConfigFilePathJni( String filePath);
	public static native int updatePositionResultJni();
	public static native int getLocalizationResultJni( int reserve, byte[] out );
	public static native int getLocalizationResultJniByteBuffer( ByteBuffer s );
	public static native String getPositionResultJni( int ret );
	public static native void setPositionRequestJni( String request );
    public static native String getLastGeofenceNameJni();
    public static native int getLocationStateJni();
    public static native int matchLocationPointJni(double x, double y, double z, double heading);
    public static native int  createConfigOptionsJni(String namespace, String version);
    public static native int setConfigOptionsInteger32Jni(String namespace, String key, int value);
    public static native int setConfigOptionsFloat64Jni(String namespace, String key, double value);
    public static native int setConfigOptionsTextJni(String namespace, String key, String value);
    public static native int setDeviceConfigJni(String namespace, String deviceName);

    public static native int startRouteMatchJni(String routePoints);
    public static native int stopRouteMatchJni();

    
    /**
     * Counts successful getLocalizationResult calls and numbers each mMessage; all callers share
     * it.
     */
    static int mCount = 0;
    /**
     * Geofence tracking state: whether the last reported event was an entry, and the name of that
     * geofence, which is empty when outside.
     */
    static boolean mIsEnterGeofence = false;
    static String mLastGeofenceName = "";
    
	static {
		try {
			// The library name comes from Config at class load, and every native method below
			// relies on this load having succeeded.
			System.loadLibrary(Config.LocationLIbraryName);
		} catch (Exception e) {
			Log.e(TAG , e.toString());
		}
	}
	
	public static int initialize(Object context, String version){
		return initializeJni(context, version);
	}
	
	/**
	 * These void wrappers discard the native status, so their callers cannot see a failure.
	 */
	public static void setConfigFilePath(String path){
		setConfigFilePathJni(path);
	}
	
	public static void setPositionRequest(String request){
		setPositionRequestJni(request);
	}
	
	public static void putSensorData(int type, int count,byte[] data){
		putSensorDataJni(type,count,data);
	}
	
	public static void putBeaconScan(int count, byte[] data ){
		putBeaconScanJni(count,data);
	}
	
	public static String getPositionResult(int ret){
		return getPositionResultJni(ret);
	}
	
	public static PositionResult getLocalizationResult(int ret){
		PositionResult result = new PositionResult();
		  
		// The builder starts at a 1-byte capacity and grows its buffer as fields are added.
		FlatBufferBuilder fbb = new FlatBufferBuilder(1);
		
		// 准备要发到so端的数据
		long time = SystemClock.uptimeMillis();
		fbb.forceDefaults(true);	// 默认值字段也写入缓冲区
		// forceDefaults keeps zero-valued fields in the table. Together with the 300 zero doubles
		// and the 256-byte name buffer, it reserves room for the values the native call writes
		// back into these same bytes.
		double[] auxPointArrayBuffer = new double[300];
		int auxPointArrayOffset =  LocalizationResult.createAuxPointArrayVector(fbb, auxPointArrayBuffer);
		ByteBuffer geofenceNameBuffer = ByteBuffer.allocate(256);
		int geofenceNameOffset =  fbb.createString(geofenceNameBuffer);
		int lr_offset = LocalizationResult.createLocalizationResult(fbb, time, 128, 0.0, 128, 0, 128, 0, 128.0f, 0.0f, 128, 0, 128, 0, 128, 0.0, 128, 0.0, 128, 0, 128.0, auxPointArrayOffset, 0,geofenceNameOffset);
		LocalizationResult.finishLocalizationResultBuffer(fbb, lr_offset);
		// dataBuffer starts at the finished data and offset() is its length, so byteArray holds
		// exactly the serialized template.
		ByteBuffer buffer = fbb.dataBuffer();
		byte[] byteArray = new byte[fbb.offset()];
		buffer.get(byteArray, 0, fbb.offset());
		// On failure only the template is there: the empty result (x and y 0) is returned instead,
		// which the location listeners drop as no fix.
		if (getLocalizationResultJni(1, byteArray) != 0) {
			return result;
		}
		
		// The native call filled byteArray in place, so the same bytes are parsed here.
		LocalizationResult lr = LocalizationResult.getRootAsLocalizationResult(ByteBuffer.wrap(byteArray));
        result.mX = lr.X();
		result.mY = lr.Y();
		result.mZ = lr.Z();
		result.mHeading = lr.Heading();
		result.mVelocity = lr.Velocity();
		result.mAccuracy = lr.Accuracy();
		result.mWeight = lr.Weight();
		result.mFloorId = lr.FloorId();
		result.mBuildingId = lr.BuildingId();
		result.mEnvironmentState = lr.EnvironmentState();
		result.mTimestamp = lr.Time();
		
		result.mRealX = lr.RealX();
		result.mRealY = lr.RealY();
		result.mTargetX = lr.TargetX();
		result.mTargetY = lr.TargetY();
		result.mLocationState = lr.LocationState();
		
		
		// Example: trigger states 4 with A, 4 with A, 4 with B, then 5 give an entry for A,
		// nothing, an entry for B, then an exit for B. An entry with an empty name reports nothing
		// and leaves the state unchanged.
		if (lr.TriggerState() == 4) {	// 进入Geofence
			
			if (mIsEnterGeofence) {	// 上一个状态也是进入Geofence
				
				// 最新Geofence不为空，且不与上一个Geofence相同，为跨了多个Geofence的情况
				if (!"".equals(lr.GeofenceName()) && !lr.GeofenceName().equals(mLastGeofenceName)) {
					
					result.mTriggerState = 4;
					result.mGeofenceName = lr.GeofenceName();
					mLastGeofenceName = lr.GeofenceName();
					mIsEnterGeofence = true;
					
				}
				
			} else {	// 上一个状态是离开Geofence
				if (!"".equals(lr.GeofenceName())) {
					
					result.mTriggerState = 4;
					result.mGeofenceName = lr.GeofenceName();
					mLastGeofenceName = lr.GeofenceName();
					mIsEnterGeofence = true;
					
				}
			}
			
		} else if (lr.TriggerState() == 5) {	// 离开Geofence
			
			// 上一个状态是进入Geofence
			if (!"".equals(mLastGeofenceName)) {
				
				// The exit names the geofence last entered, not a name from the native result. The
				// state is reset on every 5, even when no exit is reported.
				result.mTriggerState = 5;
				result.mGeofenceName = mLastGeofenceName;
				
			}
			
			mLastGeofenceName = "";
			mIsEnterGeofence = false;
		}
		
		result.mLastBleUpateTimeStamp = lr.LastBleUpateTimeStamp();
		result.mSource = lr.Source();
		
		// Copies AuxPointArrayCount() times three values, e.g. a count of 2 appends six doubles in
		// index order.
		int length = lr.AuxPointArrayCount() * 3;
		for(int i=0; i<length; i++){
			result.mAuxPointArray.add(lr.AuxPointArray(i));
		}
		// mCount++ advances the shared counter once per successful call; failed calls return
		// earlier and leave it unchanged.
		result.mMessage  = String.format("%d <%f %f %f> <%f %f> ac %d w %d <%f %f> <%f %f> <%d %d>",
					             mCount++,
					             result.mX,
					             result.mY,
					             result.mZ,
					             result.mHeading,
					             result.mVelocity,
					             result.mAccuracy,
					             result.mWeight,
					             result.mRealX,
					             result.mRealY,
					             result.mTargetX,
					             result.mTargetY,
					             result.mLocationState,
					             result.mTriggerState);
		return result;
	}
	
	public static String getLastGeofenceName(){
		return getLastGeofenceNameJni();
	}
	
	public static int start(){
		return startJni();
	}
	
	public static int relocation(){
		return relocationJni();
	}
	
	public static int stop(){
		return stopJni();
	}
	
	public static int destory(){
		return finalizeJni();
	}
	
	public static int launch(String version){
		return launchJni(version);
	}
	
	public static int createConfigOptions( String namespace, String version){
		return createConfigOptionsJni(namespace,version);
	}
	
	public static int setConfigOptionsInteger32( String namespace, String key, int value){
		return setConfigOptionsInteger32Jni( namespace, key, value);
	}
	
	public static int setConfigOptionsFloat64( String namespace, String key, double value){
		return setConfigOptionsFloat64Jni( namespace, key, value);
	}
	
	public static int setConfigOptionsText( String namespace, String key, String value){
		return setConfigOptionsTextJni( namespace, key, value);
	}
	
	/**
	 * The boolean is sent through the 32-bit integer call, true as 1 and false as 0.
	 */
	public static int setConfigOptionsBool( String namespace, String key, boolean value){
		int flag = 0;
		if(value)
			flag = 1;
		return setConfigOptionsInteger32Jni( namespace, key, flag);
	}
	
	public static int setDeviceConfig(String config, String version){
		return setDeviceConfigJni( config, version);
	}
	
	public static int startRouteMatch(String routePoints){
		return startRouteMatchJni(routePoints);
	}
	
	public static int stopRouteMatch(){
		return stopRouteMatchJni();
	}

	public static int updatePositionResult(){
		return updatePositionResultJni();
	}
	public static int shutdown(){
		return shutdownJni();
	}
	
	/**
	 * LocationManager calls this from each posted position update, so it is read on the listener's
	 * Handler thread.
	 */
	public static int getLocationState(){
		return getLocationStateJni();
	}
	
	/**
	 * 路径匹配定位
	 */
	public static int matchLocationPoint(double x, double y, double z, double heading){
		return matchLocationPointJni(x,y,z,heading);
	}
}

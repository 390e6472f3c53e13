/*
 * Runs the offline localization engine on one dedicated looper thread. Static entry points post
 * messages to a single handler instance, and handleMessage dispatches each one on that thread to
 * LocationEvaluator. A static runtime state moves through initialized, launched, started, stopped,
 * shutdown and finalized, and sensor and beacon input and result requests are dropped unless the
 * state is started. Sensor float triples and beacon lists are serialized into FlatBuffers byte
 * arrays before the evaluator receives them. initialize must run first because it creates the
 * thread and the handler, and while the handler is null most static senders do nothing.
 */
package com.velsanix.navigation.location.services.main.offline;

import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.google.flatbuffers.FlatBufferBuilder;
import com.velsanix.navigation.Beacon.BeaconScanData;
import com.velsanix.navigation.Beacon.BeaconScanDataArray;
import com.velsanix.navigation.Sensors.SensorData;
import com.velsanix.navigation.Sensors.SensorDataArray;
import com.velsanix.navigation.Sensors.Vector3;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.sdk.LocationManager;
import com.velsanix.navigation.location.services.sensors.beacon.BeaconMacRssRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalizationHandler extends Handler{
	
	public static final String TAG = "LocalizationHandler";
	/**
	 * Codes dispatched by handleMessage. putSensorData passes its type argument straight through
	 * as Message.what, so callers must pass the MSG_PUT_SENSORS_* codes. The *_TYPE values below
	 * are different numbers, and ACCELEROMETER_TYPE (1) would arrive as MSG_RUNTIME_INITIALIZE.
	 */
	public static final int MSG_RUNTIME_INITIALIZE = 1;
	public static final int MSG_RUNTIME_START = 2;
	public static final int MSG_RUNTIME_STOP = 3;
	public static final int MSG_RUNTIME_DESTORY = 4;
	public static final int MSG_PUT_SENSORS_ACCELEROMETER = 5;
	public static final int MSG_PUT_SENSORS_PRESSURE = 6;
	public static final int MSG_PUT_SENSORS_ORIENTATION = 7;
	public static final int MSG_PUT_SENSORS_MAGNETICS = 8;
	public static final int MSG_PUT_BEACONS = 9;
	public static final int MSG_GET_LOCALIZATION_RESULT  = 10;
	public static final int MSG_RUNTIME_LAUNCH = 11;
	public static final int MSG_RUNTIME_SHUTDOWN = 12;
	public static final int MSG_LOCATION_UPDATE = 14;
	public static final int MSG_RUNTIME_RELOCATION = 110;
	
	/**
	 * Type tags written into the FlatBuffers type field and passed to
	 * LocationEvaluator.putSensorData. They are separate from the message codes.
	 */
	public static int ACCELEROMETER_TYPE = 1;
	public static int BEACON_TYPE = 2;
	public static int ORIENTATION_TYPE = 3;
	public static int PRESSURE_TYPE = 4;
	public static int MAGNETIC_TYPE = 5;
	
	public static int RUNTIME_UNINITIALIZED = 0;
	public static int RUNTIME_INITIALIZED = 1;
	public static int RUNTIME_LAUNCHED = 2;
	public static int RUNTIME_STARTED = 3;
	public static int RUNTIME_STOPED = 4;
	public static int RUNTIME_SHUTDOWN = 5;
	public static int RUNTIME_FINALIZED = 6;
	
	/**
	 * Shared static state, written only by the on* methods on the handler thread.
	 * onLocalizationUpdated reads it from whatever thread calls it.
	 */
	public static int mRuntimeState = RUNTIME_UNINITIALIZED;
	
	/**
	 * Singleton that is set on the looper thread. It is cleared by quit() after the loop ends, or
	 * when the thread throws, so a later initialize builds a new thread.
	 */
	public static LocalizationHandler mLocalizationHandler = null;
	public Looper mLooper = null;
	
	LocalizationHandler(){
	}
	
	/**
	 * The caller blocks on the ConditionVariable until the new thread has created the handler, so
	 * mLocalizationHandler is non-null when the initialize message is sent. A second call creates
	 * no thread and only queues another initialize with the new config path.
	 */
	public static void initialize(final String config_path){
		if(mLocalizationHandler == null){
			final ConditionVariable condition = new ConditionVariable();
			condition.close();
			Thread thread = new Thread(){
				@Override
				public void run() {
					try{
						Looper.prepare();
						// The handler is created after Looper.prepare so it binds to this thread's
						// looper rather than the caller's.
						mLocalizationHandler = new LocalizationHandler();
						condition.open();
						
						mLocalizationHandler.setLooper(Looper.myLooper());
						// Blocks until onDestory calls mLooper.quit(), after which quit() clears
						// the singleton.
						Looper.loop();
						quit();
					}catch(Throwable e){
						LocationEvaluator.stop();
						mLocalizationHandler = null;
						Log.d(TAG, e.toString());
						e.printStackTrace();
					}
				}
			};
			thread.start();
			// Released by condition.open() on the new thread.
			condition.block();
			Message msg = new Message();
			msg.what = MSG_RUNTIME_INITIALIZE;
			Bundle data = new Bundle();
			data.putString("config_path", config_path);
			msg.setData(data);
			mLocalizationHandler.sendMessage(msg);
		}
		else{	
			Message msg = new Message();
			msg.what = MSG_RUNTIME_INITIALIZE;
			Bundle data = new Bundle();
			data.putString("config_path", config_path);
			msg.setData(data);
			mLocalizationHandler.sendMessage(msg);	
		}
	}
	
	public static void destory(){
	}
	
	public static void launch(){
		if(mLocalizationHandler != null){
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_LAUNCH);
		}
	}
	
	public static void shutdown(){
		if(mLocalizationHandler != null){
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_SHUTDOWN);
		}
	}
	
	public static LocalizationHandler getInstance(){
		return mLocalizationHandler;
	}
	
	void setLooper(Looper looper){
		mLooper = looper;
	}
	
	/**
	 * Called on the looper thread after Looper.loop returns. Clearing the field makes later static
	 * sends return false or do nothing.
	 */
	private static void quit(){
		if(mLocalizationHandler != null){
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_DESTORY);
			mLocalizationHandler = null;
		}
	}
	
	/**
	 * Returns false when no handler exists. Otherwise it returns sendMessage's result, which is
	 * false if the looper is exiting.
	 */
	public static boolean sendFloatArray(float [] values, int event){
		boolean success = false;
		if(mLocalizationHandler != null){
			Message message = mLocalizationHandler.obtainMessage(event);
			Bundle data = new Bundle();
			data.putFloatArray("Floats", values);
			message.setData(data);
			success = mLocalizationHandler.sendMessage(message);
		}
		return success;
	}
	
	/**
	 * The key must match the one the receiving method reads, as "beacons" does in
	 * putForBeaconsScan.
	 */
	public static boolean sendParcelableArray(int event, String key, ArrayList<? extends Parcelable> list){
		boolean success = false;
		if(mLocalizationHandler != null){
			Message message = mLocalizationHandler.obtainMessage(event);
			Bundle data = new Bundle();
			data.putParcelableArrayList(key, list);
			message = mLocalizationHandler.obtainMessage(event);
			message.setData(data);
			success = mLocalizationHandler.sendMessage(message);
		}
		return success;
	}
	
	public static boolean putSensorData(float [] value, int type){
		return sendFloatArray(value, type);
	}
	
	public static boolean putBeaconScanData(ArrayList<BeaconMacRssRecord> data){
		return sendParcelableArray(MSG_PUT_BEACONS, "beacons", data);
	}
	
	/**
	 * Queues the update so LocationEvaluator.updatePositionResult runs on the handler thread
	 * rather than the caller's.
	 */
	public static boolean updateLocationPosition(){
		return mLocalizationHandler.sendEmptyMessage(MSG_LOCATION_UPDATE);
	}
	
	/**
	 * Runs on the caller's thread and returns the evaluator's int directly.
	 */
	public static int updateForLocationPosition(){
		return LocationEvaluator.updatePositionResult();
	}
	
	<T extends Parcelable> ArrayList<T> getParcelableArray(String key, Message msg){
		return msg.getData().getParcelableArrayList(key);
	}
	
	/**
	 * Sorts the list in place by descending mRss, for example -70, -60, -80 becomes -60, -70, -80.
	 * Each MAC string is created before its BeaconScanData table, because FlatBuffers allows no
	 * nested object while a table is open. An empty list returns null and is then skipped by the
	 * caller.
	 */
	private byte[] toByteArray(ArrayList<BeaconMacRssRecord> list){
		// An initial capacity of 1 is enough because the builder grows its buffer as data is
		// added.
		FlatBufferBuilder fbb = new FlatBufferBuilder(1);
		if(list.size() != 0){
			
			// strongest signal first
			Collections.sort(list, new Comparator<BeaconMacRssRecord>(){

				@Override
				public int compare(BeaconMacRssRecord left, BeaconMacRssRecord right) {
					return left.mRss > right.mRss ? -1 : (left.mRss < right.mRss ? 1 : 0);
				}
			});
			
			int beaconCount = list.size();
			int[] beaconscan_offset = new int[beaconCount];
			for(int i = 0;i<beaconCount;i++){
				BeaconMacRssRecord entity = list.get(i);
				int mac_offset = fbb.createString(entity.mMac);
				beaconscan_offset[i] = BeaconScanData.createBeaconScanData(fbb, entity.mTime, entity.mCount, mac_offset, entity.mRss);
			}
			int item_offset = BeaconScanDataArray.createItemVector(fbb, beaconscan_offset);
			// Timestamped with uptimeMillis, while sensor arrays use wall-clock time.
			int bsda_offset = BeaconScanDataArray.createBeaconScanDataArray(
					fbb,
					SystemClock.uptimeMillis(), 
					BEACON_TYPE, item_offset);
			BeaconScanDataArray.finishBeaconScanDataArrayBuffer(fbb, bsda_offset);
			
			// FlatBuffers fills its buffer from the end backward. After finishing, dataBuffer() is
			// positioned at the first finished byte and offset() is the finished size, so copying
			// offset() bytes yields exactly the serialized message.
			ByteBuffer buffer = fbb.dataBuffer();
			byte[] byteArray = new byte[fbb.offset()];
			buffer.get(byteArray, 0, fbb.offset());
			return byteArray;
		}
		return null;
	}
	
	/**
	 * Reads only values[0..2], so a shorter array throws ArrayIndexOutOfBoundsException. One-value
	 * sensors would still need three entries.
	 */
	private byte[] toByteArray(float[] values, int type){
		FlatBufferBuilder fbb = new FlatBufferBuilder(1);

		long time = System.currentTimeMillis();
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// Vector3 is a table, so it is built before startSensorData (FlatBuffers allows no nested
		// object while a table is open) and SensorData stores its offset.
		int vec_offset = Vector3.createVector3(fbb, x, y, z);
		SensorData.startSensorData(fbb);
		SensorData.addTime(fbb, time);
		SensorData.addValue(fbb, vec_offset);
		int sd_offset = SensorData.endSensorData(fbb);
		// Builds a vector of exactly one SensorData item.
		int iv_offset = SensorDataArray.createItemVector(fbb, new int[] {sd_offset});
		int sdarray_offset = SensorDataArray.createSensorDataArray(fbb, time, type, iv_offset);
		SensorDataArray.finishSensorDataArrayBuffer(fbb, sdarray_offset);
		
		ByteBuffer buffer = fbb.dataBuffer();
		byte[] byteArray = new byte[fbb.offset()];
		buffer.get(byteArray, 0, fbb.offset());
		return byteArray;
	}
	
	/**
	 * Works only while started. The MSG_PUT_BEACONS bundle list is sorted in place by toByteArray.
	 */
	private void putForBeaconsScan(Message msg){
		if(mRuntimeState == RUNTIME_STARTED){
			ArrayList<BeaconMacRssRecord> list = getParcelableArray("beacons", msg);
			byte[] byteArray = toByteArray(list);
			if(byteArray != null){
				LocationEvaluator.putBeaconScan(1, byteArray);
			}
		}
	}
	
	float[] getFloatArray(String key, Message msg){
		return msg.getData().getFloatArray(key);
	}
	
	/**
	 * Same pattern for each sensor: read "Floats", serialize with its type tag, and pass it on
	 * with a fixed second argument of 1.
	 */
	private void putForAccelerometer(Message msg){
		if(mRuntimeState == RUNTIME_STARTED){
			float[] values = getFloatArray("Floats", msg);
			byte[] byteArray = toByteArray(values, ACCELEROMETER_TYPE);
			LocationEvaluator.putSensorData(ACCELEROMETER_TYPE, 1, byteArray);
		}
	}
	
	private void putForPressure(Message msg){
		if(mRuntimeState == RUNTIME_STARTED){
			float[] values = getFloatArray("Floats", msg);
			byte[] byteArray = toByteArray(values, PRESSURE_TYPE);
			LocationEvaluator.putSensorData(PRESSURE_TYPE, 1, byteArray);
		}
	}
	
	private void putForOrientation(Message msg){
		if(mRuntimeState == RUNTIME_STARTED){
			float[] values = getFloatArray("Floats", msg);
			byte[] byteArray = toByteArray(values, ORIENTATION_TYPE);
			LocationEvaluator.putSensorData(ORIENTATION_TYPE, 1, byteArray);
		}
	}
	
	private void putForMagnetics(Message msg){
		if(mRuntimeState == RUNTIME_STARTED){
			float[] values = getFloatArray("Floats", msg);
			byte[] byteArray = toByteArray(values, MAGNETIC_TYPE);
			LocationEvaluator.putSensorData(MAGNETIC_TYPE, 1, byteArray);
		}
	}
	
	/**
	 * Asks the evaluator with argument 0 and posts the result through LocationManager from the
	 * handler thread.
	 */
	private void getLocalizationResult(Message msg){
		if(mRuntimeState == RUNTIME_STARTED){
			PositionResult result = LocationEvaluator.getLocalizationResult(0);
			LocationManager.getInstance().postPositionUpdatedEvent(result);
		}
	}
	
	public static void start(){
		if(mLocalizationHandler != null){
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_START);	
		}
	}
	
	public static void relocation(){
		if(mLocalizationHandler != null){
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_RELOCATION);
		}
	}
	
	/**
	 * Unlike onLaunch, this method has no state check, so any earlier state becomes started.
	 */
	private void onStart(Message msg){
		long threadID = Thread.currentThread().getId();
		Log.d(TAG, String.format("Thread %d started", threadID));
		LocationEvaluator.start();
		mRuntimeState = RUNTIME_STARTED;
	}
	
	private void onRelocation(Message msg){
		LocationEvaluator.relocation();
	}
	
	public static void stop(){
		if(mLocalizationHandler != null){
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_STOP);	
		}
	}
	
	/**
	 * Setting RUNTIME_STOPED is what allows a later shutdown message to act.
	 */
	private void onStop(Message msg){
		long threadID = Thread.currentThread().getId();
		Log.d(TAG, String.format("Thread %d stopped", threadID));
		LocationEvaluator.stop();
		mRuntimeState = RUNTIME_STOPED;
	}
	
	/**
	 * Passes this handler and the config path to the evaluator.
	 */
	private void onInitialized(Message msg){
		long threadID = Thread.currentThread().getId();
		Log.d(TAG, String.format("Thread %d initialized", threadID));
		LocationEvaluator.initialize(this, msg.getData().getString("config_path"));
		mRuntimeState = RUNTIME_INITIALIZED;
	}
	
	/**
	 * Ignored unless initialized. Messages share one queue, so launch() called after initialize()
	 * is processed after the initialize message.
	 */
	private void onLaunch(Message msg){
		if(mRuntimeState == RUNTIME_INITIALIZED){
			LocationEvaluator.launch("main");
			mRuntimeState = RUNTIME_LAUNCHED;
		}
	}
	
	/**
	 * Acts only after stop, and otherwise the message is dropped.
	 */
	private void onShutdown(Message msg){
		if(mRuntimeState == RUNTIME_STOPED){
			LocationEvaluator.shutdown();
			mRuntimeState = RUNTIME_SHUTDOWN;
		}
	}
	
	/**
	 * Quitting the looper makes Looper.loop return in the thread started by initialize. The null
	 * check makes a repeated destroy a no-op.
	 */
	private void onDestory(Message msg){
		if(mLooper != null){
			long threadID = Thread.currentThread().getId();
			Log.d(TAG, String.format("Thread %d destoried", threadID));
			mLooper.quit();
			mLooper = null;
			mRuntimeState = RUNTIME_FINALIZED;
		}
	}
	
	/**
	 * Static and run on the caller's thread. It posts a result only while started.
	 */
	public static void onLocalizationUpdated(){
		if(mRuntimeState == RUNTIME_STARTED){
			LocationEvaluationService.postLocalizationResult();
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case MSG_RUNTIME_INITIALIZE:{
				onInitialized(msg);
				break;
			}
			case MSG_RUNTIME_LAUNCH:{
				onLaunch(msg);
				break;
			}
			case MSG_RUNTIME_SHUTDOWN:{
				onShutdown(msg);
				break;
			}
			case MSG_RUNTIME_START:{
				onStart(msg);
				break;
			}
			case MSG_RUNTIME_RELOCATION:{
				onRelocation(msg);
				break;
			}
			case MSG_RUNTIME_STOP:{
				onStop(msg);
				break;
			}
			case MSG_RUNTIME_DESTORY:{
				onDestory(msg);
				break;
			}
			case MSG_PUT_SENSORS_ACCELEROMETER:{
				putForAccelerometer(msg);
				break;
			}
			case MSG_PUT_SENSORS_PRESSURE:{
				putForPressure(msg);
				break;
			}
			case MSG_PUT_SENSORS_ORIENTATION:{
				putForOrientation(msg);
				break;
			}
			case MSG_PUT_SENSORS_MAGNETICS:{
				putForMagnetics(msg);
				break;
			}
			case MSG_PUT_BEACONS:{
				putForBeaconsScan(msg);
				break;
			}
			case MSG_GET_LOCALIZATION_RESULT:{
				getLocalizationResult(msg);
				break;
			}
			case MSG_LOCATION_UPDATE:{
				// The int returned is discarded here.
				updateForLocationPosition();
				break;
			}
		}
	}
	
}

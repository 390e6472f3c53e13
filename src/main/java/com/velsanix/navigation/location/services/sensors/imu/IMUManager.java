/*
 * Streams accelerometer, magnetic-field and orientation readings from the Android sensor service
 * into LocalizationHandler, with one message type per sensor. initialize must run first: it
 * records whether Config requires the IMU, checks that all three sensor types exist, and fetches
 * the SensorManager that start and stop use. start registers one shared listener for the three
 * sensors at Config sampling rates, and stop unregisters it. Both return 0 when they acted and 1
 * when orientation is disabled or unsupported. The listener also keeps the latest orientation
 * azimuth in the static fHeading.
 */
package com.velsanix.navigation.location.services.sensors.imu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;

import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(3)
public class IMUManager implements ISensorManager
{
	public final static String TAG = "IMUManager";

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static IMUManager mInstance = null;
	/**
	 * Latest orientation azimuth, taken from values[0] of an orientation event; it stays 0 until
	 * the first such event arrives, and being static it can be read without the instance.
	 */
	public static float fHeading = 0;

	private Sensor mAccelerometerSensor = null;
	private Sensor mOrientationSensor = null;
	private Sensor mMagneticSensor = null;
	private Sensor mStepCounterSensor = null ;
	private Sensor mStepDetcetorSensor = null ;

	/**
	 * Set by initialize, and true only when accelerometer, magnetic and orientation sensors all
	 * exist.
	 */
	private boolean mIsOrientationSupport;
	private Context mContext = null;
	
	/**
	 * Overwritten by initialize with Config.IsIMUSensorMandatory; start and stop act only when
	 * this and mIsOrientationSupport are both true.
	 */
	private boolean mEnableOrientation = true ;

	public static IMUManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new IMUManager();
		}

		return mInstance;
	}

	/**
	 * Only drops references, so call stop first to unregister the listener; start and stop
	 * dereference mSensorManager, so initialize must run again before either is used.
	 */
	public void destory() 
	{
		if (mSensorManager != null)
		{
			mSensorManager = null;
		}

		if (mAccelerometerSensor != null)
		{
			mAccelerometerSensor = null ;
		}

		if (mMagneticSensor != null)
		{
			mMagneticSensor = null ;
		}

		if (mOrientationSensor != null)
		{
			mOrientationSensor = null;
		}
		
		if (mStepCounterSensor != null)
		{
			mStepCounterSensor = null;
		}
		
		if (mStepDetcetorSensor != null)
		{
			mStepDetcetorSensor = null;
		}
	}

	@Override
	public int start()
	{
		// Stays 1, meaning nothing was registered, unless both flags allow registration.
		int iResult = 1;

		if (mEnableOrientation && mIsOrientationSupport) 
		{
			mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			
			mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			
			mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			
		
			// The same listener instance serves all three sensors; onSensorChanged tells them
			// apart by sensor type.
			mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, Config.AccelerometerSensorSamplingRate);
			
			mSensorManager.registerListener(mSensorEventListener, mMagneticSensor, Config.MagneticSensorSampingRate);
			
			mSensorManager.registerListener(mSensorEventListener, mOrientationSensor, Config.OrientationSensorSampingRate);
			

			iResult = 0;
		}

		return iResult;
	}

	@Override
	public int stop()
	{
		int iResult = 1;

		if (mEnableOrientation && mIsOrientationSupport) 
		{
			// Uses the sensors that start looked up, under the same flag check, so the two calls
			// stay paired.
			mSensorManager.unregisterListener(mSensorEventListener, mAccelerometerSensor);
			mSensorManager.unregisterListener(mSensorEventListener, mMagneticSensor);
			mSensorManager.unregisterListener(mSensorEventListener, mOrientationSensor);

			iResult = 0;
		}
		return iResult;
	}

	@Override
	public boolean isMandatoryDevice()
	{
		return Config.IsIMUSensorMandatory;
	}

	@Override
	public boolean isDeviceSupport(Context context) 
	{
		// Starts true and is cleared if any of the three types is missing; for example, a device
		// with accelerometer and magnetometer but no orientation sensor yields false.
		boolean isSupport = true;
		boolean isAccelerometerSupport = false;
		boolean isMagneticSupport = false;
		boolean isOrientationSupport = false;
		
		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

		// Scans every listed sensor, not only the defaults, and records which of the three types
		// appear.
		List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);

		Iterator<Sensor> sensorItr = listSensor.iterator();
		

		while(sensorItr.hasNext())
		{
			Sensor sensor = sensorItr.next();

			if (sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				isAccelerometerSupport = true;
			}
			else if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				isMagneticSupport = true;
			}
			else if (sensor.getType() == Sensor.TYPE_ORIENTATION)
			{
				isOrientationSupport = true;
			}
		}
		

		if (isAccelerometerSupport == false) 
		{
			isSupport = false;
		}
		
		if (isMagneticSupport == false) 
		{
			isSupport = false;
		}
		
		if (isOrientationSupport == false) 
		{
			isSupport = false;
		}

		return isSupport;
	}

	@Override
	public String getName()
	{
		return TAG;
	}

    /**
     * Null until initialize, and the only sensor service handle that start and stop use.
     */
    private SensorManager mSensorManager = null;

	@Override
	public int initialize(Context context) 
	{
		mContext = context;

		mEnableOrientation = Config.IsIMUSensorMandatory;
		mIsOrientationSupport = isDeviceSupport(mContext);

		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		// 0 when all three sensors exist, 1 otherwise; the Config flag does not affect this
		// result.
		int result = mIsOrientationSupport ? 0:1;
		
		return result;
	}

	/**
	 * Forwards each event's raw values array to LocalizationHandler, tagged with the message type
	 * for its sensor.
	 */
	@SuppressLint("NewApi")
	final SensorEventListener mSensorEventListener = new SensorEventListener()
	{
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
			{
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_ACCELEROMETER);
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_MAGNETICS);
			}
			
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
			{
				// For orientation events values[0] is the azimuth in degrees, cached here before
				// the full array is forwarded.
				fHeading = event.values[0];
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_ORIENTATION);
			}
			
			if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER)
			{
				
			}
			
			if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR)
			{
				
			}
                
		}
	};
}

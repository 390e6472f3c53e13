/*
 * Streams barometric pressure readings into LocalizationHandler under MSG_PUT_SENSORS_PRESSURE.
 * initialize records whether Config requires the pressure sensor and whether the device has one,
 * and fetches the SensorManager only when both hold. start registers the listener under the same
 * condition, while stop unregisters it whenever a SensorManager is held. Each of these returns 0
 * when it acted and 1 otherwise.
 */
package com.velsanix.navigation.location.services.sensors.pressure;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;

import java.util.List;

public class PressureManager implements ISensorManager
{
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static PressureManager mInstance = null;
	private Context mContext = null;
	
	private SensorEventListener mPressureListener = new SensorEventListener()
	{	
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			if (event.sensor.getType() == Sensor.TYPE_PRESSURE)
			{
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_PRESSURE);
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};
	
	public static PressureManager getInstance() 
	{
		if (mInstance == null) 
		{
			mInstance = new PressureManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Drops only the SensorManager reference; call stop first, because stop skips unregistering
	 * once this is null.
	 */
	public void destory()
	{
		if (mSensorManager != null) 
		{
			mSensorManager = null;
		}
	}
	
	@Override
	public boolean isMandatoryDevice() 
	{
		return Config.IsPressureSensorMandatory;
	}

	@Override
	public boolean isDeviceSupport(Context context) 
	{
		// Stays false unless at least one pressure sensor is listed; the loop stops at the first
		// match.
		boolean isSupport = false;
		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
		
		for (int i = 0; i < listSensor.size(); i++) 
		{
			if (Sensor.TYPE_PRESSURE == listSensor.get(i).getType()) 
			{
				isSupport = true;
				break;
			}
		}
		
		return isSupport;
	}
	
	@Override
	public String getName() 
	{
		return "PressureManager";
	}
	
	private SensorManager mSensorManager = null;
	/**
	 * Copied from Config.IsPressureSensorMandatory by initialize; together with mHasSensor it
	 * gates both initialize and start.
	 */
	private boolean mEnablePressure = false;
	private boolean mHasSensor = false;
	
	@Override
	public int initialize(Context context) 
	{	
		int iResult = 1;
		mContext = context;
		mEnablePressure = Config.IsPressureSensorMandatory;
		mHasSensor = isDeviceSupport(mContext);
		
		// When either flag is false, mSensorManager stays null, so a later stop returns 1.
		if (mEnablePressure && mHasSensor)
		{	
			mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			iResult = 0;
		}	
		
		return iResult;
	}
	
	@Override
	public int start() 
	{
		int iResult = 1;
		
		if (mEnablePressure && mHasSensor)
		{
			// Fetches the sensor service again rather than relying on the handle initialize
			// stored.
			mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			mSensorManager.registerListener(mPressureListener, sensor, Config.PressureSensorSampingRate);
			iResult = 0;
		}
		
		return iResult;
	}
	
	@Override
	public int stop() 
	{
		int iResult = 1;
		
		// Checks the manager rather than the flags; unregisterListener with only the listener
		// removes it from every sensor it was registered for.
		if (mSensorManager != null) 
		{
			mSensorManager.unregisterListener(mPressureListener);
			iResult = 0;
		}

		return iResult;
	}
}

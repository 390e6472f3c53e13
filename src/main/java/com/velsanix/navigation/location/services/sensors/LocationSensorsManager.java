/*
 * Keeps one shared registry of sensor managers (a beacon manager and an IMU manager) and drives
 * them as a group. initialize fills the full list, checks each manager's device support to build
 * the available list, and initializes those. start and stop then walk only the available list, so
 * calling start before initialize does nothing. The runtime-event callbacks return 0 without
 * touching the sensors, so callers must use initialize, start and stop directly.
 */
package com.velsanix.navigation.location.services.sensors;

import android.content.Context;
import android.os.Handler;

import com.velsanix.navigation.location.common.ILocationRuntimeEventsListener;
import com.velsanix.navigation.location.services.sensors.beacon.BeaconManager;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;
import com.velsanix.navigation.location.services.sensors.imu.IMUManager;

import java.util.ArrayList;

public class LocationSensorsManager implements ILocationRuntimeEventsListener{
    private  static LocationSensorsManager mInstance = null;

    /**
     * Every registered manager, in install order; only installAllSensorManager fills it.
     */
    ArrayList<ISensorManager> mAllSensorManagersList = new ArrayList<ISensorManager>();
    /**
     * Holds the managers that passed the last support check; start and stop iterate only this
     * list.
     */
    ArrayList<ISensorManager> mAvailableSensorManagersList = new ArrayList<ISensorManager>();

    void installAllSensorManager(){
        // Clearing first keeps a second initialize from registering each manager twice.
        mAllSensorManagersList.clear();
        mAllSensorManagersList.add(BeaconManager.getInstance());
        mAllSensorManagersList.add(IMUManager.getInstance());
    }

    public static LocationSensorsManager getInstance() {
        if ( mInstance == null ) {
            mInstance = new LocationSensorsManager();
        }
        return mInstance;
    }

    /**
     * Rebuilds the available list on every call. An unsupported optional sensor is just left out,
     * but an unsupported mandatory one empties the list and returns false at once, so no sensor
     * is started.
     */
    boolean checkSensorAvailability(Context context){
        mAvailableSensorManagersList.clear();
        for(int i=0;i<mAllSensorManagersList.size();i++){
            ISensorManager sensor = mAllSensorManagersList.get(i);
            // For the beacon manager this check can itself try to switch Bluetooth on. Example: an
            // unsupported, non-mandatory beacon manager leaves only the IMU manager in the list.
            if(false == sensor.isDeviceSupport(context)){
                if(sensor.isMandatoryDevice()) {
                    mAvailableSensorManagersList.clear();
                    return false;
                }
            }else{
                mAvailableSensorManagersList.add(sensor);
            }
        }
        return true;
    }

    void initializeAvailableSensorManager(Context context) {
        for (int i = 0; i < mAvailableSensorManagersList.size(); i++) {
            ISensorManager sensor = mAvailableSensorManagersList.get(i);
            // Return codes from initialize are ignored, so a manager that fails here stays in the
            // list and still gets start and stop.
            sensor.initialize(context);
        }
    }

    /**
     * 初始化涉及的传感器
     * @return 如果传感器ok,则　true
     */
    boolean initializeSensors(Context context){
        if(!checkSensorAvailability(context)) {
            return false;
        }else{
            initializeAvailableSensorManager(context);
            return true;
        }
    }


    /**
     * The result of initializeSensors is dropped, so a failed mandatory check shows up only as an
     * empty available list.
     */
    public  void initialize(Context context){
        installAllSensorManager();
        initializeSensors(context);
    }

    @Override
    public int onRuntimeInitialized(Context context, Handler messageHandler) {
        return 0;
    }

    void startAvailableSensorManager() {
        for (int i = 0; i < mAvailableSensorManagersList.size(); i++) {
            ISensorManager sensor = mAvailableSensorManagersList.get(i);
            sensor.start();
        }
    }
    @Override
    public  int onRuntimeStart(){
        return 0;
    }

    public  void start(){
        startAvailableSensorManager();
    }

    void stopAvailableSensorManager() {
        for (int i = 0; i < mAvailableSensorManagersList.size(); i++) {
            ISensorManager sensor = mAvailableSensorManagersList.get(i);
            sensor.stop();
        }
    }
    @Override
    public  int onRuntimeStop(){
        return 0;
    }
    public  void stop(){
        stopAvailableSensorManager();
    }
}

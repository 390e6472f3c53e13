/*
 * Manages Bluetooth LE beacon scanning as one of the location sensors: it checks whether the
 * device can scan, starts and stops LE scans with the shared BeaconScanner callback, and batches
 * what comes back. Readings arrive through put, which sums signal strength per key. Once
 * mUpdateInterval ms have passed since the last flush, put averages each entry and hands the batch
 * to LocalizationHandler. A watchdog runnable on handler_refresh restarts scanning when no flush
 * has happened for mBleTimeOut ms. initialize must run before start, which uses the context and
 * adapter that initialize stores.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 基于BLE的 beacon 信标管理
 * -----------------------------------------------
 * check permission
 * 在配置文件中申请权限
    <uses-permission android:name="android.permission.BLUETOOTH" />
    <uses-permission android:name="android.permission.BLUETOOTH_ADMIN" />
    <uses-feature
    android:name="android.hardware.bluetooth_le"
    android:required="true" />
 */
@SuppressLint("NewApi")
@TargetApi(value = 5)
public class BeaconManager implements ISensorManager {
    private  static  final String TAG = "BeaconManager";
    private static BeaconManager mInstance = null;

    /**
     * Time of the last flush in put; it stays 0 until the first one, which keeps the watchdog from
     * restarting before any data has arrived.
     */
    long mLastUpdateTime = 0;
    int mUpdateInterval = 1000;
    int mBleCheckInterval = 3000;
    int mBleTimeOut = 20000;

    /** key  mac address
     *  value BeaconMacRssRecord
     */
    private HashMap<String, BeaconMacRssRecord> mDataItems = new HashMap<>();

    private Context mContext = null;
    /**
     * Local Bluetooth adapter
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    public static BeaconManager getInstance() {
        if ( mInstance == null ) {
            mInstance = new BeaconManager();
        }
        return mInstance;
    }

    @Override
    public boolean isMandatoryDevice() {
        // Tells LocationSensorsManager whether missing BLE support should fail the whole sensor
        // setup.
        return Config.IsBLESensorMandatory;
    }

    @Override
    public boolean isDeviceSupport(Context context){
        // Support needs the LE hardware feature and API 18 or later; only map strategy 0 also
        // needs the adapter on, and it tries to enable the adapter when it is off. Example:
        // strategy 1 with Bluetooth off still returns true.
        boolean bSupport = false;
        if(true != hasBlueToothDevice(context)){
            Log.e(TAG," ?????\ufffd\u6ca1?????????\u8bbe\ufffd??!");
        }else if(true != supportBLE()){
            Log.e(TAG," ?????\ufffd\ufffd??????????????4.0!");
        }else{
            int nMapStrategy = InOutDoorConfig.getInstance().mMapStrategy;
            // only map strategy 0 requires the Bluetooth service to be on
            if(0 != nMapStrategy){
                bSupport = true;
            }else{
                if(isBlueToothServiceEnabled(context)){
                    bSupport = true;
                }else{
                    if(enableBlueToothService(context)){
                        bSupport = true;
                    }else{
                        Log.e(TAG,"???\ufffd???????\u8bbe\ufffd??\u5931\u8d25!");
                    }
                }
            }
        }
        return bSupport;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * @return: 0: if success
     */
    @SuppressLint("NewApi")
    @Override
    public int initialize(Context context) {
        // Stored before the support check, so start and stop have a context even when 1 is
        // returned and the adapter stays null.
        mContext = context;
        int nRc = 1;
        if(true == isDeviceSupport(context)) {
                /* Use this check to determine whether BLE is supported on the device.
                 * Then you can selectively disable BLE-related features
                */
           final BluetoothManager bluetoothManager =
                   (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
           mBluetoothAdapter = bluetoothManager.getAdapter();
           nRc = 0;
        }
        return nRc;
    }

    /**
     * Built with the singleton, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    Handler handler_refresh = new Handler() {
    };
    ////////////////////////BLE=无线定位////////////////////////////////////////////////////////////////
    Runnable runnable_refresh = new Runnable() {
        @Override
        public void run() {
            long lNowTime = System.currentTimeMillis();
            long lTimeElapsed = lNowTime-mLastUpdateTime;

            // Example: a last flush at 10000 ms and a check at 31000 ms give 21000 > 20000, so
            // scanning restarts and the restart's start reposts this runnable; while
            // mLastUpdateTime is 0 it only reposts every 3000 ms.
            if ((lTimeElapsed > mBleTimeOut &&
                    0 != mLastUpdateTime)) {

                mLastUpdateTime = lNowTime;
                restart();
            } else {
                handler_refresh.postDelayed(this, mBleCheckInterval);
            }
        }
    };
    @TargetApi(18)
    @Override
    public int start() {
        // Readings from a previous run are dropped so the first flush holds only fresh data.
        mDataItems.clear();
        handler_refresh.postDelayed(runnable_refresh, 200);
        // Registered before the support check, so it stays registered even when 2 is returned;
        // stop must follow, since unregistering a receiver that is not registered throws.
        mContext.registerReceiver(mReceiver,makeFilter());
        // Returns 0 when the scan started, 1 when startLeScan refused it, and 2 when the device is
        // not supported.
        return (isDeviceSupport(mContext))?
                ((true == mBluetoothAdapter.startLeScan(BeaconScanner.mLeScanCallback))?0:1):
                2;
    }

    @Override
    public int stop() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(BeaconScanner.mLeScanCallback);
        }
        // Removing the watchdog here keeps a restart from leaving two copies posted.
        handler_refresh.removeCallbacks(runnable_refresh);
        mContext.unregisterReceiver(mReceiver);
        return 0;
    }

    public int restart(){
        int nRc1 = stop();
        int nRc2 = start();
        return ((0 == nRc1)&&(0 == nRc2))?0:1;
    }

    /////////////////////////////////////////////////////////////////////

    /**
     * 是否有蓝牙设备?
     */
    @SuppressLint("NewApi")
    public boolean hasBlueToothDevice(Context context) {
        boolean rc = context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return rc;
    }

    @SuppressLint("NewApi")
    public boolean checkPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        int nBTRc = pm.checkPermission(android.Manifest.permission.BLUETOOTH,
                context.getPackageName());
        int nBTARc = pm.checkPermission(android.Manifest.permission.BLUETOOTH_ADMIN,
                context.getPackageName());

        // True only when both BLUETOOTH and BLUETOOTH_ADMIN are granted to this package.
        return ((PackageManager.PERMISSION_GRANTED == nBTRc ) &&
        (PackageManager.PERMISSION_GRANTED == nBTARc ))?true:false;
    }

    public boolean supportBLE(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    @SuppressLint("NewApi")
    @TargetApi(5)
    public boolean isBlueToothServiceEnabled(Context context) {
        boolean bRc = false;
        if (checkPermissions(context)) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            bRc = ((null != adapter) && (true == adapter.isEnabled())) ?
                    true : false;
        }
        return bRc;
    }

    @SuppressLint("NewApi")
    @TargetApi(5)
    public boolean enableBlueToothService(Context context) {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // True if the adapter is already on or the enable request was accepted; enable switches
        // asynchronously, so the adapter may still be off when this returns.
        return (BluetoothAdapter.STATE_ON == adapter.getState() ||
                (true == adapter.enable()))?true:false;

    }

    /////////////////////////////////////////////////////////////////////
    public void put(BeaconMacRssRecord macRssRecord) {
        // Readings with the same key are merged: strengths add up, the count grows and the latest
        // time is kept.
        String mac = macRssRecord.mMac;
        if (mDataItems.containsKey(mac)) {
            BeaconMacRssRecord recs = mDataItems.get(mac);
            recs.mRss += macRssRecord.mRss;
            recs.mTime = macRssRecord.mTime;
            recs.mCount++;
        } else {
            mDataItems.put(mac, macRssRecord);
        }
        long lNowTime = System.currentTimeMillis();
        long lTimeElapsed = lNowTime-mLastUpdateTime;
        // Example: with mLastUpdateTime at 0 the first reading flushes at once; after that a flush
        // happens only on the first reading more than 1000 ms after the previous flush, so a quiet
        // spell delays it until the next reading.
        if (lTimeElapsed > mUpdateInterval) {
            ArrayList<BeaconMacRssRecord> beaconRssiArray = null;
            beaconRssiArray = removeAllItems();
            LocalizationHandler.putBeaconScanData(beaconRssiArray);
            mLastUpdateTime = lNowTime;
        }
    }

    /**
     * mac  --->  BeaconMacRssRecord
     */
    public ArrayList<BeaconMacRssRecord> removeAllItems() {
        //clear 前把结果取出来，免得丢数据
        ArrayList<BeaconMacRssRecord> newList = new ArrayList<BeaconMacRssRecord>();
        Set<String> keys = mDataItems.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            BeaconMacRssRecord macRssEntity = mDataItems.get(key);
            // Entries with count 0 are skipped and lost in the clear below. Example: a sum of -210
            // with count 3 becomes -70 with count 1, a single averaged reading again.
            if (0!=macRssEntity.mCount) {
                macRssEntity.mRss = macRssEntity.mRss / macRssEntity.mCount;
                macRssEntity.mCount = 1;
                newList.add(macRssEntity);
            }
        }
        ////////////////////////////////////////////////////////////////
        mDataItems.clear();
        ////////////////////////////////////////////////////////////////
        return newList;
    }

    private IntentFilter makeFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return mFilter;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent
                        .getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    default:
                        break;
                }
            }
        }
    };

}

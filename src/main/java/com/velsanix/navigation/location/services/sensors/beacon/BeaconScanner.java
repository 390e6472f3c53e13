/*
 * Receives LE scan results through a static callback and passes them, packed in a Bundle, to a
 * handler on a worker thread that the first callback starts. The callback, the worker thread and
 * subHandler are shared statics, so every scan BeaconManager starts feeds the same thread, and
 * that thread keeps looping once started.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velsanix.foundation.utils.ByteUtils;

@SuppressLint("NewApi")
public class BeaconScanner {
    public static  final  String TAG = "BeaconScanner";
    static Handler subHandler;
    static boolean isRun = false;

    /**
     * Device scan callback.
     */
    public static BluetoothAdapter.LeScanCallback mLeScanCallback =

            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi,
                                     final byte[] scanRecord) {
                    // subHandler is set asynchronously by the new thread, so results arriving
                    // before that fail the null check below and are dropped.
                    initBeaconScanner();

                    if(null != subHandler){
                        Message msg = new Message();
                        Bundle bundle =new Bundle();

                        bundle.putString("beacon_name",bluetoothDevice.getName());
                        bundle.putString("beacon_mac",bluetoothDevice.getAddress());
                        bundle.putInt("beacon_type",bluetoothDevice.getType());
                        bundle.putInt("rssi",rssi);
                        bundle.putByteArray("beacon_req",scanRecord);

                        msg.what = 0;
                        msg.setData(bundle);
                        subHandler.sendMessage(msg);
                    }

                }

            };
    public static void initBeaconScanner() {
        // isRun is set right after the thread starts, so later callbacks never start a second
        // thread.
        if (!isRun) {
            BeaconHandler beaconHandler = new BeaconHandler();
            Thread beaconThread = new Thread(beaconHandler);
            beaconThread.start();
            isRun = true;
        }
    }

    /**
     * Runs a looper thread on which the scan results are handled.
     */
    static class BeaconHandler implements Runnable {
        @Override
        public void run() {
            // prepare must come before creating the handler, which binds to this thread's looper;
            // loop then blocks here handling messages.
            Looper.prepare();
            subHandler = new BeaconMessageHandler(this, Looper.myLooper());
            Looper.loop();
        }
    }

    public static class BeaconParser{
        public static BeaconMacRssRecord parse(BluetoothDevice device, final int rssi,
                                               final byte[] scanRecord,
                                               boolean bEncode) {
            // The record key is the hex text of the whole scan record rather than the device
            // address; device and bEncode are not read.
            String key = ByteUtils.byteToHexStr(scanRecord);
            return new BeaconMacRssRecord(key, rssi);
        }
    }
}

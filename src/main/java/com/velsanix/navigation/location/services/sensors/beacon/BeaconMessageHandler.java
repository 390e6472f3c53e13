/*
 * Runs on the scanner's looper thread and turns each scan-result message into a beacon reading for
 * BeaconManager, so the merging and batching in put happen off the scan callback's thread.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velsanix.foundation.utils.DownloadUtils;

class BeaconMessageHandler extends Handler {
     final  BeaconScanner.BeaconHandler owner;

     BeaconMessageHandler(BeaconScanner.BeaconHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
     }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what 0, as sent by the scan callback, carries a reading; other codes are ignored.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                String beaconName = bundle.getString("beacon_name");
                String beaconMac = bundle.getString("beacon_mac");
                int type = bundle.getInt("beacon_type");
                int rssi = bundle.getInt("rssi");
                byte[] beaconReq = bundle.getByteArray("beacon_req");
                // Only the RSSI and the raw scan bytes feed the record; the name serves only to
                // pick which readings go to the log file below.
                BeaconMacRssRecord rec = BeaconScanner.BeaconParser.parse(null,rssi,beaconReq,true);
                BeaconManager.getInstance().put(rec);
                if((null != beaconName) && beaconName.contains("DAXI")){
                    DownloadUtils.writeLogFile(DownloadUtils.getMapDataPath(),"beaconlog.txt",rec.toString());
                }

                break;
            default:
                break;
        }
    }
}

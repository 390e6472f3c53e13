// Stand-in for AMap's location SDK (com.amap.api:location): hands on the fixes of Android's LocationManager (GPS and network), with the city from Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        List<String> providers = manager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                // The update interval is fixed at 2000 ms here, and the mode, GPS-first and cache
                // options have no effect. Of the options, only onceLocation and needAddress change
                // what the client does.
                manager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (!started) return;
        if (option.onceLocation) stopLocation();
        // When geocoding fails or finds nothing, the city is null but the error code stays 0 in
        // this stub. AMap itself reports its own address fields.
        if (listener != null) listener.onLocationChanged(new AMapLocation(fix, option.needAddress ? city(fix) : null));
    }

    private String city(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

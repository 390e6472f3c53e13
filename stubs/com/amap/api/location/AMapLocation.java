// Stand-in for AMap's location SDK (com.amap.api:location): a fix of the device, with the city of its address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;

    public AMapLocation(Location fix, String city) {
        super(fix);
        this.city = city;
    }

    /**
     * This is always 0 (success) here, whereas AMap reports real location failures.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getCity() {
        return city;
    }
}

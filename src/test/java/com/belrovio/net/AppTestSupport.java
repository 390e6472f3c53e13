package com.belrovio.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared by the app's tests: the replacement server and waiting for answers that arrive on the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the replacement server; call it before anything reads FMUrlConfigs. */
    public static void startServer() {
        try {
            // The checked IOException is rethrown unchecked so @Before methods need no throws
            // clause.
            replacement.Server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The station data as the server hands it to the app (to seed the cache). */
    public static String stationData() throws java.io.IOException {
        return AccountTestSupport.get(System.getProperty("station.server") + "/railwaynew/index/getStationInfo");
    }

    /** Android's Geocoder answering every fix with the city given to locate() (Robolectric's keeps its answer per instance). */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so every Geocoder instance answers with the city last passed to locate().
         */
        static String city;

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double lat, double lon, int max) {
            android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
            address.setLocality(city);
            return java.util.Collections.singletonList(address);
        }
    }

    /** A location fix at (lat, lon) in the given city, as Android's LocationManager hands it on (tests using it run with CityGeocoder). */
    public static void locate(android.content.Context context, double lat, double lon, String city) {
        // Set before the fix is simulated, so any lookup made for it sees the new city.
        CityGeocoder.city = city;
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * After the indoor SDK was handed a building (or a fix to find one): lets its clock run until it has reported
     * the building's map data, so its download thread cannot answer into the next test.
     */
    public static void sdkSettled() {
        // The deadline is in real time. Each pass moves the looper clock 200 ms and sleeps 20 ms
        // of real time so the download thread can post.
        long end = System.currentTimeMillis() + 20000;
        // Either toast counts as settled, whether the data arrived or failed.
        while (!org.robolectric.shadows.ShadowToast.showedToast("数据已下载") && !org.robolectric.shadows.ShadowToast.showedToast("数据错误")) {
            if (System.currentTimeMillis() > end) fail("the indoor SDK reported no map data in 20 s");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) {
        // The condition is checked at least once, each time after idling the main looper. The
        // sleep lets other threads post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }
}

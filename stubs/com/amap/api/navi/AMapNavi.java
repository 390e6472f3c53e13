// Stand-in for AMap navigation SDK's AMapNavi (com.amap.api:navi of the code's shape not served): plans one straight path per request through the given points (no road network: length from distance, time from a speed per mode), selects a route, runs the emulator along it at the set speed and, in GPS mode, follows the fixes of Android's LocationManager.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi implements LocationListener {
    private static final double DRIVE_SPEED = 10, WALK_SPEED = 1.2; // metres per second
    private static final double ARRIVAL_RADIUS = 20; // metres
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        public void run() {
            emulate();
        }
    };
    private Context app;
    private LocationManager manager;
    private Location lastFix;
    private AMapNaviPath selected;
    private int nextId = 12;
    private int emulatorSpeed = 60; // km/h
    private int naviType; // 0 idle, 1 GPS, 2 emulator
    private boolean paused;
    private double travelled;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        instance.attach(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    private void attach(Context context) {
        if (context == app) return;
        if (manager != null) manager.removeUpdates(this);
        app = context;
        lastFix = null;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission: GPS navigation never becomes ready
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean avoidCost, boolean highway, boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (avoidCost ? 4 : 0) | (highway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * The strategy is ignored here, and multipleRoute still gives one path. Only the first start
     * point and the last end point are used, unlike AMap, which plans road routes for each
     * strategy.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        if (from != null && !from.isEmpty()) points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        if (to != null && !to.isEmpty()) points.add(to.get(to.size() - 1));
        return plan(points, DRIVE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        if (from != null) points.add(from);
        if (to != null) points.add(to);
        return plan(points, WALK_SPEED);
    }

    private boolean plan(List<NaviLatLng> points, double speed) {
        paths.clear();
        selected = null;
        if (points.size() < 2) {
            main.post(new Runnable() {
                public void run() {
                    for (AMapNaviListener l : listeners) l.onCalculateRouteFailure(2);
                }
            });
            return false;
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) length += distance(points.get(i - 1), points.get(i));
        final int id = nextId++;
        paths.put(id, new AMapNaviPath(points, (int) Math.round(length), (int) Math.round(length / speed)));
        main.post(new Runnable() {
            public void run() {
                for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess(new int[]{id});
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    /** The selected path, or null before selectRouteId chose one. */
    public AMapNaviPath getNaviPath() {
        return selected;
    }

    public boolean selectRouteId(int id) {
        AMapNaviPath path = paths.get(id);
        if (path == null) return false;
        selected = path;
        return true;
    }

    /** type 1: GPS (follows the fixes), 2: emulator. Needs a selected path. */
    public boolean startNavi(int type) {
        stopNavi();
        if (selected == null || (type != 1 && type != 2)) return false;
        naviType = type;
        travelled = 0;
        for (AMapNaviListener l : listeners) l.onStartNavi(type);
        // Only this start text and the arrival text are sent, both with type 1. AMap also sends
        // turn guidance during the trip.
        speak("开始导航，全程" + selected.getAllLength() + "米，大约需要" + Math.max(1, selected.getAllTime() / 60) + "分钟");
        if (type == 2) main.postDelayed(tick, 1000);
        else if (lastFix != null) follow(lastFix);
        return true;
    }

    public void pauseNavi() {
        paused = true;
        main.removeCallbacks(tick);
    }

    public void resumeNavi() {
        if (!paused) return;
        paused = false;
        if (naviType == 2) main.postDelayed(tick, 1000);
    }

    public void stopNavi() {
        naviType = 0;
        paused = false;
        main.removeCallbacks(tick);
    }

    /** km/h */
    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public boolean isGpsReady() {
        return lastFix != null;
    }

    private void emulate() {
        if (naviType != 2 || paused) return;
        travelled += emulatorSpeed / 3.6;
        List<NaviLatLng> coords = selected.getCoordList();
        if (travelled >= selected.getAllLength()) {
            report(coords.get(coords.size() - 1));
            naviType = 0;
            speak("到达目的地，本次导航结束");
            for (AMapNaviListener l : listeners) l.onEndEmulatorNavi();
            return;
        }
        report(pointAt(coords, travelled));
        main.postDelayed(tick, 1000);
    }

    private void follow(Location fix) {
        NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        report(here);
        List<NaviLatLng> coords = selected.getCoordList();
        // GPS fixes are reported as they come, with no snapping to the path and no off-route
        // rerouting as AMap performs. Arrival is simply being within ARRIVAL_RADIUS of the path's
        // last point.
        if (distance(here, coords.get(coords.size() - 1)) <= ARRIVAL_RADIUS) {
            naviType = 0;
            speak("到达目的地，本次导航结束");
            for (AMapNaviListener l : listeners) l.onArriveDestination();
        }
    }

    private void report(NaviLatLng point) {
        AMapNaviLocation location = new AMapNaviLocation(point);
        for (AMapNaviListener l : listeners) l.onLocationChange(location);
    }

    private void speak(String text) {
        for (AMapNaviListener l : listeners) l.onGetNavigationText(1, text);
    }

    private static NaviLatLng pointAt(List<NaviLatLng> coords, double metres) {
        for (int i = 1; i < coords.size(); i++) {
            NaviLatLng a = coords.get(i - 1), b = coords.get(i);
            double d = distance(a, b);
            if (metres <= d && d > 0) {
                double f = metres / d;
                return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
            }
            metres -= d;
        }
        return coords.get(coords.size() - 1);
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
    }

    @Override
    public void onLocationChanged(Location fix) {
        lastFix = fix;
        if (naviType == 1 && !paused) follow(fix);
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

/*
 * Checks how the location manager decides between indoor and outdoor, what it reports to the app's
 * listener, its geofence enter and exit events, and the track it uploads. startApp starts the
 * local server, initializes the SDK with a token and a listener that records positions and region
 * events, waits until the building's data is loaded, and installs a map state that logs location
 * type changes. Tests feed PositionResult objects straight into onIndoorLocationUpdate. Because
 * the manager is a singleton, goOutdoor first fills the decision window with outdoor results and
 * clears the records.
 */
package com.soldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.evvavio.api.DXAMapExtension;
import com.evvavio.api.EvvaVio;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.mapstate.MapStateClass;
import com.evvavio.service.DXLocationPoint;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.navigation.location.common.PositionResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import replacement.LocationEndpoints;
import replacement.Server;

@RunWith(RobolectricTestRunner.class)
public class DXIntegratedLocationManagerTest {
    /** A station of data/indoor/stations.json: its io_navi.json has floor "1" = F1, a square of ±0.004° round the centre. */
    static final String BDID = "B000A11DAN";
    static final double LON = 116.3786, LAT = 39.8652;

    /**
     * The same instance serves every test, so its decision window carries over between tests
     * unless goOutdoor refills it.
     */
    final DXIntegratedLocationManager manager = DXIntegratedLocationManager.getInstance();
    /**
     * Copy-on-write lists let callbacks append while the test thread reads them.
     */
    final List<DXLocationPoint> positions = new CopyOnWriteArrayList<>();
    final List<String> events = new CopyOnWriteArrayList<>();

    /** The app's start (as MainActivity): the SDK with the AMap extension, the building's map data loaded. */
    @Before
    public void startApp() throws Exception {
        Server.start(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EvvaVio evvaVio = EvvaVio.getInstance();
        evvaVio.setParam("Token", "TEST_TOKEN");
        evvaVio.InitWithApp(activity, null);
        evvaVio.setEvvaVioListener(new DXAMapExtension.OnEvvaVioListenerImpl() {
            @Override
            public void onPositionChanged(DXLocationPoint point) {
                positions.add(point);
            }

            @Override
            public void onDidEnterRegion(String name) {
                events.add("enter " + name);
            }

            @Override
            public void onDidExitRegion(String name) {
                events.add("exit " + name);
            }
        });
        // Clearing the building id means the next wait sees the value that Initialize sets, not
        // one left by an earlier test.
        InOutDoorConfig.getInstance().mBdid = "";
        evvaVio.Initialize(BDID);
        waitFor(() -> BDID.equals(InOutDoorConfig.getInstance().mBdid));
        // This state overrides only processLocationTypeChange and records each change as "type
        // before,after".
        DXMapAPI.getInstance().switchMapState(new MapStateClass() {
            @Override
            public void processLocationTypeChange(int beforeState, int state) {
                events.add("type " + beforeState + "," + state);
            }
        });
    }

    /**
     * Polls up to 100 times, each time sleeping 50 ms of real time and advancing the main looper
     * 50 ms, so about 5 s in all before the final assertion.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    static PositionResult indoorFix(double lon, double lat, int floor) {
        // Source 1 makes the manager treat the result as an indoor reading; the later check for
        // accuracy 3 matches the last constructor argument.
        PositionResult r = new PositionResult(lon, lat, floor, 0f, 3);
        r.mSource = 1;
        return r;
    }

    /** Fixes far from the station (3 km north) until the last 20 decisions are all outdoor. */
    void goOutdoor() {
        // 0.03° of latitude is about 3.3 km, well outside the ±0.004° floor square, and 20 calls
        // fill the whole window.
        for (int i = 0; i < 20; i++) manager.onIndoorLocationUpdate(indoorFix(LON, LAT + 0.03, 1));
        assertFalse(manager.isIndoor());
        positions.clear();
        events.clear();
    }

    @Test
    public void deviceFixReachesTheAppAsOutdoorPosition() throws Exception {
        // the outdoor location as registered at start (again here: earlier tests' devices are gone)
        manager.stopOutdoorLocation();
        // Re-creates the outdoor location with the current application, then starts it again.
        DXAMapExtension.getInstance().createAMapLocation(manager);
        manager.startOutdoorLocation();
        goOutdoor();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.3000);
        fix.setLatitude(39.9000);
        fix.setAccuracy(12f);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> !positions.isEmpty());

        DXLocationPoint point = positions.get(0);
        assertEquals(116.3000, point.getLongitude(), 1e-9);
        assertEquals(39.9000, point.getLatitude(), 1e-9);
        // Type 0 marks the position as outdoor; the manager's result records source 100 and the 12
        // m accuracy.
        assertEquals(0, point.getType());
        assertEquals(100, manager.mLocationResult.getSource());
        assertEquals(12.0, manager.mLocationResult.Accuracy, 1e-6);
    }

    @Test
    public void fixesInsideTheFloorAreaSwitchToIndoorAndFarFixesBack() {
        goOutdoor();
        // strategy 0 of the config: indoor once more than 60% of the last 20 decisions say so
        for (int i = 1; i <= 12; i++) manager.onIndoorLocationUpdate(indoorFix(LON + 0.001, LAT, 1));
        assertFalse(manager.isIndoor());
        assertTrue(positions.isEmpty());
        manager.onIndoorLocationUpdate(indoorFix(LON + 0.001, LAT, 1));
        assertTrue(manager.isIndoor());
        // Exactly one type change, from 0 to 1, happens at the switch.
        assertEquals("[type 0,1]", events.toString());
        DXLocationPoint point = positions.get(positions.size() - 1);
        assertEquals(1, point.getType());
        assertEquals(InOutDoorConfig.getInstance().mLocatingMap.get("1").floorID, point.getFlootId());
        // The floor id is the building id followed by "F1", matching the config's entry for floor
        // "1".
        assertEquals(BDID + "F1", point.getFlootId());
        assertEquals(3, manager.mLocationResult.Accuracy, 0);

        // back outdoor once no more than 40% say indoor: the 12th decision outside
        events.clear();
        // LON + 0.01 is outside the square; after 11 such results the window holds 9 inside of 20,
        // 45%, which is still over 40%.
        for (int i = 1; i <= 11; i++) manager.onIndoorLocationUpdate(indoorFix(LON + 0.01, LAT, 1));
        assertTrue(manager.isIndoor());
        // The 12th leaves 8 of 20, 40%, so the manager switches back to outdoor.
        manager.onIndoorLocationUpdate(indoorFix(LON + 0.01, LAT, 1));
        assertFalse(manager.isIndoor());
        assertEquals("[type 1,0]", events.toString());
    }

    /**
     * Trigger 4 reports an enter and 5 an exit, for the fence whose properties JSON is given as
     * the name.
     */
    static PositionResult fence(int trigger, String name) {
        PositionResult r = indoorFix(LON, LAT, 1);
        r.mTriggerState = trigger;
        r.mGeofenceName = name;
        return r;
    }

    @Test
    public void enteringAndLeavingGeofencesOfTheConfigReachTheAppWithTheirNames() throws Exception {
        // Reads the building's io_navi.json from external storage and takes the first fence of
        // floors F1 and F2; each fence's properties is a JSON string that holds its name.
        JSONObject fences = new JSONObject(new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "indoor_navi/map_data/" + BDID + "/io_navi.json").toPath()), "UTF-8")).getJSONObject("geofence");
        String hall = fences.getJSONArray(BDID + "F1").getJSONObject(0).getString("properties");
        String upper = fences.getJSONArray(BDID + "F2").getJSONObject(0).getString("properties");
        String hallName = new JSONObject(hall).getString("name"), upperName = new JSONObject(upper).getString("name");
        goOutdoor();

        // Entering the second fence first emits an exit for the first fence, then the enter.
        manager.onIndoorLocationUpdate(fence(4, hall));
        manager.onIndoorLocationUpdate(fence(4, upper));   // entering another fence leaves the first one
        manager.onIndoorLocationUpdate(fence(5, upper));
        assertEquals("[enter " + hallName + ", exit " + hallName + ", enter " + upperName + ", exit " + upperName + "]",
                events.toString());
    }

    /**
     * Waits until the server has received a track with the prefix, then returns the first such
     * track.
     */
    static String track(String prefix) throws InterruptedException {
        waitFor(() -> LocationEndpoints.tracks().stream().anyMatch(t -> t.startsWith(prefix)));
        return LocationEndpoints.tracks().stream().filter(t -> t.startsWith(prefix)).findFirst().get();
    }

    @Test
    public void indoorPointsAreSentToTheTrackServer() throws Exception {
        // The location header is filled in asynchronously after start, and tracks begin with it.
        waitFor(() -> SystemConfig.location_header.length() > 0);
        goOutdoor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SystemConfig.UDP_INTERVAL));
        // Indoor from the 13th call, so calls 13 and 14 share a point and call 15 is a new point.
        for (int i = 0; i < 14; i++) manager.onIndoorLocationUpdate(indoorFix(LON + 0.0011, LAT + 0.0011, 1));
        manager.onIndoorLocationUpdate(indoorFix(LON + 0.0012, LAT + 0.0011, 1));
        assertTrue(manager.isIndoor());

        // every minute; a point repeated counts up instead of being appended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SystemConfig.UDP_INTERVAL));
        // Coordinates are written with five decimals: LON + 0.0011 gives 116.37970 and LAT +
        // 0.0011 gives 39.86630.
        String track = track(SystemConfig.location_header + "|0|116.37970,39.86630,1,");
        // Each entry holds longitude, latitude, floor, a number and a count: the repeated point
        // has count 2 and the new one count 1.
        assertTrue(track, track.matches(".*\\|116\\.37970,39\\.86630,1,\\d+,2\\|116\\.37980,39\\.86630,1,\\d+,1\\|"));

        // at once when the buffer is over 940 characters (26 points)
        for (int i = 0; i < 26; i++) manager.onIndoorLocationUpdate(indoorFix(LON + 0.0001 * i, LAT + 0.0012, 1));
        track = track(SystemConfig.location_header + "|0|116.37860,39.86640,1,");
        // Splitting on "|" gives the header, "0" and 26 points, 28 parts, because split drops the
        // trailing empty part.
        assertEquals(track, 28, track.split("\\|").length);
    }
}

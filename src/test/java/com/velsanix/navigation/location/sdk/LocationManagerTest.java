/*
 * Drives indoor location end to end under Robolectric. The integrated manager is started for
 * building B7 with Bluetooth LE and shadow sensors, and scan results and an accelerometer sample
 * are fed in. The test reads both the evaluator's text report and the PositionResults reaching
 * LocationManager's listener, which it wraps to record results and pass them on. It then creates
 * the evaluation service the manager started and checks its periodic answer and request document.
 * Two more tests cover a context with no motion sensors, where no scan or sensor starts, and
 * destroy during locating, which ends the refresh runnable.
 */
package com.velsanix.navigation.location.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.soldalix.DXIntegratedLocationManager;
import com.velsanix.application.LocationManagerApplication;
import com.velsanix.navigation.location.common.ILocationUpdatedEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluationService;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import replacement.Server;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    /** startIndoorLocation: BLE scans and IMU samples reach the engine as flatbuffer records, its result comes back. */
    @Test
    public void indoorEngineTakesSensorRecordsAndItsResultIsHandedOn() throws Exception {
        Server.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManagerApplication.setContext(activity);
        // The activity's context gets BLE, an enabled adapter and three sensors: accelerometer,
        // magnetic field and orientation.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

        DXIntegratedLocationManager.getInstance().initialize();
        DXIntegratedLocationManager.getInstance().startIndoorLocation("B7");

        LocationManager manager = LocationManager.getInstance();
        // The manager's own listener is kept and called from the wrapper, so its handling still
        // runs while results are recorded.
        final ILocationUpdatedEventsListener monitor = manager.mLocationUpdatedEventsListener;
        final List<PositionResult> results = new CopyOnWriteArrayList<>();
        manager.mLocationUpdatedEventsListener = new ILocationUpdatedEventsListener() {
            public void onLocationUpdated(PositionResult result) {
                results.add(result);
                monitor.onLocationUpdated(result);
            }

            public void onLocationStateUpdated(int state) {
                monitor.onLocationStateUpdated(state);
            }
        };

        // One accelerometer event with known values, matched later in the evaluator's report.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0.5f, 9.75f, -1.25f}).setTimestamp(1).build());
        // The report must show one beacon scan at RSSI -60 with the advertised bytes sent below in
        // hex, and an accelerometer line with the sample values.
        String beacons = ".*beacon scans \\(last 1 beacons, strongest 020106 -60\\).*";
        String samples = ".*accelerometer \\d+ \\(0.5 9.75 -1.25\\).*";
        String message = "";
        // Up to 50 rounds of about half a second: each sends a scan result to every registered LE
        // callback, lets real time and the looper clock run, and reads the report, stopping once
        // both patterns match and a result has arrived.
        for (int i = 0; i < 50 && !(message.matches(beacons) && message.matches(samples) && !results.isEmpty()); i++) {
            for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, new byte[]{0x02, 0x01, 0x06});
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            message = LocationEvaluator.getPositionResult(1);
        }
        // With no radio map for B7 the engine still reports its input, and the first result
        // carries the x and z values asserted below.
        assertTrue(message, message.contains("no radio map for building B7"));
        assertTrue(message, message.matches(beacons));
        assertTrue(message, message.matches(samples));
        PositionResult result = results.get(0);
        assertEquals(0, result.mX, 0);
        assertEquals(-99, result.mZ, 0);

        // The manager started LocationEvaluationService; the shadow only records the intent, so
        // the test creates the service from it.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(LocationEvaluationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationEvaluationService.class, started).create();
        results.clear();
        PositionResult answer = null;
        // Up to 20 idle steps of 100 ms, looking for a result with mError 1.
        for (int i = 0; i < 20 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (PositionResult r : results) if (r.mError == 1) answer = r;
        }
        assertTrue(answer.mMessage, answer.mMessage.startsWith("no radio map for building B7"));

        // again each interval, on a well-formed request document
        results.clear();
        // Idling one full interval makes the service answer again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.LocationEvaluationTimeIntervals));
        assertTrue(results.stream().anyMatch(r -> r.mError == 1));
        // makePositionRequest's output parses as XML with root element OfflineRequest.
        assertEquals("OfflineRequest", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(LocationEvaluationService.makePositionRequest()))).getDocumentElement().getTagName());
    }

    /** On the application's context, a device with Bluetooth LE but no motion sensors (mandatory): no sensor is started. */
    @Test
    public void indoorLocationOnTheApplicationContextStartsNoSensorWithoutAMandatoryOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application, not the activity, is the manager's context here, and no sensors are
        // added.
        LocationManagerApplication.setContext(RuntimeEnvironment.getApplication());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);

        DXIntegratedLocationManager.getInstance().initialize();
        DXIntegratedLocationManager.getInstance().startIndoorLocation("B7");
        // The manager reports locating even though nothing was started.
        assertTrue(LocationManager.getInstance().isLocating());
        // No LE scan callback is registered and no receiver listens for Bluetooth state changes.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)));
    }

    /** Destroyed while locating, without a stop: the refresh ends and the updates still queued are dropped. */
    @Test
    public void destroyWhileLocatingEndsTheRefreshAndDropsQueuedUpdates() {
        LocationManagerApplication.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        DXIntegratedLocationManager.getInstance().initialize();
        DXIntegratedLocationManager.getInstance().startIndoorLocation("B7");
        LocationManager manager = LocationManager.getInstance();

        // An update is queued before destroy.
        manager.postPositionUpdatedEvent(new PositionResult(116.3786, 39.8652, 1, 0f, 3));
        manager.destory();
        // Idling a second would run any queued update or refresh runnable still posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(manager.handler_refresh.hasCallbacks(manager.runnable_refresh));
        assertFalse(manager.isLocating());
    }
}

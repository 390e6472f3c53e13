/*
 * Runs the map data manager against a local test server. Once the app configuration has
 * initialised with a token, the first load of a building downloads its map data, unpacks it and
 * reports updating and then loaded-from-local through a main-looper Handler. The unpacked
 * io_navi.json is parsed and checked. A second load is local only, and an unknown building is
 * reported as not existing. A separate test shows the configuration callback receiving false when
 * the server refuses an empty token.
 */
package com.velsanix.map.interfaces;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.belrovio.net.AppTestSupport;

import replacement.Server;

@RunWith(RobolectricTestRunner.class)
public class DXMapManagerTest {
    /**
     * Sets the building id, starts initialize with a Handler that records each message's what
     * code, and waits until a final code (loaded locally or not existing) arrives; the list keeps
     * the codes in the order received.
     */
    private static List<Integer> load(String bdid) throws InterruptedException {
        final List<Integer> states = new ArrayList<>();
        DXIndoorMapParams.getInstance().setBDID(bdid);
        DXMapManager.getInstance().initialize(bdid, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                states.add(msg.what);
            }
        });
        AppTestSupport.until(() -> states.contains(SystemConfig.DATA_LOAD_FROM_LOCAL) || states.contains(SystemConfig.DATA_NOT_EXIST));
        return states;
    }

    @Test
    public void newerMapDataIsDownloadedUnpackedAndParsedThenLoadedLocally() throws Exception {
        Server.start(0);
        // The config URL comes from the station.server system property, with the token appended
        // after token=.
        InOutDoorConfig.getInstance().mAppConfig = System.getProperty("station.server") + "/configServer/appConfig?token=";
        DXIndoorMapParams.getInstance().setLogLevel(10);
        // Cleared so the wait at the end sees it set again for this building.
        SystemConfig.location_header = "";
        AppConfig.getInstance().Initialize("T1", "u1", null);
        AppTestSupport.until(() -> AppConfig.getInstance().getIsInit());

        // A first load reports updating before loading locally.
        assertEquals(List.of(SystemConfig.DATA_UPDATING, SystemConfig.DATA_LOAD_FROM_LOCAL), load("B000A11DAS"));
        String dir = Environment.getExternalStorageDirectory() + "/indoor_navi/map_data/B000A11DAS/";
        // The downloaded zip is gone once unpacked.
        assertFalse(new File(dir + "../B000A11DAS.zip").exists());
        InOutDoorConfig config = InOutDoorConfig.getInstance();
        assertTrue(config.ParseFromFile(dir + "io_navi.json"));
        assertEquals("天津西站", config.mName);
        assertEquals("天津市", config.mCityName);
        assertTrue(config.mEnableOutdoor);
        assertEquals("B000A11DASF1", config.mLocatingMap.get("1").floorID);
        // One point lies inside floor 1's area and one farther east lies outside.
        assertTrue(config.mLocatingMap.get("1").PositionInFloorArea(new InOutDoorConfig.DXPoint(117.1631, 39.1585)));
        assertFalse(config.mLocatingMap.get("1").PositionInFloorArea(new InOutDoorConfig.DXPoint(117.2, 39.1585)));
        // The header is set asynchronously to a value beginning with the building id and a dash.
        AppTestSupport.until(() -> SystemConfig.location_header.startsWith("B000A11DAS-"));

        // With the data now present, a second load goes straight to local.
        assertEquals(List.of(SystemConfig.DATA_LOAD_FROM_LOCAL), load("B000A11DAS"));
        assertEquals(List.of(SystemConfig.DATA_NOT_EXIST), load("B000NOSUCH"));
    }

    @Test
    public void appConfigTheServerRefusesIsReportedAsNotLoaded() throws Exception {
        Server.start(0);
        InOutDoorConfig.getInstance().mAppConfig = System.getProperty("station.server") + "/configServer/appConfig?token=";
        List<Boolean> loaded = new ArrayList<>();
        AppConfig.getInstance().Initialize("", "u1", loaded::add);   // no token: refused
        AppTestSupport.until(() -> !loaded.isEmpty());
        // The callback gets exactly one false.
        assertEquals(List.of(false), loaded);
    }
}

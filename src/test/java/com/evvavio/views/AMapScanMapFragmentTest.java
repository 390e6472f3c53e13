/*
 * Checks the outdoor map page, which is reached in two ways: by the toOutDoorMap command with a
 * longitude, latitude and zoom, and by the locate command on an indoor POI. Both tests wait until
 * the fragment has a view and then expect MapScanState as the API's current state. The first test
 * also cycles the camera attach mode through the locate button. The second test detaches and
 * re-attaches the fragment to rebuild its view, then checks that the fragment's map field follows
 * the new view.
 */
package com.evvavio.views;

import static com.belrovio.net.AppTestSupport.until;
import static com.evvavio.OutdoorHost.current;
import static com.evvavio.OutdoorHost.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentManager;

import com.evvavio.OutdoorHost;
import com.evvavio.api.EvvaVio;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.mapstate.MapScanState;
import com.evvavio.utlis.DXUIViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapScanMapFragmentTest {
    @Test
    public void theOutdoorMapShowsTheStationAndItsLocateButtonCyclesTheCameraModes() throws Exception {
        OutdoorHost.start();
        EvvaVio sdk = EvvaVio.getInstance();
        // openMap must show the 2D map page before the outdoor map command is sent.
        sdk.OnReceiveCommand(DXUIViewUtils.createCommand("openMap"));
        until(() -> "2DMap".equals(current().getTag()));
        // Command arguments are strings: the command name, then longitude, latitude and zoom level
        // 18, wrapped in a mutable ArrayList.
        sdk.OnReceiveCommand(new ArrayList<>(Arrays.asList("toOutDoorMap", "116.3786", "39.8652", "18")));
        until(() -> current() instanceof AMapScanMapFragment && current().getView() != null);
        AMapScanMapFragment map = (AMapScanMapFragment) current();
        assertNotNull(findText(map.getView(), "北京南站"));
        assertEquals(MapScanState.class, DXMapAPI.getInstance().getCurrentState().getClass());

        // From the mode the page starts in, the first click gives attach mode 2 and the second
        // gives mode 1.
        map.iv_location.performClick();
        assertEquals(2, DXMapAPI.getInstance().getCameraAttachMode());
        map.iv_location.performClick();
        assertEquals(1, DXMapAPI.getInstance().getCameraAttachMode());
    }

    @Test
    public void theLocateButtonOutdoorsOnAnIndoorPoiOpensTheOutdoorMapWhoseMapLastsWithItsView() throws Exception {
        OutdoorHost.start();
        EvvaVio sdk = EvvaVio.getInstance();
        // The POI carries a building id, so it opens the 2D map page rather than the outdoor map.
        sdk.showPoi("候车厅", 116.3790, 39.8650, "B000A11DANF1");
        until(() -> "2DMap".equals(current().getTag()));
        sdk.OnReceiveCommand(new ArrayList<>(Arrays.asList("toLocate", "1"))); // the page's locate button, outdoors
        until(() -> current() instanceof AMapScanMapFragment && current().getView() != null);
        assertEquals(MapScanState.class, DXMapAPI.getInstance().getCurrentState().getClass());

        AMapScanMapFragment map = (AMapScanMapFragment) current();
        FragmentManager fm = map.getFragmentManager();
        // executePendingTransactions after each commit runs the detach and the attach
        // synchronously, so the view is destroyed and created again before the assertion.
        fm.beginTransaction().detach(map).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(map).commit();
        fm.executePendingTransactions();
        assertSame(map.mapView.getMap(), map.aMap); // the new view's map, not the old one
    }
}

/*
 * Shows an outdoor POI through the showPoi command, taps "带我去", and checks that the route search
 * starts from the location manager's current result. The test seeds that result directly, so no
 * device location is needed.
 */
package com.evvavio.views;

import static com.belrovio.net.AppTestSupport.until;
import static com.evvavio.OutdoorHost.current;
import static com.evvavio.OutdoorHost.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvavio.OutdoorHost;
import com.evvavio.api.EvvaVio;
import com.evvavio.mapstate.DXMapAPI;
import com.soldalix.DXIntegratedLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapShowPoiFragmentTest {
    @Test
    public void anOutdoorPoiIsShownAndTakeMeThereSearchesARouteFromMyPosition() throws Exception {
        OutdoorHost.start();
        // Sets the manager's current longitude and latitude, which the route search then uses as
        // the start.
        DXIntegratedLocationManager.getInstance().mLocationResult.longitude = 116.3786;
        DXIntegratedLocationManager.getInstance().mLocationResult.latitude = 39.8552;
        // Arguments are the command, an empty building id, longitude, latitude, the target name,
        // the title the page shows, and the POI type.
        EvvaVio.getInstance().OnReceiveCommand(new ArrayList<>(Arrays.asList("showPoi", "", "116.3745", "39.9075", "西单", "西单商场", "outdoorpoi")));
        until(() -> current() instanceof AMapShowPoiFragment && current().getView() != null);
        assertNotNull(findText(current().getView(), "西单商场"));

        findText(current().getView(), "带我去").performClick();
        until(() -> current() instanceof RouteSelectFragment && current().getView() != null && findText(current().getView(), "方案1") != null);
        DXMapAPI api = DXMapAPI.getInstance();
        // The API keeps the target name "西单", while the page shows the title "西单商场".
        assertEquals("西单", api.targetPoiName);
        assertEquals("outdoorpoi", api.startPosType);
        assertEquals(116.3786, api.startPosLon, 1e-9);
    }
}

/*
 * Walks from the route page to the start-position page, then to map picking, and back to a fresh
 * route page. The test picks a start by a direct onMapClick call, confirms it with "设为起点", and
 * checks that the API stored it as an outdoor start. It also checks that the new route is a single
 * walking step.
 */
package com.evvavio.views;

import static com.belrovio.net.AppTestSupport.until;
import static com.evvavio.OutdoorHost.current;
import static com.evvavio.OutdoorHost.findText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.evvavio.OutdoorHost;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.service.DXNaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapSelectStartPointFragmentTest {
    @Test
    public void aPointPickedOnTheMapBecomesTheStartAndTheRouteIsSearchedFromIt() throws Exception {
        OutdoorHost.start();
        DXMapAPI api = DXMapAPI.getInstance();
        // The route starts from the default location, so the page shows "默认起点" as its start.
        api.calculateRouteFromDefaultLocation("", 116.3786, 39.8752, "", "目的地", "outdoorpoi");
        until(() -> current() instanceof RouteSelectFragment && current().getView() != null && findText(current().getView(), "方案1") != null);
        // The first page is kept so the later wait can tell a new route page from it.
        RouteSelectFragment first = (RouteSelectFragment) current();

        findText(first.getView(), "默认起点").performClick(); // "从 默认起点": the start-position page
        until(() -> current() instanceof AMapStartPositionEditFragment && current().getView() != null);
        ((View) findText(current().getView(), "地图选点").getParent()).performClick();
        until(() -> current() instanceof AMapSelectStartPointFragment && current().getView() != null);

        AMapSelectStartPointFragment pick = (AMapSelectStartPointFragment) current();
        // LatLng takes latitude first, so the picked point is longitude 116.3700, latitude
        // 39.8700, as the later asserts expect.
        pick.onMapClick(new LatLng(39.8700, 116.3700));
        OutdoorHost.idle();
        findText(pick.getView(), "[位置]");
        findText(pick.getView(), "设为起点").performClick();

        // Requires a different page instance that has plans, which shows the search ran again from
        // the picked point.
        until(() -> current() instanceof RouteSelectFragment && current() != first && current().getView() != null
                && findText(current().getView(), "方案1") != null);
        assertEquals("outdoorpoi", api.startPosType);
        assertEquals(116.3700, api.startPosLon, 1e-9);
        assertEquals(39.8700, api.startPosLat, 1e-9);
        // With an outdoor start the route holds only the walk (type 2), one step in all.
        assertEquals(2, DXNaviManager.getInstance().getSelectedRoutePath().getSteps().get(0).mRouteType); // no indoor step now
        assertEquals(1, DXNaviManager.getInstance().getSelectedRoutePath().getSteps().size());
    }
}

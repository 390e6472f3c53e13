/*
 * Checks the route selection page and the two card-list views it uses. openRoutePage starts the
 * host and searches from the default location to an outdoor target, and returns once the page has
 * a view. The page tests then wait for plans, switch trip modes by tapping tabs, and read the
 * selected path from DXNaviManager. They also check the failure message for a search to an
 * unreachable service and for a joint reply that has no outdoor step. The last test builds both
 * list views directly to check when starting navigation is allowed and that loading does not
 * change the caller's list.
 */
package com.evvavio.views;

import static com.belrovio.net.AppTestSupport.until;
import static com.evvavio.OutdoorHost.current;
import static com.evvavio.OutdoorHost.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.evvavio.OutdoorHost;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.service.ARoute;
import com.evvavio.service.DXDriveNaviService;
import com.evvavio.service.DXNaviManager;
import com.evvavio.views.component.RouteTransitListView;
import com.evvavio.views.component.SubwayRouteTransitListView;
import com.evvavio.utlis.DXUIViewUtils;
import com.velsanix.foundation.utils.InOutDoorConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteSelectFragmentTest {
    /**
     * The message the page shows when a search fails or yields no usable route.
     */
    private static final String NO_ROUTE = "无可通行路线，请选择其他交通方式。";

    /**
     * Waits only for the page's view; each caller then waits for the plans itself.
     */
    private static RouteSelectFragment openRoutePage(double lon, double lat) throws Exception {
        OutdoorHost.start();
        DXMapAPI.getInstance().calculateRouteFromDefaultLocation("", lon, lat, "", "目的地", "outdoorpoi");
        until(() -> current() instanceof RouteSelectFragment && current().getView() != null);
        return (RouteSelectFragment) current();
    }

    @Test
    public void tripModesAreSearchedParsedAndShownAndAFailedReplyShowsTheFailure() throws Exception {
        RouteSelectFragment page = openRoutePage(116.3745, 39.9075); // 西单, about 5 km: the config's default, taxi
        View view = page.getView();
        until(() -> findText(view, "方案1") != null);
        DXNaviPath.DXRoutePath path = DXNaviManager.getInstance().getSelectedRoutePath();
        // With the default start the first step is indoor (type 3), and the outdoor step is a
        // drive (type 4).
        assertEquals(3, path.getSteps().get(0).mRouteType); // indoor to the station's exit, then by taxi
        assertEquals(4, path.getOutdoorStep().mRouteType);
        AMapNaviPath navi = ((DXNaviPath.DXRouteDriveStep) path.getOutdoorStep()).naviPath;
        // The drive length is in metres, so roughly 5 km must fall between 4000 and 6000.
        assertTrue(navi.getAllLength() > 4000 && navi.getAllLength() < 6000);
        // The page formats the distance with the same utility, so the formatted string must appear
        // in its view.
        assertNotNull(findText(view, DXUIViewUtils.distanceStrFromInteger(navi.getAllLength())));

        ((View) findText(view, "地铁").getParent()).performClick();
        until(() -> findText(view, "地铁4号线大兴线") != null);
        // The first bus step of the subway plan gets off at 西单.
        DXNaviPath.DXBusPath bus = ((DXNaviPath.DXRouteBusStep) DXNaviManager.getInstance().getSelectedRoutePath().getOutdoorStep()).mBusPath;
        assertEquals("西单", bus.getSteps().get(0).getBusLine().getArrivalBusStation().getBusStationName());

        // The route service now points at port 1 on the loopback address; the taxi search fails
        // and the page shows NO_ROUTE.
        InOutDoorConfig.getInstance().mRouteService = "http://127.0.0.1:1/RouteService/route?";
        ((View) findText(view, "打车").getParent()).performClick();
        until(() -> findText(view, NO_ROUTE) != null);
    }

    @Test
    public void theSelectedCardSelectsItsRouteInTheNavigator() throws Exception {
        RouteSelectFragment page = openRoutePage(116.3786, 39.8752); // about 1 km: walking
        until(() -> findText(page.getView(), "方案1") != null);
        DXNaviPath.DXRouteStep walk = DXNaviManager.getInstance().getSelectedRoutePath().getOutdoorStep();
        assertEquals(2, walk.mRouteType);
        // The navigator holds the very path object of the selected walk step, not an equal one.
        AMapNaviPath chosen = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getNaviPath();
        assertNotNull(chosen);
        assertSame(((DXNaviPath.DXRouteWalkStep) walk).naviPath, chosen);
    }

    @Test
    public void aJointReplyWithNoOutdoorStepEndsTheSearchAsAFailure() throws Exception {
        RouteSelectFragment page = openRoutePage(116.3786, 39.8752);
        until(() -> findText(page.getView(), "方案1") != null);
        // A reply with code 0 whose only route contains just an indoor step (routetype 3) is fed
        // straight into the success callback.
        ARoute indoorOnly = new ARoute();
        indoorOnly.code = 0;
        indoorOnly.routeData = new JSONObject("{\"routes\":[[{\"routetype\":3,\"startpoint\":{\"lon\":116.3746,\"lat\":39.8612},"
                + "\"endpoint\":{\"lon\":116.3790,\"lat\":39.8650},\"lines\":[[\"116.3746\",\"39.8612\"],[\"116.3790\",\"39.8650\"]]}]]}");
        DXDriveNaviService.getInstance().OnJointSearchSuccessed(indoorOnly);
        // No wait is needed: the failure text is in the view right after the callback returns.
        assertNotNull(findText(page.getView(), NO_ROUTE));
    }

    @Test
    public void theRouteListsStartNavigationOnlyForALoadedRouteAndKeepTheCallersList() throws Exception {
        FragmentActivity activity = OutdoorHost.start();
        List<String> started = new ArrayList<>();
        RouteTransitListView cards = new RouteTransitListView(activity);
        cards.setRouteTransitListener(new RouteTransitListView.OnRouteTransitListener() {
            public void OnStartNavigationClicked(RouteTransitListView.NaviPathInfo pathinfo) {
                started.add(pathinfo.Name);
            }

            public void OnRouteTransitSelectChanged(List<RouteTransitListView.NaviPathInfo> pathList, int index) {
            }
        });
        // One card is loaded without being selected, so the start button has no current card to
        // report.
        RouteTransitListView.NaviPathInfo card = new RouteTransitListView.NaviPathInfo();
        card.Index = 0;
        card.Name = "方案1";
        cards.LoadData(new ArrayList<>(Arrays.asList(card)));
        findText(cards, " 开始导航 ").performClick(); // before selectIndex: no current card
        assertTrue(started.isEmpty());

        List<String[]> changes = new ArrayList<>();
        SubwayRouteTransitListView pages = new SubwayRouteTransitListView(activity);
        pages.setSubwayRouteTransitListener(new SubwayRouteTransitListView.OnSubwayRouteTransitListener() {
            public void OnSubwayRouteSelectChanged(SubwayRouteTransitListView.SubwayPathInfo current, SubwayRouteTransitListView.SubwayPathInfo previous) {
                changes.add(new String[]{current.PathDecs, previous.PathDecs});
            }

            public void OnSubwayStartNavigation(SubwayRouteTransitListView.SubwayPathInfo current) {
                started.add(current.PathDecs);
            }
        });
        // Setting the list as the content view gives it a layout pass, which the later idle and
        // selectIndex calls rely on.
        activity.setContentView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<SubwayRouteTransitListView.SubwayPathInfo> routes = new ArrayList<>();
        for (String line : new String[]{"4号线", "10号线", "2号线"}) {
            SubwayRouteTransitListView.SubwayPathInfo info = new SubwayRouteTransitListView.SubwayPathInfo();
            info.PathDecs = line;
            info.PathDetails = "";
            routes.add(info);
        }
        pages.loadData(routes);
        // Loading the same list twice must leave the caller's list at its three entries.
        pages.loadData(routes); // the same list again
        assertEquals(3, routes.size());
        OutdoorHost.idle();
        // Selecting index 2 reports a single change, from the first entry "4号线" to "2号线".
        pages.selectIndex(2);
        assertEquals(1, changes.size());
        assertEquals("2号线", changes.get(0)[0]);
        assertEquals("4号线", changes.get(0)[1]);

        // After an empty list and a layout pass, the start button reports nothing.
        pages.loadData(new ArrayList<>());
        OutdoorHost.idle(); // the next layout
        findText(pages, "开始导航").performClick();
        assertTrue(started.isEmpty());
    }
}

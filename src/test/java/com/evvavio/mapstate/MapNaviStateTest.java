/*
 * Drives the SDK through a two-leg route, an outdoor walk followed by an indoor leg to a gate, and
 * checks how the navigation state steps from one leg to the next. navigateToTheGate computes the
 * route, waits for the route page to list its plans, leaves it and starts navigation, then returns
 * the selected path so tests can compare its steps with the state's fields. Every test calls
 * OutdoorHost.start first, because both helpers rely on the host activity. gpsFix feeds a GPS
 * location through Robolectric's shadow LocationManager, so the navigation page reacts to it as it
 * would to a device reading.
 */
package com.evvavio.mapstate;

import static com.belrovio.net.AppTestSupport.until;
import static com.evvavio.OutdoorHost.current;
import static com.evvavio.OutdoorHost.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.evvavio.OutdoorHost;
import com.evvavio.api.EvvaVio;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.service.DXNaviManager;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.views.AMapWalkNaviFragment;
import com.evvavio.views.RouteSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapNaviStateTest {
    /** From my position outdoors to a gate inside the station (walk to the station, then indoors), navigated. */
    private static DXNaviPath.DXRoutePath navigateToTheGate() throws Exception {
        // The start is an "outdoorpoi" and the target an "indoorpoi" with a building id, which
        // yields the walk step (type 2) followed by the indoor step (type 3) that the first test
        // asserts.
        DXMapAPI.getInstance().calculateRoute(116.3786, 39.8552, "", "我的位置", "outdoorpoi", 116.3790, 39.8650, "B000A11DANF1", "检票口", "indoorpoi");
        // The page counts as loaded only once its view shows the first plan card, so the selected
        // path is not read before the search has finished.
        until(() -> current() instanceof RouteSelectFragment && current().getView() != null && findText(current().getView(), "方案1") != null);
        DXNaviPath.DXRoutePath path = DXNaviManager.getInstance().getSelectedRoutePath();
        // goBack leaves the route page before startNavigation is sent, and the helper waits until
        // the walking navigation page has a view.
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("startNavigation"));
        until(() -> current() instanceof AMapWalkNaviFragment && current().getView() != null);
        return path;
    }

    @Test
    public void eachStepIsALegAndArrivalOfOneStartsTheNext() throws Exception {
        FragmentActivity activity = OutdoorHost.start();
        DXMapAPI api = DXMapAPI.getInstance();
        DXNaviPath.DXRoutePath path = navigateToTheGate();
        // Leg order matters below: index 0 is the outdoor walk and index 1 the indoor leg.
        assertEquals(2, path.getSteps().get(0).mRouteType);
        assertEquals(3, path.getSteps().get(1).mRouteType);
        MapNaviState state = (MapNaviState) api.getCurrentState();
        assertEquals(0, state.currentRouteIndex);

        // the device reaches the walk's end: GPS navigation starts there and arrives
        gpsFix(activity, path.getSteps().get(0).mEndPoint);
        // Idles the main looper for 3 s of simulated time, so delayed work after arrival runs
        // before the leg switch is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> "2DMap".equals(current().getTag()));
        assertEquals(1, state.currentRouteIndex);
        // assertSame shows that the state's current route wraps the path's own step object for the
        // second leg.
        assertSame(path.getSteps().get(1), state.currentRoute.routeData);

        // Finishing the last leg clears both the current route and the remaining route list.
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("onNavigationFinished")); // the indoor page's end
        assertNull(state.currentRoute);
        assertTrue(state.routeArray.isEmpty());
    }

    @Test
    public void theNavigatorsExitButtonEndsTheNavigation() throws Exception {
        OutdoorHost.start();
        navigateToTheGate();
        findText(current().getView(), "退出导航").performClick();
        OutdoorHost.idle();
        // The exit button sends the API back to its default state.
        assertEquals(MapDefaultState.class, DXMapAPI.getInstance().getCurrentState().getClass());
        assertEquals("RootView", current().getTag()); // the navigation page is gone
    }

    @Test
    public void aStoppedGpsNavigationStartedTwiceDoesNotStartWhenGpsBecomesReady() throws Exception {
        FragmentActivity activity = OutdoorHost.start();
        DXNaviPath.DXRoutePath path = navigateToTheGate(); // the page started GPS navigation: it waits for GPS
        // A one-element array lets the anonymous listener record arrival, because a captured local
        // variable cannot be reassigned.
        boolean[] arrived = {false};
        // Starts navigation a second time while the page's own GPS navigation is still waiting,
        // then stops it at once.
        DXNaviManager.getInstance().startNavi(1, new DXNaviManager.OnDXMapNaviListener() {
            public void onDXNaviArriveDestination() {
                arrived[0] = true;
            }

            public void onDXNaviEndEmulatorNavi() {
            }
        });
        DXNaviManager.getInstance().stopNavi();

        gpsFix(activity, path.getSteps().get(0).mEndPoint); // GPS becomes ready at the walk's end
        // Five simulated seconds give any delayed start time to run; the listener must still not
        // have seen an arrival.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(arrived[0]);
    }

    /** A GPS fix at the point, as Android's LocationManager hands it on. */
    private static void gpsFix(Context context, DXNaviPath.DXPointInfo point) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point.mPosition.getLatitude());
        fix.setLongitude(point.mPosition.getLongitude());
        // Accuracy is set to 5 m, and both wall-clock and elapsed-realtime timestamps are filled
        // in as on a real device reading.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}

/*
 * Checks simulated navigation for the taxi and subway trip modes, and checks that a bus step
 * holding a taxi leg can be serialized. Each simulation test searches a route from the same
 * outdoor start to an outdoor target, waits for the plans, sends goBack and then startSimulate,
 * and waits for the matching simulation page. The test then advances time until the state's
 * currentRoute becomes null, which marks the end of the last leg. The taxi replay runs on
 * simulated looper time, while the subway playback needs real time. Spoken texts are read from
 * Robolectric's TextToSpeech shadow.
 */
package com.evvavio.mapstate;

import static com.belrovio.net.AppTestSupport.until;
import static com.evvavio.OutdoorHost.current;
import static com.evvavio.OutdoorHost.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.evvavio.OutdoorHost;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.api.EvvaVio;
import com.evvavio.utlis.DXLatLonPoint;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.views.AMapSubwaySimulateFragment;
import com.evvavio.views.AMapTaxiSimulateFragment;
import com.evvavio.views.RouteSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSimulateStateTest {
    @Test
    public void theEmulatorReplaysTheLegSpeaksItAndEndsWithTheFinishDialog() throws Exception {
        OutdoorHost.start();
        // The target is an "outdoorpoi" with an empty building id, so the route has no indoor leg,
        // and the default mode leads to the taxi simulation page.
        DXMapAPI.getInstance().calculateRoute(116.3786, 39.8552, "", "我的位置", "outdoorpoi", 116.3745, 39.9075, "", "西单", "outdoorpoi");
        until(() -> current() instanceof RouteSelectFragment && current().getView() != null && findText(current().getView(), "方案1") != null);

        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("startSimulate"));
        until(() -> current() instanceof AMapTaxiSimulateFragment && current().getView() != null);
        MapSimulateState state = (MapSimulateState) DXMapAPI.getInstance().getCurrentState();
        // Simulation starts at leg 0.
        assertEquals(0, state.currentRouteIndex);

        // Worked number: 5.9 km at 120 km/h (about 33.3 m/s) takes about 177 s, so about 177
        // one-second idles; the 400 cap keeps the loop finite if the route never ends.
        for (int s = 0; s < 400 && state.currentRoute != null; s++) { // about 5.9 km at 120 km/h: under 3 minutes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(state.currentRoute);
        // The finish dialog is the latest dialog shown, and its text and the last spoken sentence
        // both announce the end.
        Dialog finished = ShadowDialog.getLatestDialog();
        assertTrue(finished.isShowing());
        assertNotNull(findText(finished.getWindow().getDecorView(), "本次导航结束"));
        assertEquals("到达目的地，本次导航结束", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void theSubwayPathIsPlayedBackSegmentBySegmentWithItsTextsSpokenUntilItsEnd() throws Exception {
        OutdoorHost.start();
        DXMapAPI.getInstance().calculateRoute(116.3786, 39.8552, "", "我的位置", "outdoorpoi", 116.3745, 39.9075, "", "西单", "outdoorpoi");
        until(() -> current() instanceof RouteSelectFragment && current().getView() != null && findText(current().getView(), "方案1") != null);
        ((android.view.View) findText(current().getView(), "地铁").getParent()).performClick();
        // The line name appears only after the subway tab, clicked just before, has loaded its
        // plans.
        until(() -> findText(current().getView(), "地铁4号线大兴线") != null);

        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("startSimulate"));
        until(() -> current() instanceof AMapSubwaySimulateFragment && current().getView() != null);
        MapSimulateState state = (MapSimulateState) DXMapAPI.getInstance().getCurrentState();
        AMapSubwaySimulateFragment page = (AMapSubwaySimulateFragment) current();
        // String.valueOf avoids a null before anything has been spoken; the first segment's text
        // begins with "步行".
        until(() -> String.valueOf(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()).startsWith("步行"));
        // The text just spoken is also shown on the page.
        assertNotNull(findText(page.getView(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        // Waits for the ride segment's sentence, which names the line, its direction and the stop
        // where the rider gets off.
        until(() -> String.valueOf(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()).equals("乘坐地铁4号线大兴线(天宫院--安河桥北)，在西单下车"));
        // Up to 600 rounds of 100 ms, about 60 s of wall clock; each round also drains the main
        // looper so the segment callbacks run.
        for (int i = 0; i < 600 && state.currentRoute != null; i++) { // three segments of 10 s each, in real time
            OutdoorHost.idle();
            Thread.sleep(100);
        }
        assertNull(state.currentRoute);
    }

    @Test
    public void aBusStepWithATaxiLegIsSerializedAsItsPageGetsIt() throws Exception {
        // Builds the smallest nested structure: a route bus step whose bus path holds one leg that
        // carries a taxi item.
        DXNaviPath.DXBusStep leg = new DXNaviPath.DXBusStep();
        leg.mTaxi = new DXNaviPath.DXTaxiItem();
        leg.mTaxi.mOrigin = new DXLatLonPoint(39.8552, 116.3786);
        leg.mTaxi.mDestination = new DXLatLonPoint(39.9075, 116.3745);
        DXNaviPath.DXRouteBusStep step = new DXNaviPath.DXRouteBusStep();
        step.mBusPath = new DXNaviPath.DXBusPath();
        step.mBusPath.mSteps.add(leg);
        // writeObject throws NotSerializableException if any object reachable from the step is not
        // Serializable, and that would fail the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(step); // as the step's bundle is saved
    }
}

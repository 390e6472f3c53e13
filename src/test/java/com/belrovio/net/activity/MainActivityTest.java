/*
 * Tests MainActivity with the replacement server: choosing a station from fetched or cached data
 * and the city, switching the bottom tabs, a failed automatic login, double back to exit, a deep
 * link and building reports from the indoor SDK, rejecting bad station answers, and holding the
 * wake lock only while shown. The activity writes static FMConfigs fields, which tests read
 * directly.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belrovio.net.AccountTestSupport;
import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.fragmet.MainFragment;
import com.belrovio.net.fragmet.MineFragment;
import com.belrovio.net.fragmet.StationScreeFragment;
import com.belrovio.net.fragmet.TimeFragment;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.evvavio.api.EvvaVio;
import com.evvavio.service.DXBuildingInfo;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final FMSharedPerferenceUtils prefs = FMSharedPerferenceUtils.getInstance();

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // These static fields are blanked so each test starts with no chosen city and no station
        // code, which the first test waits to see set.
        FMConfigs.LOCATION_CITY_CHOOSE = "";
        FMConfigs.CODE = "";
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The first fragment of that type that is present and not hidden, or null; fragments a tab
     * switch hides don't count.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && type.isInstance(f) && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * A tab counts as selected when its label is drawn in the blue color.
     */
    private static boolean selected(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor() == main.getResources().getColor(R.color.blue);
    }

    @Test
    public void fetchesStationDataAndSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The station code is set once the station data has been fetched and applied.
        until(() -> "VNP".equals(FMConfigs.CODE));
        // unknown city: the Beijing station
        assertEquals("北京南站", FMConfigs.STATION);
        assertEquals("B000A11DAN", FMConfigs.BDID);
        // The station data lists eight cities.
        assertEquals(8, FMConfigs.listCity.size());
        assertEquals("VNP", FMConfigs.mapCode.get("北京南站"));
        assertEquals("正晚点", text(main, R.id.text_dialogue));
        assertEquals("时刻表", text(main, R.id.text_administration));
        until(() -> shown(main, MainFragment.class) != null);
        assertTrue(selected(main, R.id.text_home));

        // Each tab tap shows its fragment and moves the blue label to its tab.
        main.findViewById(R.id.rl_dialogue).performClick();
        until(() -> shown(main, StationScreeFragment.class) != null);
        assertTrue(selected(main, R.id.text_dialogue));
        assertFalse(selected(main, R.id.text_home));
        main.findViewById(R.id.rl_administration).performClick();
        until(() -> shown(main, TimeFragment.class) != null);
        main.findViewById(R.id.rl_setting).performClick();
        until(() -> shown(main, MineFragment.class) != null);
        // Leaving the timetable tab hides its fragment.
        assertEquals(null, shown(main, TimeFragment.class));
        main.findViewById(R.id.rl_home).performClick();
        until(() -> shown(main, MainFragment.class) != null);
        assertTrue(selected(main, R.id.text_home));
    }

    @Test
    public void cachedDataTakesTheLocatedCityAndAFailedAutoLoginOpensLogin() throws Exception {
        // Cached data with Shanghai as the chosen city; the saved wrong password makes automatic
        // login fail.
        prefs.putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
        prefs.putBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, true);
        prefs.putString(FMConfigs.PHONE, "13900000009");
        prefs.putString(FMConfigs.PASSWORD, "wrong");
        FMConfigs.LOCATION_CITY_CHOOSE = "上海市";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The station comes from cached data during setup, so it is checked with no wait.
        assertEquals("AOH", FMConfigs.CODE);
        assertEquals("上海虹桥站", FMConfigs.STATION);
        assertEquals("B000A11DAQ", FMConfigs.BDID);
        // The failed automatic login finishes main and opens LoginActivity.
        until(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() throws Exception {
        prefs.putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back only shows the press-again toast; a second right after finishes and kills
        // the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Acts as the indoor SDK reporting that its automatic building check found just this building.
     */
    private static void buildingDecided(String bdid) {
        DXBuildingInfo building = new DXBuildingInfo();
        building.setBdid(bdid);
        EvvaVio.getInstance().OnBuildingAutoCheckFinished(Collections.singletonList(building));
    }

    @Test
    public void aLinkWithoutCoordinatesOpensTheMapOnItsMainPage() throws Exception {
        prefs.putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
        // A railstation link to the main page with a bdid but no coordinates.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("railstation://main?bdid=B000A11DAN"));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        buildingDecided("B000A11DAN");
        // Waits for the SDK to report map data; the data-downloaded toast then shows the
        // building's data arrived.
        AppTestSupport.sdkSettled();
        assertTrue(ShadowToast.showedToast("数据已下载"));
    }

    @Test
    public void aBuildingOutsideTheStationTableKeepsTheStation() throws Exception {
        prefs.putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A bdid absent from the station table leaves the station code and bdid taken from the
        // data.
        buildingDecided("B000A11DZZ");
        assertEquals("VNP", FMConfigs.CODE);
        assertEquals("B000A11DAN", FMConfigs.BDID);
        // Settling here keeps the SDK's pending download out of the following tests.
        AppTestSupport.sdkSettled();
    }

    @Test
    public void aBadStationDataAnswerIsNotCachedAndTheFallbackIsNotAskedAgain() throws Exception {
        // Recording starts here so station data requests can be counted.
        AccountTestSupport.recordLog();
        String data = AppTestSupport.stationData();
        prefs.putString(FMConfigs.MAIN_JSON, data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A body that is not station data must leave the cached copy untouched.
        main.onGetSuccess(FMUrlConfigs.URL_MAINJSON, new ResponseInfo<>("服务器错误"));
        assertEquals(data, prefs.getString(FMConfigs.MAIN_JSON, ""));

        int asked = AccountTestSupport.requests("GET /railwaynew/index/getStationInfo");
        // An empty answer from the 443 fallback URL must not lead to another station request;
        // about a second of idling gives one the chance to show.
        main.onGetSuccess(FMUrlConfigs.URL_MAINJSON_443, new ResponseInfo<>(""));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(asked, AccountTestSupport.requests("GET /railwaynew/index/getStationInfo"));
        assertEquals(data, prefs.getString(FMConfigs.MAIN_JSON, ""));
    }

    @Test
    public void theScreenLockIsLetGoWhileMainIsAwayAndTakenAgainOnItsReturn() throws Exception {
        prefs.putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup took a wake lock; pausing and stopping let it go, and returning takes the same
        // lock again.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause().stop();
        assertFalse(lock.isHeld());
        controller.restart().start().resume();
        assertTrue(lock.isHeld());
    }
}

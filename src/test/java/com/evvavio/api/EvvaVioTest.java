/*
 * Tests the EvvaVio facade started on a FragmentActivity the way the host app starts it:
 * parameters set, InitWithApp, share manager initialised, listener registered, root fragment
 * attached. The listener records each config-data state and each building decision in lists the
 * tests then wait on, and opens the main page once local data is reported. The first test
 * initialises a known building, checks the URLs loaded for the main and map pages, and checks that
 * a share message posted from the map page starts a chooser carrying the share text. The second
 * sets the location fix and checks that building detection returns one station near it and an
 * empty list far away.
 */
package com.evvavio.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnezo.share.api.DXShareManager;
import com.evvavio.service.DXBuildingInfo;
import com.soldalix.DXIntegratedLocationManager;
import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.SystemConfig;
import com.belrovio.net.AppTestSupport;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.wktinterface.PageBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.Server;

@RunWith(RobolectricTestRunner.class)
public class EvvaVioTest {
    private FragmentActivity activity;
    /**
     * A process-wide singleton, so state set by one test's startup remains in it.
     */
    private final EvvaVio evvaVio = EvvaVio.getInstance();
    /**
     * Written from SDK callbacks and read by polling waits, hence copy-on-write lists.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<List<DXBuildingInfo>> decided = new CopyOnWriteArrayList<>();

    /** The SDK started as MainActivity starts it, with MainActivity's listener behaviour. */
    @Before
    public void startAsTheApp() throws Exception {
        Server.start(0);
        // The app-config address is pointed at the test server, with the token parameter left
        // empty.
        InOutDoorConfig.getInstance().mAppConfig = System.getProperty("station.server") + "/configServer/appConfig?token=";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        evvaVio.setParam("canShare", "false");
        evvaVio.setParam("isCrypt", "true");
        evvaVio.setParam("mainCss", "main_blue");
        evvaVio.setParam("Token", "YOUR_LOCATION_SDK_TOKEN");
        evvaVio.InitWithApp(activity, new Fragment());
        DXShareManager.getInstance().Initialize(activity, "YOUR_SHARE_APP_KEY", "YOUR_SHARE_APP_SECRET");
        evvaVio.setEvvaVioListener(new DXAMapExtension.OnEvvaVioListenerImpl() {
            @Override
            public void onBuildingDecided(List<DXBuildingInfo> bdList) {
                decided.add(bdList);
            }

            @Override
            public void onMapConfigDataStateChanged(Context context, int status) {
                // The default handling runs first; the state is then recorded for the waits.
                super.onMapConfigDataStateChanged(context, status);
                states.add(status);
                // Only local data opens the main page, with an empty content id, which the URL
                // check later sees as mainContentID=.
                if (status == SystemConfig.DATA_LOAD_FROM_LOCAL) evvaVio.showMainPage("");
            }

            @Override
            public void onShareBtnClicked(String shareURL, HashMap<String, String> params) {
                // The fixed prefix passed here is what the share text is later required to start
                // with.
                DXShareManager.getInstance().Share(shareURL, params, null, "点击查看位置");
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, evvaVio.getRootFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static WebView pageOf(Fragment f) {
        // The page's WebView is taken as the first child of the fragment's root view.
        return (WebView) ((ViewGroup) f.getView()).getChildAt(0);
    }

    @Test
    public void startUpLoadsTheBuildingShowsItsPagesAndSharesFromThePage() throws Exception {
        evvaVio.Initialize("B000A11DAO");
        // Local data is reported only after the config and the building data are loaded, which is
        // why the name and toast checks can follow directly.
        AppTestSupport.until(() -> states.contains(SystemConfig.DATA_LOAD_FROM_LOCAL));
        assertTrue(AppConfig.getInstance().getIsInit());
        assertEquals("数据已下载", ShadowToast.getTextOfLatestToast());
        assertEquals("南京南站", InOutDoorConfig.getInstance().mName);
        Fragment main = MapController.getInstance().getCurrentFragment();
        assertEquals("mainPage", main.getTag());
        // The pattern accepts the asset path with and without _crypt, and requires the building
        // id, MainPage and an empty mainContentID.
        assertTrue(shadowOf(pageOf(main)).getLastLoadedUrl(),
                shadowOf(pageOf(main)).getLastLoadedUrl().matches("file:///android(_crypt)?_asset/EvvaVio.bundle/map/index.html\\?bdid=B000A11DAO&.*&page=MainPage&.*&mainContentID=&.*"));

        evvaVio.showPoi("候车厅", 118.7979, 31.9688, "B000A11DAOF1");
        // Runs the posted page switch so the current fragment is the map page.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment map = MapController.getInstance().getCurrentFragment();
        assertEquals("2DMap", map.getTag());
        String url = shadowOf(pageOf(map)).getLastLoadedUrl();
        // The map page's query carries the target's coordinates, floor id and name, with both the
        // share and outdoor buttons turned off.
        assertTrue(url, url.contains("map/map.html?bdid=B000A11DAO&") && url.contains("&page=MapPage&")
                && url.contains("&targetLon=118.7979&targetLat=31.9688&targetFloorId=B000A11DAOF1&targetName=候车厅&") && url.contains("&showShare=0&showToOutDoorBtn=0"));

        // Acts as the page's JavaScript posting a sharedMyPos message with longitude, latitude,
        // floor id and name, which leads through the listener to the share call.
        PageBridge.exec(pageOf(map), "JSBridge", "postMessage", "[\"sharedMyPos\",\"118.7981\",\"31.9690\",\"B000A11DAOF1\",\"出站口\"]");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT, and the share text is read
        // from that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("点击查看位置 https://maps.example/wx/indoormap?") && text.contains("bdid=B000A11DAO")
                && text.contains("targetName=%E5%87%BA%E7%AB%99%E5%8F%A3") && text.contains("targetLon=118.7981"));
    }

    @Test
    public void buildingDetectionMatchesTheFixOrEndsEmptyWhenTheGeocoderFails() throws Exception {
        // A fix near 青岛北站; detection starts because Initialize is given an empty building id.
        DXIntegratedLocationManager.getInstance().mLocationResult.longitude = 120.3745;
        DXIntegratedLocationManager.getInstance().mLocationResult.latitude = 36.1702;
        evvaVio.Initialize("");
        AppTestSupport.until(() -> decided.size() == 1);
        // Exactly one building is decided for this fix.
        assertEquals(1, decided.get(0).size());
        assertEquals("B000A11DAW", decided.get(0).get(0).getBdid());
        assertEquals("青岛北站", decided.get(0).get(0).getCn_name());

        DXIntegratedLocationManager.getInstance().mLocationResult.longitude = 100.0;
        // A fix with no station near it, the geocoder-failure case in the test's name.
        DXIntegratedLocationManager.getInstance().mLocationResult.latitude = 30.0;
        evvaVio.Initialize("");
        AppTestSupport.until(() -> decided.size() == 2);
        // The decision still arrives, as an empty list, so callers hear of the failure rather than
        // waiting for nothing.
        assertTrue(decided.get(1).isEmpty());
    }
}

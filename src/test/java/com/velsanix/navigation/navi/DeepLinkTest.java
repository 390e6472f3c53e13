package com.velsanix.navigation.navi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.belrovio.net.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import replacement.Server;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Builds NaviActivity for the intent and returns the URL that its first content view last
     * loaded.
     */
    private static String pageUrl(Intent intent) {
        NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void naviLinkBecomesThePageUrl() {
        String url = pageUrl(new Intent(Intent.ACTION_VIEW, Uri.parse("railstation://navi?bdid=B000A11DAN&page=MapPage&targetID=G12&curFloor=F1&app_pkg=wechat&logLevel=3")));
        // bdid and page come first, then deviceId, simulate, wbrs, auto, app taken from app_pkg
        // and logLevel, with the remaining link values at the end.
        assertEquals(Navigation.baseUrl + "#platform=android&bdid=B000A11DAN&page=MapPage&deviceId=" + Build.SERIAL
                + "&simulate=false&wbrs=false&auto=false&app=wechat&logLevel=3&targetID=G12&curFloor=F1", url);
    }

    @Test
    public void buildingLinkLoadsTheMapDataAndOpensTheBuildingPage() throws Exception {
        Server.start(0);
        InOutDoorConfig.getInstance().mAppConfig = System.getProperty("station.server") + "/configServer/appConfig?token=";
        BuildListActivity list = Robolectric.buildActivity(BuildListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("railstation://buildings?bdid=B000A11DAQ&page=MainPage&wbrs=true&token=T2&targetID=A7"))).setup().get();
        ShadowActivity shadow = shadowOf(list);
        // The list starts the page only once loading is done, so the test waits for it.
        AppTestSupport.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(1030, started.requestCode);
        assertTrue(AppConfig.getInstance().getIsInit());

        // Here targetID follows bdid, and defaults fill in: auto true, speed 1.0, empty app and
        // logLevel 0.
        assertEquals(Navigation.baseUrl + "#platform=android&bdid=B000A11DAQ&targetID=A7&page=MainPage&deviceId=" + Build.SERIAL
                + "&simulate=false&wbrs=true&auto=true&speed=1.0&app=&logLevel=0", pageUrl(started.intent));

        // a link without a page opens the building page too, and the list waits for it
        BuildListActivity noPage = Robolectric.buildActivity(BuildListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("railstation://buildings?bdid=B000A11DAQ&wbrs=true&token=T2"))).setup().get();
        AppTestSupport.until(() -> shadowOf(noPage).peekNextStartedActivityForResult() != null);
        // The list activity stays open while the page it started runs.
        assertFalse(noPage.isFinishing());
        assertTrue(pageUrl(shadowOf(noPage).getNextStartedActivityForResult().intent).contains("&page=MainPage&"));
    }
}

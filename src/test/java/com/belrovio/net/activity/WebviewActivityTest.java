/*
 * Tests WebviewActivity, which takes a title and a URL from intent extras plus an optional flag.
 * open builds the activity for a notice page on the test server. The tests check the loaded URL
 * and title, and the JSClick bridge registered on the WebView. They also check the rl control on a
 * page opened through the bridge, the hidden header for one title, and which key closes the
 * screen.
 */
package com.belrovio.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.utils.JSClick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * Rebuilt in setUp from station.server so it points at the running test server.
     */
    private String page;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        page = System.getProperty("station.server") + "/railwaynew/h5/notice?station=VNP";
    }

    private static WebviewActivity open(String title, String url, String flag) {
        Intent intent = new Intent().putExtra(WebviewActivity.KEY_TITLE_IN_BUNDLE, title).putExtra(WebviewActivity.KEY_URL_IN_BUNDLE, url);
        // The flag extra is added only when given, so a null flag leaves it absent from the
        // intent.
        if (flag != null) intent.putExtra("flag", flag);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndItsBridgeOpensAnotherPageAndGoesHome() {
        WebviewActivity web = open("站内公告", page, null);
        WebView view = (WebView) web.findViewById(R.id.webView1);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals("站内公告", ((TextView) web.findViewById(R.id.header_title)).getText().toString());
        // On a page opened without a flag, rl is hidden.
        assertEquals(View.GONE, web.findViewById(R.id.rl).getVisibility());

        JSClick bridge = (JSClick) shadowOf(view).getJavascriptInterface("JSClick");
        // Called as the page's script would call it. The detail page built from the resulting
        // intent shows rl, unlike the first page, which was opened with no flag.
        bridge.jumpToNewWeb("详情", page + "&detail=1", "1");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        WebviewActivity detail = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl).getVisibility());
        detail.findViewById(R.id.rl).performClick();
        assertTrue(detail.isFinishing());

        bridge.backToHome();
        // backToHome takes effect through the main looper, so the looper is drained before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyTheBackKeyClosesAndTheTicketPageHasNoHeader() {
        WebviewActivity web = open("余票查询", page, null);
        // For the title 余票查询, the test expects title_container to be hidden.
        assertEquals(View.GONE, web.findViewById(R.id.title_container).getVisibility());
        // A volume key goes first to show that not every key press finishes the screen.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}

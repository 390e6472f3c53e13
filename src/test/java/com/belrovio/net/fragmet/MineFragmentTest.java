/*
 * Exercises the account tab fragment inside a bare FragmentActivity under Robolectric, with the
 * test server started before each test. Each test first seeds preferences through the
 * shared-preference singleton and then calls show() to attach the fragment, so the fragment builds
 * its view from those values. tap() clicks a view by id and returns the activity that click asked
 * the host to start, or null. One test follows a saved login to the user-info screen and then logs
 * out; the other opens every service row and fetches each page the row points to from the server.
 */
package com.belrovio.net.fragmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belrovio.net.AccountTestSupport;
import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.activity.LoginActivity;
import com.belrovio.net.activity.UserInfoActivity;
import com.belrovio.net.activity.WebviewActivity;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMSharedPerferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * The same singleton the fragment reads, so values written here before show() are the ones the
     * fragment finds.
     */
    private final FMSharedPerferenceUtils prefs = FMSharedPerferenceUtils.getInstance();
    private FragmentActivity host;
    private View view;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    private void show() {
        // setup() takes the host through create, start and resume, so the content container exists
        // before the fragment is added to it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commit();
        // Runs the commit at once rather than on a later looper pass, so the fragment's views can
        // be looked up on the next line.
        host.getSupportFragmentManager().executePendingTransactions();
        // Keeps the window's root rather than the row itself, so later lookups through view search
        // the whole hierarchy.
        view = host.findViewById(R.id.rl_userInfo).getRootView();
    }

    private Intent tap(int id) {
        view.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // tap sees only what its own click started, and null when the click started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void userInfoShowsThePhoneAndLogoutClearsTheAccount() {
        // A stored user, phone and password with both checkboxes set make a saved login, which is
        // what makes the logout row visible.
        prefs.putString(FMConfigs.USER, "{\"success\":true,\"msg\":\"登录成功\"}");
        prefs.putString(FMConfigs.PHONE, "13800138000");
        prefs.putString(FMConfigs.PASSWORD, "123456");
        prefs.putBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, true);
        prefs.putBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, true);
        show();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_login0ut).getVisibility());
        Intent info = tap(R.id.rl_userInfo);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // Building UserInfoActivity from the captured intent checks that the phone reaches that
        // screen as well.
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get();
        assertEquals("13800138000", ((TextView) user.findViewById(R.id.tv_user)).getText().toString());

        // Logout starts no activity; it only shows a toast, hides its row and rewrites the account
        // preferences.
        assertEquals(null, tap(R.id.rl_login0ut));
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.rl_login0ut).getVisibility());
        // The getters' defaults ("x", true) would be returned if the keys had been removed, so
        // these checks prove the values were overwritten with empty strings and false.
        assertEquals("", prefs.getString(FMConfigs.USER, "x"));
        assertEquals("", prefs.getString(FMConfigs.PHONE, "x"));
        assertEquals("", prefs.getString(FMConfigs.PASSWORD, "x"));
        assertFalse(prefs.getBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, true));
        assertFalse(prefs.getBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, true));
        // With the account cleared, the same row now leads to the login screen.
        assertEquals(LoginActivity.class.getName(), tap(R.id.rl_userInfo).getComponent().getClassName());
    }

    @Test
    public void serviceRowsOpenTheirPagesWhichTheServerServes() throws Exception {
        // The key, phone and station code feed the expected URLs: the 小红帽 row carries stationCode
        // and phone, and the advice row carries a phone value derived from phone plus key.
        String key = AccountTestSupport.key();
        prefs.putString(FMConfigs.KEY, key);
        prefs.putString(FMConfigs.PHONE, "13800138000");
        FMConfigs.CODE = "VNP";
        show();
        // Base address of the test server that every expected URL is built on; the advice row's
        // phone value is the Base64 of the phone followed by the key.
        String base = System.getProperty("station.server");
        // one line, URL-encoded ('+', '/' and '=' escaped)
        String encoded = URLEncoder.encode(Base64.getEncoder().encodeToString(("13800138000" + key).getBytes(StandardCharsets.UTF_8)), "UTF-8");
        // Each row holds the view id to tap, the page title the intent must carry, and the exact
        // URL it must carry.
        Object[][] rows = {
                {R.id.rl_remaining_ticket, "余票查询", base + "/railway/index/railindex"},
                {R.id.rl_xiaohongmao, "小红帽", base + "/railwaynew/manager/smallRedHat/toAddSmallRedHat?stationCode=VNP&phone=13800138000"},
                {R.id.rl_Key_passenger, "重点旅客", base + "/railwaynew/index/passenger"},
                {R.id.rl_lostandFound, "失物招领", base + "/railwaynew/index/lostItem"},
                {R.id.rl_customer_telephone, "客服电话查询", base + "/railwaynew/index/customer"},
                {R.id.rl_advice, "建议", base + "/railwaynew/index/advice?phone=" + encoded},
        };
        for (Object[] row : rows) {
            Intent page = tap((Integer) row[0]);
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(row[1], page.getStringExtra(WebviewActivity.KEY_TITLE_IN_BUNDLE));
            String url = page.getStringExtra(WebviewActivity.KEY_URL_IN_BUNDLE);
            assertEquals(row[2], url);
            // Fetches the page from the server and requires its heading to equal the row's title,
            // so URL and title must agree with what the server serves.
            String html = AccountTestSupport.get(url.trim());
            assertTrue(html, html.contains("<h1>" + row[1] + "</h1>"));
            // Both URLs with a phone parameter must produce a page showing the plain phone number,
            // including the advice row, whose parameter is the encoded value rather than the
            // number itself.
            if (url.contains("phone=")) assertTrue(html, html.contains("手机号：13800138000"));
        }
    }
}

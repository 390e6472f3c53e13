/*
 * Tests login against the replacement server: the empty-form check, a wrong password followed by a
 * quick second tap, what a successful login stores under each checkbox, automatic login from
 * MainActivity, and a failed version answer. Requests are counted from the server's recorded log,
 * which setUp starts capturing.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrovio.net.AccountTestSupport;
import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Shared preference storage the screens write; tests check it from empty defaults, e.g. no key
     * before the first login.
     */
    private final FMSharedPerferenceUtils prefs = FMSharedPerferenceUtils.getInstance();

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AccountTestSupport.recordLog();
    }

    static void typeAndTap(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.ed_user)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_password)).setText(password);
        // Moves Robolectric's clock a second forward so this tap sits well apart from any earlier
        // one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndATapRightAfterIsIgnored() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form gets the toast that both fields are required.
        a.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        // The log is shared across tests, so requests are counted relative to this starting value.
        int before = AccountTestSupport.requests("POST /railwaynew/app/dologin");
        typeAndTap(a, "13800138000", "654321");
        // Only 300 ms of simulated time pass, so the second tap should count as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // the double-tap guard reads the wall clock and lets a tap in the same millisecond through
        Thread.sleep(10);
        a.findViewById(R.id.tv_login).performClick();
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // About a second of idling, so a second dologin, had one been sent, would be in the log.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request: the repeat tap sent nothing.
        assertEquals(before + 1, AccountTestSupport.requests("POST /railwaynew/app/dologin"));
        assertFalse(a.isFinishing());
        // A failed login stores no user.
        assertEquals("", prefs.getString(FMConfigs.USER, ""));
    }

    @Test
    public void loginFetchesTheKeyStoresTheUserOpensMainAndIsFilledInNextTime() {
        // Starts without a key, so the login itself must fetch one.
        assertEquals("", prefs.getString(FMConfigs.KEY, ""));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the surrounding row toggles the save-password checkbox.
        a.findViewById(R.id.ll_save_password).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_save_password)).isChecked());
        typeAndTap(a, "13800138000", "123456");
        until(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The key fetched on the way is kept.
        assertFalse(prefs.getString(FMConfigs.KEY, "").isEmpty());
        assertEquals("13800138000", prefs.getString(FMConfigs.USER, ""));
        assertEquals("13800138000", prefs.getString(FMConfigs.PHONE, ""));
        assertEquals("123456", prefs.getString(FMConfigs.PASSWORD, ""));
        assertTrue(prefs.getBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, false));
        // Auto login stays off because only save password was ticked.
        assertFalse(prefs.getBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, true));

        // A new login screen is filled in from the saved phone, password and checkbox.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800138000", ((EditText) next.findViewById(R.id.ed_user)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.ed_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox_save_password)).isChecked());
    }

    @Test
    public void mainLogsInAutomaticallyWithTheSavedAccount() throws Exception {
        // Cached station data, a stored key and saved credentials with auto login set let
        // MainActivity log in at start.
        prefs.putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
        prefs.putString(FMConfigs.KEY, AccountTestSupport.key());
        prefs.putString(FMConfigs.PHONE, "13800138000");
        prefs.putString(FMConfigs.PASSWORD, "123456");
        prefs.putBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Success shows as the login toast while main stays open.
        until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void withBothBoxesUncheckedTheLoginKeepsNoPasswordAndNotTheServersAnswer() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No box touched: phone and user are stored, the password and save flag are not.
        typeAndTap(a, "13800138000", "123456");
        until(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", prefs.getString(FMConfigs.PHONE, ""));
        assertEquals("", prefs.getString(FMConfigs.PASSWORD, ""));
        assertEquals("13800138000", prefs.getString(FMConfigs.USER, ""));
        assertFalse(prefs.getBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, true));
    }

    @Test
    public void aVersionAnswerWithoutItsDictionarySendsNoLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int before = AccountTestSupport.requests("POST /railwaynew/app/dologin");
        // A version answer with success false and no dictionary leaves no key and sends no
        // dologin.
        a.onGetSuccess(FMUrlConfigs.URL_VERSION, new ResponseInfo<>("{\"success\":false,\"msg\":\"系统错误\"}"));
        assertEquals("", prefs.getString(FMConfigs.KEY, ""));
        assertFalse(a.isFinishing());
        assertEquals(before, AccountTestSupport.requests("POST /railwaynew/app/dologin"));
    }
}

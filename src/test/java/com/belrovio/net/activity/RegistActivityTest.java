/*
 * Drives the registration screen end to end against the test server;
 * AccountTestSupport.recordLog() lets a sent verification code be read back by phone number. The
 * main test follows a user's order of steps. A malformed phone is rejected, and a valid one starts
 * the code request and countdown. The agreement link opens WebviewActivity on a server page,
 * mismatched passwords are refused, and a matching pair registers and finishes the activity. The
 * second test calls onGetSuccess directly with a URL_VERSION answer that lacks its dictionary.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AccountTestSupport.recordLog();
    }

    /**
     * Puts text into the EditText with the given id; the clicks that follow read whatever was
     * typed here.
     */
    private static void type(RegistActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerChecksThePhoneCountsDownForTheCodeAndRegisters() throws Exception {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView getCode = a.findViewById(R.id.text_user_code);
        // A ten-digit number, which the test expects to be refused with a toast before any code is
        // requested.
        type(a, R.id.ed_phone, "2370013700");
        getCode.performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

        type(a, R.id.ed_phone, "13700137000");
        getCode.performClick();
        // The code comes from what the server recorded for this phone, so the test never has to
        // guess it.
        String code = AccountTestSupport.code("13700137000", "1");
        // A countdown in the fifties, for example 59秒, shows the request went out, and the button
        // stays disabled while it runs.
        until(() -> getCode.getText().toString().matches("5\\d秒"));
        assertFalse(getCode.isEnabled());

        a.findViewById(R.id.xieyi).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra(WebviewActivity.KEY_TITLE_IN_BUNDLE));
        String url = page.getStringExtra(WebviewActivity.KEY_URL_IN_BUNDLE);
        // The agreement URL is built on the station.server property, the same base the test server
        // uses, and the page is then fetched to show it is really served.
        assertEquals(System.getProperty("station.server") + "/railway/upload/trainStation.html", url);
        assertTrue(AccountTestSupport.get(url).contains("<h1>用户协议</h1>"));

        type(a, R.id.ed_username, "小王");
        type(a, R.id.ed_password1, "abc123");
        // Differs from password1 only in its last character, so the first submit is refused with
        // the mismatch toast.
        type(a, R.id.ed_password2, "abc124");
        type(a, R.id.ed_code, code);
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_password2, "abc123");
        a.findViewById(R.id.tv_submit).performClick();
        // The registration answer arrives asynchronously; the activity finishing is the sign that
        // it was handled.
        until(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        FMSharedPerferenceUtils prefs = FMSharedPerferenceUtils.getInstance();
        assertEquals("13700137000", prefs.getString(FMConfigs.PHONE, ""));
        // neither the save-password nor the automatic log-in box is set: the password is not kept
        assertEquals("", prefs.getString(FMConfigs.PASSWORD, ""));
        assertEquals("小王", prefs.getString(FMConfigs.NICKNAME, ""));
    }

    @Test
    public void aVersionAnswerWithoutItsDictionaryAsksForNoCode() {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, R.id.ed_phone, "13700137001");
        // A failure body without a dictionary: the test expects no KEY to be stored and the code
        // button to stay enabled.
        a.onGetSuccess(FMUrlConfigs.URL_VERSION, new ResponseInfo<>("{\"success\":false,\"msg\":\"系统错误\"}"));
        assertEquals("", FMSharedPerferenceUtils.getInstance().getString(FMConfigs.KEY, ""));
        assertTrue(a.findViewById(R.id.text_user_code).isEnabled());
    }
}

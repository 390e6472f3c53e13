/*
 * Tests the password reset screen against the replacement server, whose recorded log gives back
 * the SMS code. One test steps through the code button's checks, resets the password and logs in
 * with the new one; the other feeds a failed version answer straight into onGetSuccess.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class ForgetPasswordActivityTest {
    @Before
    public void setUp() {
        // The server must run before the activity reads its URLs, and the log must be recorded
        // before the code is sent so code() can find it.
        AppTestSupport.startServer();
        AccountTestSupport.recordLog();
    }

    private static void type(ForgetPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void resetAsksForTheCodeUnderItsChecksAndTheNewPasswordLogsIn() throws Exception {
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TextView getCode = a.findViewById(R.id.text_user_code);
        type(a, R.id.ed_phone, "13900139000");
        // With only a phone typed, the code button asks for a password first.
        getCode.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_password1, "newpass");
        // One letter short, so the confirmation fails to match.
        type(a, R.id.ed_password2, "newpas");
        getCode.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_password2, "newpass");
        getCode.performClick();
        // The server logs reset codes under type 2; code() runs the main looper until one appears.
        String code = AccountTestSupport.code("13900139000", "2");
        // The button then counts down in the fifties, e.g. "58秒", and stays disabled while it
        // does.
        until(() -> getCode.getText().toString().matches("5\\d秒"));
        assertFalse(getCode.isEnabled());

        type(a, R.id.ed_code, code);
        a.findViewById(R.id.submit).performClick();
        until(a::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows the server kept the reset.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.typeAndTap(login, "13900139000", "newpass");
        until(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionAnswerWithoutItsDictionaryAsksForNoCode() {
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(a, R.id.ed_phone, "13900139000");
        // An answer with success false and no dictionary stores no key and leaves the code button
        // usable.
        a.onGetSuccess(FMUrlConfigs.URL_VERSION, new ResponseInfo<>("{\"success\":false,\"msg\":\"系统错误\"}"));
        assertEquals("", FMSharedPerferenceUtils.getInstance().getString(FMConfigs.KEY, ""));
        assertTrue(a.findViewById(R.id.text_user_code).isEnabled());
    }
}

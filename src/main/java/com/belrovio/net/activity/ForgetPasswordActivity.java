/*
 * Runs the password-reset screen. The user enters a phone number and a new password twice,
 * requests an SMS code, then submits the code to reset the password. Both requests send the phone,
 * and the reset also sends the password, as Base64 of the text with a stored key appended. If no
 * key is saved yet, a version request fetches it first, and flag records which request to resume
 * when it answers. After a successful code request, a background runnable counts second down once
 * a second and posts to handler, which updates the code button on the main thread.
 */
package com.belrovio.net.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.interfaces.RequestPostListener;
import com.belrovio.net.utils.ButtonUtils;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMUrlConfigs;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, RequestGetListener, RequestPostListener  {
    private TextView text_user_code;
    /**
     * Seconds left before another code may be requested. It is volatile because the countdown
     * runnable decrements it on its own thread while handler reads it on the main thread.
     */
    private volatile int second = 59;
    /**
     * Key appended to the phone and password before Base64 encoding, copied either from
     * preferences or from the version response.
     */
    private String key;
    /**
     * Names the action waiting on the key fetch: 1 for the code request, 2 for the reset submit.
     * It is set just before doGet and never cleared, so onGetSuccess reads whichever was set last.
     */
    private int flag;
    private TextView submit;
    private EditText ed_phone, ed_code,ed_password1,ed_password2;

    /**
     * Handles the answers to both POSTs, told apart by URL: the code URL starts the countdown on
     * success, and any other URL is treated as the reset answer. Unparsable JSON is only printed,
     * so the code button stays as re-enabled above.
     */
    @Override
    public void onPostSuccess(String requestUrl, ResponseInfo<String> info) {
        // 验证码请求有了回答就放开按钮，成功时下面开始倒计时再禁用
        if(requestUrl.equals(FMUrlConfigs.URL_GETCODE)) ButtonUtils.setBtnState(this, text_user_code, true);
        if(info != null){
            String result = info.result;
            if(requestUrl.equals(FMUrlConfigs.URL_GETCODE)){
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                    if(jsonObject.optBoolean("success")){
                        // Restart at 59 so each successful request gives about 59 one-second
                        // ticks; e.g. after the first tick the label reads 58 followed by the
                        // seconds suffix, and at 0 it switches to the resend text.
                        second = 59;
                        // Keep the button disabled for the whole countdown; only handler
                        // re-enables it, when second reaches 0.
                        ButtonUtils.setBtnState(this, text_user_code, false);
                        CalcResendSmsCodeTimeThread mCalcResendSmsCodeTimeThread = new CalcResendSmsCodeTimeThread();
                		new Thread(mCalcResendSmsCodeTimeThread).start();
                    }else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                    // On success the server message is shown and finish() closes the screen, which
                    // also reports the finish to the agent.
                    if(jsonObject.optBoolean("success")){
                        showToast(jsonObject.optString("msg"));
                        finish();
                    }else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setGetListener(this);
        setpostListener(this);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Binds the views and makes the code label and submit label the two click targets; the edit
     * fields are read only when those are tapped.
     */
    private void initView() {
        TextView title = findViewById(R.id.header_title);
        title.setText("找回密码");
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        text_user_code = (TextView)findView(R.id.text_user_code);
        text_user_code.setOnClickListener(this);
        submit = (TextView)findView(R.id.submit);
        submit.setOnClickListener(this);
        ed_phone = (EditText)findView(R.id.ed_phone);
        ed_code = (EditText)findView(R.id.ed_code);
        ed_password1 = (EditText)findView(R.id.ed_password1);
        ed_password2 = (EditText)findView(R.id.ed_password2);
    }

    /**
     * Validates the input, then sends either the code request or the reset. Each branch first
     * checks for a saved key; when none is stored, it fetches one with doGet and leaves
     * onGetSuccess to resume by flag.
     */
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.text_user_code:
                // The code request checks every field: the phone must not be empty, and both
                // passwords must be non-blank after trimming. The two must also match exactly
                // without trimming, so "abc " and "abc" count as different.
                if("".equals(ed_phone.getText().toString())){
                    showToast("手机号码不能为空");
                }else if(ed_password1.getText().toString().trim().length()<1) {
                    showToast("请输入密码");
                }else if(ed_password2.getText().toString().trim().length()<1) {
                    showToast("请输入确认密码");
                }else if(!ed_password1.getText().toString().equals(ed_password2.getText().toString())){
                    showToast("两次输入的密码不一致");
                }else{
                    // Disable the button at once so another tap cannot send a second request while
                    // this one is pending.
                    ButtonUtils.setBtnState(this, text_user_code, false);
                    if("".equals(sharePerference.getString(FMConfigs.KEY, ""))){
                        flag = 1;
                        doGet(FMUrlConfigs.URL_VERSION);
                    }else{
                        key = sharePerference.getString(FMConfigs.KEY, "");
                        RequestParams params = new RequestParams();
                        // E.g. phone 13800000000 with key k1 encodes the joined text
                        // 13800000000k1. Base64.DEFAULT adds line breaks and a trailing newline,
                        // and replaceAll strips them so the parameter is a single line.
                        params.addBodyParameter("phone", Base64.encodeToString((ed_phone.getText().toString()+key).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
                        params.addBodyParameter("type","2");
                        doPost(FMUrlConfigs.URL_GETCODE, params);
                    }
                }
                break;
            case R.id.submit:
                // Submit only checks that a code was entered; the password fields, checked when
                // the code was requested, are read again here.
                if("".equals(ed_code.getText().toString())){
                    showToast("请输入验证码");
                }else{
                    if("".equals(sharePerference.getString(FMConfigs.KEY, ""))){
                        flag = 2;
                        doGet(FMUrlConfigs.URL_VERSION);
                    }else{
                        key = sharePerference.getString(FMConfigs.KEY, "");
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("phone", Base64.encodeToString((ed_phone.getText().toString()+key).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
                        params.addBodyParameter("password", Base64.encodeToString((ed_password1.getText().toString()+key).getBytes(), Base64.DEFAULT));
                        params.addBodyParameter("verificationCode", ed_code.getText().toString());
                        doPost(FMUrlConfigs.URL_DORESETPW, params);
                    }
                }
                break;
        }
    }

    @Override
    public void onGetSuccess(String requestUrl, ResponseInfo<String> info) {
        // Re-enable the code button first so a failed or unparsable response does not leave it
        // disabled; on success the flag 1 branch disables it again before posting.
        if(flag == 1) ButtonUtils.setBtnState(this, text_user_code, true);
        if(info != null){
            String result = info.result;
            if(requestUrl.equals(FMUrlConfigs.URL_VERSION)){
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                    // getJSONObject throws if dictionary is absent, which skips both the save and
                    // the replay.
                    key = jsonObject.getJSONObject("dictionary").optString("dickey");
                    sharePerference.putString(FMConfigs.KEY, key);
                    if(flag == 2){
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("phone", Base64.encodeToString((ed_phone.getText().toString()+key).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
                        params.addBodyParameter("password", Base64.encodeToString((ed_password1.getText().toString()+key).getBytes(), Base64.DEFAULT));
                        params.addBodyParameter("verificationCode", ed_code.getText().toString());
                        doPost(FMUrlConfigs.URL_DORESETPW, params);
                    }else if(flag == 1){
                        ButtonUtils.setBtnState(this, text_user_code, false);
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("phone", Base64.encodeToString((ed_phone.getText().toString()+key).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
                        params.addBodyParameter("type","2");
                        doPost(FMUrlConfigs.URL_GETCODE, params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the finish to the agent after the framework finish; onPostSuccess relies on this
     * when it closes the screen.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * The lifecycle overrides bracket the framework calls with the agent's trace calls. Pause is
     * reported before super, start and resume are traced around super, and stop is reported after
     * super.
     */
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Countdown worker started by onPostSuccess. Each pass sleeps a second, decrements second and
     * posts what -1 to handler, and the loop ends when second reaches 0. An interrupt is only
     * printed, so it just shortens that one wait.
     */
    private class CalcResendSmsCodeTimeThread implements Runnable {
        @Override
        public void run() {
            while(second>0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                second--;
                handler.sendEmptyMessage(-1);
            }
        }
    }
    /**
     * Created during construction on the main thread, so it processes messages there, and it is
     * the only code touching the button from the countdown. Each -1 message disables the button
     * and shows the remaining seconds; at 0 it swaps in the resend text and enables the button
     * again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    ButtonUtils.setBtnState(ForgetPasswordActivity.this, text_user_code, false);
                    text_user_code.setText(second + "秒");
                    if (second == 0) {
                        text_user_code.setText("重新获取");
                        ButtonUtils.setBtnState(ForgetPasswordActivity.this, text_user_code, true);
                    }
                    break;
            }
        };
    };
}

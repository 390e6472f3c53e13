/*
 * Handles user sign-up: the user requests an SMS verification code, then submits phone, nickname,
 * password and code. Both actions need a key kept in shared preferences; when it is empty the
 * activity first GETs the version URL, stores the key from the reply, and resumes the pending
 * action chosen by flag, 1 for the code request and 2 for registration. Phone and password are
 * sent Base64-encoded with the key appended. A successful code request starts a worker thread that
 * counts second down once a second and messages the handler, which updates the code button on the
 * main thread until it can be pressed again.
 */
package com.belrovio.net.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.belrovio.net.utils.RegularUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
@Instrumented
public class RegistActivity extends BaseActivity implements View.OnClickListener , RequestPostListener, RequestGetListener {

    private EditText ed_phone;
    private EditText ed_username;
    private EditText ed_password1;
    private EditText ed_password2;
    private EditText ed_code;
    private TextView text_user_code;
    private TextView tv_submit;
    /**
     * Key appended to the phone and password before encoding; loaded from preferences or taken
     * from the version reply.
     */
    private String key;
    private TextView xieyi;
    /**
     * Pending action for the key fetch: 0 until a fetch is needed, then 1 for the code request or
     * 2 for registration; it is never reset.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("注册");
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        ed_phone = (EditText) findView(R.id.ed_phone);
        ed_username = (EditText) findView(R.id.ed_username);
        ed_password1 = (EditText) findView(R.id.ed_password1);
        ed_password2 = (EditText) findView(R.id.ed_password2);
        ed_code = (EditText) findView(R.id.ed_code);
        text_user_code = (TextView) findView(R.id.text_user_code);
        text_user_code.setOnClickListener(this);
        tv_submit = (TextView) findView(R.id.tv_submit);
        xieyi = (TextView) findView(R.id.xieyi);
        xieyi.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Both listeners are registered so that POST and GET replies come back to this activity.
        setpostListener(this);
        setGetListener(this);
    }

    @Override
    public void onPostSuccess(String url, ResponseInfo<String> info) {
        // 验证码请求有了回答就放开按钮，成功时下面开始倒计时再禁用
        if (url.equals(FMUrlConfigs.URL_GETCODE)) ButtonUtils.setBtnState(this, text_user_code, true);
        // Only the register and code URLs are handled; a null reply changes nothing beyond the
        // button re-enable above.
        if (info != null) {
            String result = info.result;
            if (url.equals(FMUrlConfigs.URL_DOREGISTER)) {
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                    if (jsonObject.optBoolean("success")) {
                        FMSharedPerferenceUtils.getInstance().putString(FMConfigs.NICKNAME,ed_username.getText().toString().trim());
                        FMSharedPerferenceUtils.getInstance().putString(FMConfigs.PHONE,ed_phone.getText().toString().trim());
                        // Nickname and phone are saved on every successful registration, but the
                        // password only when the save-password or auto-login preference is true.
                        if (sharePerference.getBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, false) || sharePerference.getBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, false)) {
                            FMSharedPerferenceUtils.getInstance().putString(FMConfigs.PASSWORD,ed_password1.getText().toString().trim());
                        }
                        showToast(jsonObject.optString("msg"));
                        // Closing the screen on success returns to the previous activity.
                        finish();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.equals(FMUrlConfigs.URL_GETCODE)) {
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                    if (jsonObject.optBoolean("success")) {
                        // Reset before the thread starts so each countdown runs from 59: the first
                        // tick shows "58秒" after one second and the last, 59 seconds in, restores
                        // the button.
                        second = 59;
                        ButtonUtils.setBtnState(this, text_user_code, false);
                        CalcResendSmsCodeTimeThread calcResendSmsCodeTimeThread = new CalcResendSmsCodeTimeThread();
                        Thread calcResendSmsCodeTimeThreads = new Thread(calcResendSmsCodeTimeThread);
                        calcResendSmsCodeTimeThreads.start();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views; -1 is the only message handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Disabled on every tick so that the button stays locked for the whole
                    // countdown.
                    ButtonUtils.setBtnState(RegistActivity.this, text_user_code, false);
                    text_user_code.setText(second + "秒");
                    // At zero the "0秒" text just set is replaced by the retry text and the button
                    // is enabled again.
                    if (second == 0) {
                        text_user_code.setText("重新获取");
                        ButtonUtils.setBtnState(RegistActivity.this, text_user_code, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Written by the main thread when a countdown starts and by the worker thread on each tick,
     * hence volatile.
     */
    private volatile int second = 59; //验证码获取间隔时间

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.text_user_code:
                // The phone must be non-empty and pass the mobile check on its trimmed text before
                // anything is sent.
                if (!"".equals(ed_phone.getText().toString()) && RegularUtil.isMobile(ed_phone.getText().toString().trim())) {
                    // The button is disabled while the request is pending and enabled again when
                    // the GET or POST reply arrives.
                    ButtonUtils.setBtnState(this, text_user_code, false);
                    if ("".equals(sharePerference.getString(FMConfigs.KEY,""))){
                        flag = 1;
                        doGet(FMUrlConfigs.URL_VERSION);
                    } else {
                        key = sharePerference.getString(FMConfigs.KEY,"");
                        RequestParams entity1 = new RequestParams();
                        // Base64.DEFAULT inserts line breaks into longer output, so they are
                        // removed from the phone value; type "1" is sent with it.
                        entity1.addBodyParameter("phone", (Base64.encodeToString((ed_phone.getText().toString() + key).getBytes(), Base64.DEFAULT)).replaceAll("\\n", ""));
                        entity1.addBodyParameter("type", "1");
                        doPost(FMUrlConfigs.URL_GETCODE, entity1);
                    }
                } else {
                    showToast("手机号码不正确");
                }
                break;
            case R.id.xieyi:
                Intent intent = new Intent(this,WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE,"用户协议");
                // The server base comes from the system property station.server, with a fixed
                // fallback host, and the agreement page path is appended.
                bundle.putString(WebviewActivity.KEY_URL_IN_BUNDLE,System.getProperty("station.server", "http://203.0.113.10") + "/railway/upload/trainStation.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_submit:
                // The checks run in order and the first failure shows its toast; the two password
                // fields are compared untrimmed.
                if ("".equals(ed_phone.getText().toString())) {
                    showToast("手机号码不能为空");
                } else if ("".equals(ed_username.getText().toString())) {
                    showToast("请输入用户名");
                } else if ("".equals(ed_password1.getText().toString())) {
                    showToast("请输入密码");
                } else if (!ed_password1.getText().toString().equals(ed_password2.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else if ("".equals(ed_code.getText().toString())) {
                    showToast("请输入验证码");
                } else {
                    if ("".equals(sharePerference.getString(FMConfigs.KEY,""))){
                        flag = 2;
                        doGet(FMUrlConfigs.URL_VERSION);
                    } else {
                        key = sharePerference.getString(FMConfigs.KEY,"");
                        RequestParams entity = new RequestParams();
                        entity.addBodyParameter("phone", (Base64.encodeToString((ed_phone.getText().toString() + key).getBytes(), Base64.DEFAULT)).replaceAll("\\n", ""));
                        // The password is encoded the same way as the phone, with the key appended
                        // before encoding.
                        entity.addBodyParameter("password", Base64.encodeToString((ed_password1.getText().toString() + key).getBytes(), Base64.DEFAULT));
                        entity.addBodyParameter("nickname", ed_username.getText().toString());
                        entity.addBodyParameter("verificationCode", ed_code.getText().toString());

                        doPost(FMUrlConfigs.URL_DOREGISTER, entity);
                    }
                }
                break;
        }
    }

    @Override
    public void onGetSuccess(String url, ResponseInfo<String> info) {
        // The code button is re-enabled before parsing so that it is not left disabled when the
        // reply is null or malformed.
        if (flag == 1) ButtonUtils.setBtnState(this, text_user_code, true);
        if (info != null) {
            String result = info.result;
            try {
                // getJSONObject throws when "dictionary" is missing, which is caught below; once
                // stored, the key lets later taps skip this fetch.
                key = JSONObjectInstrumentation.init(result).getJSONObject("dictionary").optString("dickey");
                sharePerference.putString(FMConfigs.KEY,key);
                if (flag == 2){
                    RequestParams entity = new RequestParams();
                    entity.addBodyParameter("phone", (Base64.encodeToString((ed_phone.getText().toString() + key).getBytes(), Base64.DEFAULT)).replaceAll("\\n", ""));
                    entity.addBodyParameter("password", Base64.encodeToString((ed_password1.getText().toString() + key).getBytes(), Base64.DEFAULT));
                    entity.addBodyParameter("nickname", ed_username.getText().toString());
                    entity.addBodyParameter("verificationCode", ed_code.getText().toString());

                    doPost(FMUrlConfigs.URL_DOREGISTER, entity);
                } else if (flag == 1){
                    // Disabled again because the code request is about to go out.
                    ButtonUtils.setBtnState(this, text_user_code, false);
                    RequestParams entity1 = new RequestParams();
                    entity1.addBodyParameter("phone", (Base64.encodeToString((ed_phone.getText().toString() + key).getBytes(), Base64.DEFAULT)).replaceAll("\\n", ""));
                    entity1.addBodyParameter("type", "1");
                    doPost(FMUrlConfigs.URL_GETCODE, entity1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sleeps one second, then decrements second and posts a tick, stopping after the tick that
     * reaches zero; an interrupt is only logged and the decrement still happens.
     */
    private class CalcResendSmsCodeTimeThread implements Runnable {
        @Override
        public void run() {
            while (second > 0) {
                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                second--;
                // The UI change is passed to the handler because the views may only be changed on
                // the main thread.
                handler.sendEmptyMessage(-1);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }
    @Override
    public void onResume() {
        // The lifecycle overrides wrap each superclass call with the matching tracing calls, as in
        // the other activities.
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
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
}

/*
 * Runs the login screen. It reads the user name and password, sends both as Base64 of the text
 * with a stored key appended, and on success opens the main screen and saves the login details.
 * When no key is saved, the login tap issues a version request, and onGetSuccess stores the key
 * and sends the login itself. The two row layouts toggle their checkboxes, and the saved
 * save-password flag decides whether initView fills the fields back in.
 */
package com.belrovio.net.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMIntentUtils;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.belrovio.net.utils.FastDoubleCliceUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class LoginActivity extends BaseActivity implements View.OnClickListener, RequestPostListener, RequestGetListener {
    private TextView tv_forget_password;
    private ImageView tv_regist,tv_login;
    private CheckBox checkbox_automaticlogon,checkbox_save_password;
    private LinearLayout ll_save_password,ll_automaticlogon;
    private EditText ed_user,ed_password;
    /**
     * Key appended before Base64 encoding, taken from preferences or from the version response.
     */
    private String key;
    /**
     * userName and psd hold the values read at the last login tap, so the deferred login in
     * onGetSuccess sends what was validated rather than whatever the fields hold later.
     */
    private String userName;
    private String psd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setpostListener(this);
        setGetListener(this);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }
    /**
     * Only the login POST is sent from this screen, so any answer is treated as the login result
     * without checking the URL. On failure it shows the server message; bad JSON is only printed.
     */
    @Override
    public void onPostSuccess(String requestUrl, ResponseInfo<String> info) {
        if(info != null){
            String result = info.result;
            JSONObject jsonObject;
            try {
                jsonObject = JSONObjectInstrumentation.init(result);
                if(jsonObject.optBoolean("success")){
                    FMIntentUtils.goToActivity(this, MainActivity.class);
                    showToast(jsonObject.optString("msg"));
                    // PHONE and USER both get the raw field text, and initView fills the user
                    // field back from PHONE.
                    FMSharedPerferenceUtils.getInstance().putString(FMConfigs.PHONE, ed_user.getText().toString());
                    // the password is kept only for the boxes that read it again (filled in next time, automatic log-in)
                    FMSharedPerferenceUtils.getInstance().putString(FMConfigs.PASSWORD, checkbox_save_password.isChecked() || checkbox_automaticlogon.isChecked() ? ed_password.getText().toString().trim() : "");
                    FMSharedPerferenceUtils.getInstance().putString(FMConfigs.USER, ed_user.getText().toString());
                    // These stored flags are what initView reads on the next start; with
                    // save-password unchecked, the fields come up empty.
                    if(checkbox_save_password.isChecked()){
                        FMSharedPerferenceUtils.getInstance().putBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD,true);
                    }else{
                        FMSharedPerferenceUtils.getInstance().putBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD,false);
                    }
                    if(checkbox_automaticlogon.isChecked()){
                        FMSharedPerferenceUtils.getInstance().putBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON,true);
                    }else{
                        FMSharedPerferenceUtils.getInstance().putBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON,false);
                    }
                    finish();
                }else {
                    showToast(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both boxes start unchecked. A saved save-password flag refills user and password and
     * rechecks only that box, so the automatic-logon box is shown unchecked here even when its
     * flag was saved.
     */
    private void initView() {
        TextView title = findViewById(R.id.header_title);
        title.setText("登录");
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        tv_regist = (ImageView)findView(R.id.tv_regist);
        tv_regist.setOnClickListener(this);
        tv_login = (ImageView)findView(R.id.tv_login);
        tv_login.setOnClickListener(this);
        ll_automaticlogon = (LinearLayout)findView(R.id.ll_automaticlogon);
        ll_automaticlogon.setOnClickListener(this);
        ll_save_password = (LinearLayout)findView(R.id.ll_save_password);
        ll_save_password.setOnClickListener(this);
        checkbox_automaticlogon = (CheckBox)findView(R.id.checkbox_automaticlogon);
        checkbox_save_password = (CheckBox)findView(R.id.checkbox_save_password);
        tv_forget_password = (TextView)findView(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);
        ed_password = (EditText)findView(R.id.ed_password);
        ed_user = (EditText)findView(R.id.ed_user);
        checkbox_save_password.setChecked(false);
        checkbox_automaticlogon.setChecked(false);
        if(sharePerference.getBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, false)){
            ed_user.setText(sharePerference.getString(FMConfigs.PHONE, ""));
            // E.g. if the last login had only automatic logon checked, PASSWORD was saved, but
            // this branch is skipped because CHECKBOX_SAVE_PASSWORD is false.
            ed_password.setText(sharePerference.getString(FMConfigs.PASSWORD, ""));
            checkbox_save_password.setChecked(true);
    }}

    /**
     * The row layouts invert their checkbox so a tap anywhere on the row toggles it, the links
     * open the forgot-password and registration screens, and the login button validates and sends.
     */
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.ll_save_password:
                    if(checkbox_save_password.isChecked()){
                        checkbox_save_password.setChecked(false);
                    }else{
                        checkbox_save_password.setChecked(true);
                    }
                break;
            case R.id.ll_automaticlogon:
                if(checkbox_automaticlogon.isChecked()){
                    checkbox_automaticlogon.setChecked(false);
                }else{
                    checkbox_automaticlogon.setChecked(true);
                }
                break;
            case R.id.tv_forget_password:
                    FMIntentUtils.goToActivity(this, ForgetPasswordActivity.class);
                break;
            case R.id.tv_regist:
                    FMIntentUtils.goToActivity(this, RegistActivity.class);
                break;
            case R.id.tv_login:
                userName = ed_user.getText().toString();
                psd = ed_password.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a password made of
                // spaces passes this check.
                if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(psd)){
                    showToast("用户名或密码不能为空");
                }else{
                    // A tap that isFastDoubleClick reports as a fast repeat is dropped without any
                    // message.
                    if(!FastDoubleCliceUtils.isFastDoubleClick()){
                        if("".equals(sharePerference.getString(FMConfigs.KEY, ""))){
                            doGet(FMUrlConfigs.URL_VERSION);
                        }else{
                            key = sharePerference.getString(FMConfigs.KEY, "");
                            RequestParams params = new RequestParams();
                            // E.g. user alice with key k1 encodes the joined text alicek1, with
                            // Base64 line breaks removed.
                            params.addBodyParameter("phone", Base64.encodeToString((userName+key).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
                            params.addBodyParameter("password", Base64.encodeToString((psd + key).getBytes(), Base64.DEFAULT));
                            doPost(FMUrlConfigs.URL_DOLOGIN, params);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only the version URL is requested by GET here, so the response is read as the key dictionary
     * without checking the URL. The key is saved for later logins, and the login is sent with the
     * userName and psd captured at tap time. A missing dictionary throws, and then no login is
     * sent.
     */
    @Override
    public void onGetSuccess(String requestUrl, ResponseInfo<String> info) {
        if(info != null){
            String result = info.result;
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                key = jsonObject.getJSONObject("dictionary").optString("dickey");
                sharePerference.putString(FMConfigs.KEY, key);
                RequestParams params = new RequestParams();
                params.addBodyParameter("phone", Base64.encodeToString((userName+key).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
                params.addBodyParameter("password", Base64.encodeToString((psd + key).getBytes(), Base64.DEFAULT));
                doPost(FMUrlConfigs.URL_DOLOGIN, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports the finish to the agent after the framework finish, including the finish after a
     * successful login.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * As with the other overrides, the agent is told of the pause before super, while start and
     * resume are traced around super and stop after it.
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
}

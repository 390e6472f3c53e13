/*
 * Gives every screen a context reference, the shared preferences helper, its own BitmapUtils and
 * registration with FMActivityManager from onCreate to onDestroy. It also wires a title-bar back
 * button in setContentView and provides xUtils HTTP helpers. doGet and doPost pass the requested
 * URL and the ResponseInfo to a listener, with null as the response on failure, so a listener can
 * tell failure apart only by that null. get is static and package-visible so BaseFragment can
 * reuse it.
 */
package com.belrovio.net.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.belrovio.net.R;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.interfaces.RequestPostListener;
import com.belrovio.net.utils.FMActivityManager;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 所有界面的基类：偏好存储、图片加载、网络请求（结果连同请求地址交给监听）、标题栏返回键
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected FMSharedPerferenceUtils sharePerference;
    protected BitmapUtils bitmapUtils;
    /**
     * Set before a request is made; with no listener, responses are dropped.
     */
    private RequestGetListener getListener;
    private RequestPostListener postListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharePerference = FMSharedPerferenceUtils.getInstance();
        bitmapUtils = new BitmapUtils(this);
        // Paired with the removal in onDestroy, so the manager's record of this activity lasts
        // from creation to destruction.
        FMActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        FMActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 标题栏的返回键关闭当前界面 */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after the layout is set, since there is nothing to find before that; layouts
        // without img_back are left alone.
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setGetListener(RequestGetListener listener) {
        this.getListener = listener;
    }

    public void setpostListener(RequestPostListener listener) {
        this.postListener = listener;
    }

    /** GET 请求，失败时交给监听的结果为 null */
    protected void doGet(String url) {
        get(url, getListener);
    }

    /**
     * The listener is captured when the request is sent, so a later setGetListener does not
     * redirect a request already in flight, whereas doPost reads postListener only when the reply
     * arrives.
     */
    static void get(final String url, final RequestGetListener listener) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (listener != null) listener.onGetSuccess(url, responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure also goes through onGetSuccess, with a null response; error and msg are
                // not passed on.
                if (listener != null) listener.onGetSuccess(url, null);
            }
        });
    }

    /** 表单 POST 请求，失败时交给监听的结果为 null */
    protected void doPost(final String url, RequestParams params) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (postListener != null) postListener.onPostSuccess(url, responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (postListener != null) postListener.onPostSuccess(url, null);
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public View findView(int id) {
        return findViewById(id);
    }
}

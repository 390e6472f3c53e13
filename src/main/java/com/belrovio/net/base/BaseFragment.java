package com.belrovio.net.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 所有 Fragment 的基类：initView 建界面，initData 填数据
 */
public abstract class BaseFragment extends Fragment {
    protected FMSharedPerferenceUtils sharePerference;
    protected BitmapUtils bitmapUtils;
    private RequestGetListener getListener;

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharePerference = FMSharedPerferenceUtils.getInstance();
        bitmapUtils = new BitmapUtils(getActivity());
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void setGetListener(RequestGetListener listener) {
        this.getListener = listener;
    }

    /** GET 请求，失败时交给监听的结果为 null */
    protected void doGet(final String url) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getListener != null) getListener.onGetSuccess(url, responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getListener != null) getListener.onGetSuccess(url, null);
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
